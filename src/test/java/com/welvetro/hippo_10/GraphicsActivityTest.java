/*
 * Drives the editor end to end under Robolectric. Each test makes a new drawing through the base
 * class and draws with tool clicks and touch gestures. It then checks the parsed shapes, the
 * per-uuid parameters, the stored database row, toasts and started activities. Navigation and
 * camera moves are read from ShadowAmapNaviPage and ShadowCameraUpdateFactory static fields; the
 * camera fields are reset to null just before the step being watched. Saved drawings are reopened
 * from the home list to check that content, lock state and the canvas-to-geo origin survive the
 * round trip.
 */
package com.welvetro.hippo_10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AmapNaviType;
import com.welvetro.hippo_10.activity.MapsActivity;
import com.welvetro.hippo_10.dao.GraphicsContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Robolectric runs the activities, views, toasts and the database on the JVM. The inherited setUp
 * mounts storage before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphicsActivityTest extends EditorTestBase {
    @Test
    public void drawsEachDeviceWithItsLabelAndParams() {
        newDrawing();
        drawOutlineAndFeeder();
        draw(R.id.btn_switch, 250, 100, 250, 150);
        draw(R.id.btn_distributiontransformer, 250, 150, 250, 200);
        draw(R.id.btn_capacitorbank, 100, 200, 50, 200);
        List<JSONObject> shapes = shapes();
        assertEquals(5, shapes.size());
        // Types are expected in drawing order: outline, feeder, switch, transformer, capacitor
        // bank. Every uuid is 32 characters long.
        int[] types = {81, 55, 801, 82, 83};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], shapes.get(i).getIntValue("type"));
            assertEquals(32, shapes.get(i).getString("uuid").length());
        }
        assertEquals("城南线", shapes.get(0).getString("displaytext"));
        assertEquals("城南变", param(shapes.get(0)).get("SUB_NAME"));
        // The feeder's label is its stored FEEDLINE_LENGTH float printed with "m" appended, so a
        // length of 12.5 reads "12.5m".
        float length = (Float) param(shapes.get(1)).get("FEEDLINE_LENGTH");
        assertEquals(length + "m", shapes.get(1).getString("displaytext"));
        assertEquals("DFDistributionACLineSegment", param(shapes.get(1)).get("TYPE"));
    }

    @Test
    public void movedFeederIsRelabelledWithItsLength() {
        newDrawing();
        drawOutlineAndFeeder();
        String before = shapeOfType(55).getString("displaytext");
        // Drags from the feeder's midpoint (175, 100) down 60 px, which moves the feeder.
        touch(175, 100, 175, 160);
        JSONObject feeder = shapeOfType(55);
        assertEquals(before, feeder.getString("displaytext"));
        // Compares the feeder's points[1] with the outline's points[3]. They differ once the
        // feeder has left the outline's end.
        assertTrue(feeder.getJSONArray("points").getFloatValue(1) != shapeOfType(81).getJSONArray("points").getFloatValue(3));
    }

    @Test
    public void savesTheDrawingAndItsThumbnail() {
        newDrawing();
        drawOutlineAndFeeder();
        click(R.id.btn_save);
        assertEquals("图形保存成功！", ShadowToast.getTextOfLatestToast());
        // getAllData(0, null) lists the stored rows. Row 0 is the one the new-drawing popup
        // created.
        GraphicsContent row = dao.getAllData(0, null).get(0);
        assertEquals("城南线", row.getName());
        assertEquals(2, JSON.parseObject(row.getContent()).getJSONObject("shapedoc").getJSONObject("shapes1").getIntValue("count"));
        JSONObject param = JSON.parseObject(row.getParam());
        assertNotNull(param.get(shapeOfType(55).getString("uuid")));
        // State holds four "-"-separated fields, and the third is the first fix's latitude. The
        // GIS export test writes "33.3-117.3-33.3-117.3" in the same form.
        String[] state = row.getState().split("-");
        assertEquals(4, state.length);
        assertEquals(LAT, Double.parseDouble(state[2]), 1e-6);
        // The GIS JSON is keyed by shape uuid, and the outline's uuid must be among the keys.
        JSONObject gis = JSON.parseObject(row.getSpeedTime());
        assertTrue(gis.containsKey(shapeOfType(81).getString("uuid")));
        // The thumbnail is written as the row's image id plus ".PNG" under welvetro/hippo/image on
        // external storage.
        File png = new File(Environment.getExternalStorageDirectory(), "welvetro/hippo/image/" + row.getImage_id() + ".PNG");
        assertTrue(png.length() > 0);
    }

    @Test
    public void refusesTwoOutlines() {
        newDrawing();
        drawOutlineAndFeeder();
        // A second outline, from (250, 250) to (250, 300), makes the save refuse.
        draw(R.id.btn_outline, 250, 250, 250, 300);
        click(R.id.btn_save);
        assertEquals("不能有两条出线，请删除一条再保存！", ShadowToast.getTextOfLatestToast());
        // The row the home screen created keeps its empty content, because the refused save stores
        // nothing.
        assertEquals("", dao.getAllData(0, null).get(0).getContent());
    }

    @Test
    public void savesADrawingWithoutOutlineUnderAMarkedName() {
        newDrawing();
        draw(R.id.btn_feederACLineSegment, 100, 100, 250, 100);
        click(R.id.btn_save);
        // Without an outline the save still succeeds, but the toast changes and "-未画出线" is
        // appended to the stored name.
        assertEquals("图形保存成功！但是未画出线！", ShadowToast.getTextOfLatestToast());
        assertEquals("城南线-未画出线", dao.getAllData(0, null).get(0).getName());
    }

    @Test
    public void backKeySavesAndReturns() {
        newDrawing();
        drawOutlineAndFeeder();
        // Back finishes the editor with result code 1. The stored shape count of 2 shows that it
        // also saved.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.isFinishing());
        assertEquals(1, shadowOf(editor).getResultCode());
        assertEquals(2, JSON.parseObject(dao.getAllData(0, null).get(0).getContent())
                .getJSONObject("shapedoc").getJSONObject("shapes1").getIntValue("count"));
    }

    @Test
    public void reopensASavedDrawingWhereItWasDrawn() throws Exception {
        newDrawing();
        drawOutlineAndFeeder();
        // Content is captured before saving so the reopened editor can be compared with it as
        // parsed JSON, which ignores key order and spacing.
        String content = editor.getHlp().getContent();
        click(R.id.btn_save);
        // openRow first sleeps over a second, since the home list takes only one tap a second.
        openRow(0);
        assertEquals(JSON.parseObject(content), JSON.parseObject(editor.getHlp().getContent()));
        assertNotNull(editor.mapUtil);
        // The canvas's origin is the stored centre, which the first fix gave.
        LatLng origin = editor.mapUtil.WorldToGeo(new brimeria.touchvg.core.Point2d(0, 0));
        assertEquals(LAT, origin.latitude, 1e-9);
        assertEquals(LNG, origin.longitude, 1e-9);
    }

    @Test
    public void lockedDrawingIsReadOnly() throws Exception {
        newDrawing();
        drawOutlineAndFeeder();
        click(R.id.btn_save);
        GraphicsContent row = dao.getAllData(0, null).get(0);
        // Locks the row directly in the database, so the reopened editor has to read the lock from
        // storage.
        dao.updateContentLock(row.getId(), 1);
        openRow(0);
        assertEquals(1, editor.getLock());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.lock_text).getVisibility());
        assertFalse(editor.findViewById(R.id.btn_save).isEnabled());
        assertFalse(editor.findViewById(R.id.btn_imp).isEnabled());
        // Locked, the editor disables save and import and hides the GPS dot button, while the back
        // key still finishes it.
        assertEquals(View.GONE, editor.findViewById(R.id.dot_button).getVisibility());
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void routesToTheSelectedDevice() {
        newDrawing();
        drawOutlineAndFeeder();
        // A tap on empty canvas at (400, 400) selects nothing. The car route is then refused with
        // a toast, and no route is recorded.
        tap(400, 400);
        click(R.id.btn_nav);
        click(R.id.btn_car);
        assertEquals("请选择设备！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAmapNaviPage.lastRoute);
        // Tapping the feeder's midpoint selects it, so the walk route can start.
        tap(175, 100);
        click(R.id.btn_walk);
        assertEquals(AmapNaviType.WALK, ShadowAmapNaviPage.lastRoute.getNaviType());
        // The feeder's first point, in latitude and longitude.
        LatLng end = ShadowAmapNaviPage.lastRoute.getEnd().getCoordinate();
        // Shape 2's point 0 is converted with the same mapUtil and must match the route's end
        // within 1e-6 degrees.
        LatLng start = editor.mapUtil.WorldToGeo(editor.getHlp().cmdView().find(2).getPoint(0));
        assertEquals(start.latitude, end.latitude, 1e-6);
        assertEquals(start.longitude, end.longitude, 1e-6);
    }

    @Test
    public void centresOnMyPosition() {
        newDrawing();
        // A second fix 0.001 degrees north and east of the first. The centre button must move to
        // this fix, not to the first one.
        editor.onLocationChanged(fix(LAT + 0.001, LNG + 0.001));
        // Cleared so that only a centre sent by the button press can pass the check.
        ShadowCameraUpdateFactory.lastCentre = null;
        click(R.id.single_button);
        // The canvas centre in world coordinates is turned back into latitude and longitude with
        // the editor's mapUtil.
        brimeria.touchvg.core.Point2d centre = editor.getHlp().cmdView().xform().getCenterW();
        LatLng me = editor.mapUtil.WorldToGeo(centre);
        assertEquals(LAT + 0.001, me.latitude, 1e-6);
        assertEquals(LNG + 0.001, me.longitude, 1e-6);
        // The map follows the canvas.
        assertEquals(LAT + 0.001, ShadowCameraUpdateFactory.lastCentre.latitude, 1e-6);
        assertEquals(LNG + 0.001, ShadowCameraUpdateFactory.lastCentre.longitude, 1e-6);
    }

    /** Two fingers moving apart to twice their distance zoom the canvas and the map in one level. */
    @Test
    public void pinchZoomsTheCanvasAndTheMap() {
        newDrawing();
        // The feeder tool is armed, so the shape count staying 0 shows that two fingers zoom
        // instead of drawing.
        click(R.id.btn_ht);
        click(R.id.btn_feederACLineSegment);
        float scale = editor.getHlp().getViewScale();
        float zoom = editor.aMap.getCameraPosition().zoom;
        // Cleared so that only a zoom sent by this pinch is seen.
        ShadowCameraUpdateFactory.lastZoom = null;
        View view = editor.getHlp().getGraphView();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The second finger, with index 1 shifted into the action, lands at x 150, 50 px from the
        // first. The move spreads it to 200, doubling the gap to 100 px, which must double the
        // view scale and raise the map zoom by exactly one.
        view.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150));
        view.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 200));
        view.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        Screens.idle();
        // The tolerance scales with the starting view scale.
        assertEquals(2 * scale, editor.getHlp().getViewScale(), 1e-4 * scale);
        assertEquals(zoom + 1, ShadowCameraUpdateFactory.lastZoom, 1e-3);
        assertEquals(0, shapes().size());
    }

    /** A first finger at (100, 100) and a second one at (secondX, 100). */
    private static MotionEvent pinch(long t, int action, float secondX) {
        // Pointer ids 0 and 1 let the editor follow both fingers from one event to the next.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[0].y = 100;
        at[1].x = secondX;
        at[1].y = 100;
        // Two pointers with meta state, button state, device, edge flags, source and flags all 0
        // and precisions of 1. Every call shares down time t and event time t+50.
        return MotionEvent.obtain(t, t + 50, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void gpsDotsDrawALineAndTheFixMovesIt() {
        newDrawing();
        drawOutlineAndFeeder();
        // The first dot press uses the fix at LAT, LNG. After a fix 0.0005 degrees north, the
        // second press adds a line of the feeder's type as the third shape.
        click(R.id.dot_button);
        editor.onLocationChanged(fix(LAT + 0.0005, LNG));
        click(R.id.dot_button);
        assertEquals(3, shapes().size());
        JSONObject line = shapes().get(2);
        assertEquals(55, line.getIntValue("type"));

        // The fix button opens MapsActivity. Two map clicks and OK finish it with result code 3,
        // and that result is then handed back to the editor.
        click(R.id.fix_button);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), pick.getComponent().getClassName());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, pick).setup().get();
        maps.onMapClick(new LatLng(LAT + 0.001, LNG));
        maps.onMapClick(new LatLng(LAT + 0.001, LNG + 0.001));
        maps.findViewById(R.id.btn_maps_ok).performClick();
        assertEquals(3, shadowOf(maps).getResultCode());
        shadowOf(editor).receiveResult(pick, 3, shadowOf(maps).getResultIntent());
        // The marker takes latitude LAT + 0.001 from the picked points. The line's points change
        // while the count stays 3, so the line is moved rather than a new one added.
        assertEquals(LAT + 0.001, editor.dot_marker.getPosition().latitude, 1e-9);
        List<JSONObject> after = shapes();
        assertEquals(3, after.size());
        JSONObject moved = after.get(2);
        assertEquals(55, moved.getIntValue("type"));
        assertFalse(moved.getJSONArray("points").equals(line.getJSONArray("points")));
    }
}
