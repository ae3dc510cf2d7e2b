/*
 * Drives the editor and home screens under Robolectric, with helpers and fields (editor, home,
 * dao, draw, click, shapes, param) inherited from EditorTestBase. Two tests save a drawing, lock
 * and copy it on the home screen, open the copy, move, edit and add devices, then check the text
 * diff table and its Excel export, or the recoloured shapes and rendered pixels. The third writes
 * a zip holding a devices XML with a JSON payload, feeds it to the import picker's result, and
 * checks the created shapes, names, parameters and positions.
 */
package com.welvetro.hippo_10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvetro.hippo_10.dao.GraphicsContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class DiffAndImportTest extends EditorTestBase {

    /** Draws and saves an outline, a feeder and a switch, then copies the drawing on the home screen. */
    private void openARevisedCopy() throws Exception {
        newDrawing();
        drawOutlineAndFeeder();
        // The switch runs from (250,100) to (250,150). Saving is needed because the home screen
        // lists drawings from storage.
        draw(R.id.btn_switch, 250, 100, 250, 150);
        click(R.id.btn_save);
        // A freshly built MainActivity makes the list show the saved drawing at row 0.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.list);
        Screens.choose(Screens.contextMenu(list, 0), "锁定图形");
        Screens.confirm();
        Screens.choose(Screens.contextMenu(list, 0), "复制图形");
        Screens.confirm();
        // The first drawing the dao returns for these arguments is taken as the copy. Its id is
        // then used to find its row, whose position in the list is not fixed.
        GraphicsContent copy = dao.getAllData(0, "修正版").get(0);
        Thread.sleep(1001); // the home list takes one tap a second
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (copy.getId() == ((GraphicsContent) list.getAdapter().getItem(i)).getId()) {
                list.performItemClick(null, i, i);
            }
        }
        open(shadowOf(home).getNextStartedActivity());
        // The opened copy must offer the diff button, which showDiff depends on.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_diff).getVisibility());
    }

    /** Moves the switch, renames the feeder and adds a transformer. */
    private void reviseTheCopy() {
        // Dragging from the switch's middle (250,125) to (280,125) moves it 30 pixels sideways,
        // which is the topology change that the diff expects.
        touch(250, 125, 280, 125);
        // The tap selects the feeder whose parameter dialog the next lines fill in.
        tap(175, 100);
        click(R.id.btn_param);
        View dialog = Screens.latestPopup();
        ((EditText) dialog.findViewById(R.id.feedline_model)).setText("LGJ-95/20");
        ((EditText) dialog.findViewById(R.id.feedline_name)).setText("新名称");
        dialog.findViewById(R.id.btn_save_pop).performClick();
        // Idling runs the UI work queued by the save before the next drawing step.
        Screens.idle();
        draw(R.id.btn_distributiontransformer, 250, 150, 250, 200);
    }

    private void showDiff(String mode) {
        click(R.id.btn_diff);
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's items are in this order, so 图形展示 is item 0 and 文字展示 is item 1.
        int i = Arrays.asList("图形展示", "文字展示").indexOf(mode);
        modes.getListView().performItemClick(null, i, i);
        Screens.idle();
    }

    @Test
    public void textViewListsTheDifferencesAndExportsThem() throws Exception {
        openARevisedCopy();
        reviseTheCopy();
        showDiff("文字展示");
        View table = Screens.latestPopup();
        ListView rows = (ListView) table.findViewById(R.id.diffinfo_list);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is built straight from the adapter, so its text can be read without laying
            // out the list.
            View row = rows.getAdapter().getView(i, null, rows);
            lines.add(text(row, R.id.diffInfo_type) + "|" + text(row, R.id.diffInfo_state) + "|"
                    + text(row, R.id.diffInfo_topology) + "|" + text(row, R.id.diffInfo_param));
        }
        // One row per device, with columns type, state, topology changed and parameters changed.
        // The outline is untouched, the feeder's parameters changed, the switch moved, and the
        // transformer is new, so both of its flags are set.
        assertEquals(Arrays.asList("出线|正常|否|否", "导线|正常|否|是", "开关|正常|是|否", "公变|新增|是|是"), lines);

        table.findViewById(R.id.export_report).performClick();
        File excel = Screens.attachment(shadowOf(editor).getNextStartedActivity());
        // The export has five sheets, including device kinds the drawing lacks, so the sheets do
        // not depend on which devices are present.
        assertEquals(Arrays.asList("出线", "导线", "开关", "电容", "变压器"),
                Arrays.asList(Workbook.getWorkbook(excel).getSheetNames()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * NATIVE graphics mode gives real pixel rendering, which the bitmap checks at the end of this
     * test rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void graphicViewRecoloursTheChangedShapes() throws Exception {
        openARevisedCopy();
        reviseTheCopy();
        showDiff("图形展示");
        // Unchanged, parameters changed, moved, and new.
        assertEquals(Color.parseColor("#51A4A8"), shapeOfType(81).getIntValue("lineColor"));
        // Changed shapes store their colour as a hex string, while unchanged and moved ones keep
        // an int, which is why getString and getIntValue are both needed.
        assertEquals("0xffffff00", shapeOfType(55).getString("lineColor"));
        assertEquals(Color.parseColor("#0014FF"), shapeOfType(801).getIntValue("lineColor"));
        assertEquals("0xff00ff00", shapeOfType(82).getString("lineColor"));
        // Drawing the graph view into a bitmap and finding pure yellow and green pixels shows that
        // the recolouring reaches the screen, not only the shape JSON.
        View view = editor.getHlp().getGraphView();
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        int[] pixels = new int[screen.getWidth() * screen.getHeight()];
        screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        assertTrue(IntStream.of(pixels).anyMatch(pixel -> pixel == Color.YELLOW));
        assertTrue(IntStream.of(pixels).anyMatch(pixel -> pixel == Color.GREEN));
    }

    /** The imported shape whose parameters carry this name. */
    private JSONObject imported(String nameKey, String name) {
        // The first shape whose parameter map holds this name under nameKey wins. Shapes without
        // parameters are skipped.
        for (JSONObject shape : shapes()) {
            Map param = param(shape);
            if (param != null && name.equals(param.get(nameKey))) {
                return shape;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void importsDevicesFromAZip() throws Exception {
        newDrawing();
        drawOutlineAndFeeder();
        File zip = new File(Environment.getExternalStorageDirectory(), "devices.zip");
        // POSION lists "longitude,latitude" pairs separated by semicolons. D2 has three points and
        // so two segments. D3 has one point and adds no shape. T1 and T2 have no position of their
        // own and are tied to D2 through NODE1 and NODE2.
        String json = "<json>{\"C1\":{\"POSION\":\"117.3,33.302;117.302,33.302\",\"SBLX\":\"DFOutLine\"},"
                + "\"D1\":{\"POSION\":\"117.3,33.3;117.301,33.3\",\"SBLX\":\"DFDistributionACLineSegment\","
                + "\"SBMC\":\"新线\",\"XH\":\"LGJ-95/20\",\"CD\":\"95\"},"
                + "\"D2\":{\"POSION\":\"117.3,33.301;117.301,33.301;117.302,33.301\",\"SBLX\":\"DFDistributionACLineSegment\","
                + "\"SBMC\":\"支线\",\"NODE1\":\"T1\",\"NODE2\":\"T2\"},"
                + "\"D3\":{\"POSION\":\"117.303,33.301\",\"SBLX\":\"DFDistributionACLineSegment\",\"NODE1\":\"T1\"},"
                + "\"T1\":{\"POSION\":\"\",\"SBLX\":\"DFDistributionTransformer\",\"SBMC\":\"首端变\"},"
                + "\"T2\":{\"POSION\":\"\",\"SBLX\":\"DFDistributionTransformer\",\"SBMC\":\"末端变\",\"LX\":\"PRIVATE\"}}</json>";
        // The JSON sits inside a <json> element of devices.xml, the only entry in the zip.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("devices.xml"));
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<devices>\n" + json + "\n</devices>\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        click(R.id.btn_imp);
        Intent picker = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        assertEquals("导入成功！", ShadowToast.getTextOfLatestToast());
        // The drawn outline and feeder, outline C1, D1, D2's two segments and its two transformers.
        assertEquals(8, shapes().size());
        // An imported name gets its device id appended in brackets, and XH arrives as
        // FEEDLINE_MODEL.
        JSONObject d1 = imported("FEEDLINE_NAME", "新线(D1)");
        assertEquals(55, d1.getIntValue("type"));
        assertEquals("LGJ-95/20", param(d1).get("FEEDLINE_MODEL"));
        // The two type-81 shapes are the hand-drawn outline and the imported C1.
        assertEquals(2, shapes().stream().filter(shape -> shape.getIntValue("type") == 81).count());

        // Each transformer stands at its own end of D2.
        JSONArray first = imported("FEEDLINE_NAME", "支线(D2)").getJSONArray("points");
        JSONArray start = imported("DISTRIBUTIONTRANSFORMER_NAME", "首端变(T1)").getJSONArray("points");
        // T1, as D2's NODE1, must sit on D2's first point to within 0.01.
        assertEquals(first.getFloatValue(0), start.getFloatValue(0), 0.01);
        assertEquals(first.getFloatValue(1), start.getFloatValue(1), 0.01);
        JSONObject end = imported("DISTRIBUTIONTRANSFORMER_NAME", "末端变(T2)");
        // T2, marked LX PRIVATE, must be type 84. Since D2 runs east from longitude 117.3 to
        // 117.302 and x grows eastward, T2's x must exceed T1's.
        assertEquals(84, end.getIntValue("type"));
        assertTrue(end.getJSONArray("points").getFloatValue(0) > start.getFloatValue(0));
    }
}
