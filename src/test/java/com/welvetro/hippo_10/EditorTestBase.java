/*
 * Base for the editor tests. Each test mounts storage, then builds the home activity and creates
 * or taps a drawing there. The editor is then built from the intent that the home activity
 * started. Drawing helpers arm a tool with two clicks and send the editor's graph view a down,
 * move and up gesture, idling the main looper after each step. Results are read back by parsing
 * the editor's JSON content under shapedoc/shapes1, where shapes are keyed shape1 up to a count
 * field. Each shape's parameters are looked up in the editor's jsonMap by its uuid.
 */
package com.welvetro.hippo_10;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.welvetro.hippo_10.dao.GraphicsContentDao;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Opens the editor as the home screen does, and draws on it as a user would. */
abstract class EditorTestBase {
    /**
     * Latitude and longitude of the first GPS fix. Tests compare stored centres, state fields and
     * canvas origins with these.
     */
    static final double LAT = 33.3;
    static final double LNG = 117.3;
    /**
     * Reads the same database the activities write, through the Robolectric application context.
     */
    final GraphicsContentDao dao = new GraphicsContentDao(RuntimeEnvironment.getApplication());
    MainActivity home;
    GraphicsActivity editor;

    @Before
    public void setUp() {
        // Runs before every test, because saves and exports write files under the external storage
        // directory.
        Screens.mountStorage();
    }

    /** Makes a new drawing on the home screen and opens it; the GPS gives the first fix. */
    void newDrawing() {
        // Both names must be filled before the popup's save button starts the editor. With an
        // empty substation name it only raises a toast.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.addoutline).performClick();
        View popup = Screens.latestPopup();
        ((EditText) popup.findViewById(R.id.sub_name)).setText("城南变");
        ((EditText) popup.findViewById(R.id.distline_name)).setText("城南线");
        popup.findViewById(R.id.btn_save_pop).performClick();
        // The editor is built from the intent the home activity recorded, so it gets the same
        // extras a real start would.
        open(shadowOf(home).getNextStartedActivity());
        // The first fix is given after the editor is set up. The reopen test expects the canvas
        // origin to sit at this LAT, LNG.
        editor.onLocationChanged(fix(LAT, LNG));
    }

    /** Opens a drawing from the home screen's list. */
    void openRow(int position) throws InterruptedException {
        Thread.sleep(1001); // the home list takes one tap a second
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) home.findViewById(R.id.list)).performItemClick(null, position, position);
        open(shadowOf(home).getNextStartedActivity());
    }

    void open(Intent intent) {
        editor = Robolectric.buildActivity(GraphicsActivity.class, intent).setup().get();
    }

    static AMapLocation fix(double lat, double lng) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setErrorCode(0);
        return location;
    }

    void click(int id) {
        editor.findViewById(id).performClick();
        Screens.idle();
    }

    void touch(float x1, float y1, float x2, float y2) {
        View view = editor.getHlp().getGraphView();
        // All three events share down time t. The move passes through the midpoint at t+50 and the
        // up ends at (x2, y2) at t+100, so a drag from (100, 200) to (100, 100) passes (100, 150).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        Screens.idle();
    }

    /** Picks a drawing tool and drags a shape across the canvas. */
    void draw(int tool, float x1, float y1, float x2, float y2) {
        // btn_ht is clicked before every tool, then the tool's own id.
        click(R.id.btn_ht);
        click(tool);
        touch(x1, y1, x2, y2);
    }

    void tap(float x, float y) {
        // A tap is a drag of zero length, with down, move and up all at (x, y).
        touch(x, y, x, y);
    }

    List<JSONObject> shapes() {
        JSONObject shapes1 = JSON.parseObject(editor.getHlp().getContent())
                .getJSONObject("shapedoc").getJSONObject("shapes1");
        List<JSONObject> list = new ArrayList<>();
        // Shapes are numbered from 1 up to count. A count of 0 gives an empty list.
        for (int i = 1; i <= shapes1.getIntValue("count"); i++) {
            list.add(shapes1.getJSONObject("shape" + i));
        }
        return list;
    }

    JSONObject shapeOfType(int type) {
        for (JSONObject s : shapes()) {
            if (s.getIntValue("type") == type) {
                return s;
            }
        }
        // Returns the first match in drawing order, or null if no shape has that type.
        return null;
    }

    Map param(JSONObject shape) {
        // Parameters are keyed by the shape's uuid, so a shape with no stored parameters gives
        // null.
        return editor.jsonMap.get(shape.getString("uuid"));
    }

    /** A drawn outline (100 px up from the middle) with a feeder line to its right. */
    void drawOutlineAndFeeder() {
        // The outline goes from (100, 200) up to (100, 100). The feeder starts at that end and
        // runs 150 px right to (250, 100).
        draw(R.id.btn_outline, 100, 200, 100, 100);
        draw(R.id.btn_feederACLineSegment, 100, 100, 250, 100);
    }

}
