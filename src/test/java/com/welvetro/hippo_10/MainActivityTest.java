/*
 * Tests the home screen. Rows inserted into the database before the activity is built show up in
 * its list. Each test drives the list, its context menu, popups and confirm dialogs through
 * Screens helpers. It then checks the database, toasts, list counts and the intents the activity
 * starts. Sharing and exporting finish on a worker thread, so awaitChooser polls until a chooser
 * intent appears and returns its attachment. ToolsTest supplies a drawing's content and
 * parameters, and reads the XML back out of shared zips.
 */
package com.welvetro.hippo_10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvetro.hippo_10.component.ToolsTest;
import com.welvetro.hippo_10.dao.GraphicsContent;
import com.welvetro.hippo_10.dao.GraphicsContentDao;
import com.welvetro.hippo_10.settingActivity.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Runs under Robolectric. Each test mounts storage before building the activity, so thumbnails,
 * zips and spreadsheets can be written to external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shares the app's database with the activity, so rows inserted here are listed once start()
     * builds it.
     */
    private final GraphicsContentDao dao = new GraphicsContentDao(RuntimeEnvironment.getApplication());
    private MainActivity activity;

    @Before
    public void setUp() {
        Screens.mountStorage();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void startWithDrawing() {
        // A row named 城南线 with ToolsTest's content and parameters and image id img1. Share and
        // download need this non-empty content.
        dao.insertContent(null, "城南线", ToolsTest.CONTENT, ToolsTest.PARAM, "img1", 0, 0);
        start();
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.list);
    }

    private GraphicsContent row(int position) {
        // Reads through the adapter, so the row reflects the list's current search filter.
        return (GraphicsContent) list().getAdapter().getItem(position);
    }

    private void click(int id) {
        // Idles the main looper after the click so that posted work, toasts and dialogs are in
        // place before the next check.
        activity.findViewById(id).performClick();
        Screens.idle();
    }

    /** Waits for the mail chooser that a worker thread opens, and returns the file it attaches. */
    private File awaitChooser() throws Exception {
        // Polls up to 200 times with 50 ms sleeps, about 10 s in all. The looper is idled each
        // round so results posted from the worker run, and the test fails with "no chooser" if
        // nothing starts.
        for (int i = 0; i < 200; i++) {
            Screens.idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return Screens.attachment(next);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no chooser");
    }

    /** In the start's graphics mode, with a thumbnail saved for the first row. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsAndSearchesDrawings() throws Exception {
        // Only img1 gets a thumbnail, a 20 by 20 PNG, and the first row's image view must then
        // hold a drawable.
        dao.insertContent(null, "城南线", "", "{}", "img1", 0, 0);
        dao.insertContent(null, "十里铺线", "", "{}", "img2", 0, 0);
        File thumb = new File(Environment.getExternalStorageDirectory(), "welvetro/hippo/image/img1.PNG");
        thumb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start();
        assertEquals(2, list().getAdapter().getCount());
        View first = list().getAdapter().getView(0, null, list());
        assertNotNull(((ImageView) first.findViewById(R.id.list_image)).getDrawable());
        ((EditText) activity.findViewById(R.id.et_search)).setText("城南");
        // The search keeps only names containing the typed text, and clearing brings back both
        // rows.
        click(R.id.bt_top_search);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("城南线", row(0).getName());
        click(R.id.bt_clear);
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void newDrawingOpensTheEditor() {
        start();
        click(R.id.addoutline);
        View popup = Screens.latestPopup();
        // Saving with empty fields only shows the empty-substation toast and starts nothing.
        popup.findViewById(R.id.btn_save_pop).performClick();
        assertEquals("变电站名称不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.sub_name)).setText("城南变");
        ((EditText) popup.findViewById(R.id.distline_name)).setText("城南线");
        popup.findViewById(R.id.btn_save_pop).performClick();

        GraphicsContent gc = dao.getAllData(0, null).get(0);
        assertEquals("城南线", gc.getName());
        assertTrue(gc.getParam().contains("\"10000\""));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(GraphicsActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the row's image id under the graphic_imageid extra.
        assertEquals(gc.getImage_id(), editor.getStringExtra("graphic_imageid"));

        // The next new drawing offers the substation used before.
        click(R.id.addoutline);
        popup = Screens.latestPopup();
        // iv_login_username_del opens a ListView popup holding one earlier substation. Clicking
        // its only row writes that name back into sub_name.
        popup.findViewById(R.id.iv_login_username_del).performClick();
        ListView names = (ListView) Screens.latestPopup();
        assertEquals(1, names.getAdapter().getCount());
        names.getAdapter().getView(0, null, names).performClick();
        assertEquals("城南变", ((EditText) popup.findViewById(R.id.sub_name)).getText().toString());
    }

    @Test
    public void rowTapOpensTheEditor() {
        startWithDrawing();
        list().performItemClick(null, 0, 0);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(GraphicsActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("img1", editor.getStringExtra("graphic_imageid"));
    }

    @Test
    public void sharesAndDownloadsTheXmlZip() throws Exception {
        startWithDrawing();
        // Share writes the XML zip under welvetro/hippo/zip and attaches it. Deleting the file
        // first lets the download step prove that it writes the zip again under the same name.
        Screens.choose(Screens.contextMenu(list(), 0), "分享");
        File shared = awaitChooser();
        assertTrue(ToolsTest.readZippedXml(shared.getPath()).contains("<cellPhone10>"));
        File zip = new File(Environment.getExternalStorageDirectory(), "welvetro/hippo/zip/" + shared.getName());
        assertTrue(zip.delete());

        Screens.choose(Screens.contextMenu(list(), 0), "下载");
        // The download toast ends with the file path after "路径：", which the import test splits on.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("城南线下载成功!路径："));
        assertTrue(zip.exists());
    }

    @Test
    public void refusesToShareADrawingWithNothingDrawn() {
        // Empty content means nothing was drawn, so share and download both refuse with toasts and
        // no chooser starts.
        dao.insertContent(null, "城南线", "", "{}", "img1", 0, 0);
        start();
        Screens.choose(Screens.contextMenu(list(), 0), "分享");
        assertEquals("分享失败,请检查出线是否绘制!", ShadowToast.getTextOfLatestToast());
        Screens.choose(Screens.contextMenu(list(), 0), "下载");
        assertEquals("下载失败,请检查出线是否绘制!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deletesAfterConfirming() {
        startWithDrawing();
        Screens.choose(Screens.contextMenu(list(), 0), "删除");
        Screens.confirm();
        // getAllData gives null rather than an empty list once no rows remain.
        assertNull(dao.getAllData(0, null));
        assertEquals(0, list().getAdapter().getCount());
    }

    @Test
    public void swipeButtonsDeleteAndShare() throws Exception {
        startWithDrawing();
        View row = list().getAdapter().getView(0, null, list());
        // The right swipe button shares, and the left one deletes after the confirm dialog.
        row.findViewById(R.id.tv_right).performClick();
        assertTrue(awaitChooser().exists());
        row.findViewById(R.id.tv_left).performClick();
        Screens.confirm();
        assertNull(dao.getAllData(0, null));
    }

    @Test
    public void exportsTheTransformerLedger() throws Exception {
        // Drops the closing brace of ToolsTest.PARAM and appends a transformer entry keyed u-tr.
        // The ledger then lists one row carrying that transformer's name.
        String param = ToolsTest.PARAM.substring(0, ToolsTest.PARAM.length() - 1)
                + ",\"u-tr\":{\"TYPE\":\"DFDistributionTransformer\",\"DISTRIBUTIONTRANSFORMER_NAME\":\"1号公变\","
                + "\"DISTRIBUTIONTRANSFORMER_BH\":\"T001\",\"DISTRIBUTIONTRANSFORMER_MODEL\":\"S11-M-200/10\"}}";
        dao.insertContent(null, "城南线", ToolsTest.CONTENT, param, "img1", 0, 0);
        start();
        Screens.choose(Screens.contextMenu(list(), 0), "配变台账");
        View ledger = Screens.latestPopup();
        ListView rows = (ListView) ledger.findViewById(R.id.info_list);
        assertEquals(1, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("1号公变", ((TextView) first.findViewById(R.id.distlineInfo_pbname)).getText().toString());
        ledger.findViewById(R.id.export_report).performClick();
        File excel = awaitChooser();
        // The export names the spreadsheet after the drawing, with an .xls extension.
        assertEquals("城南线.xls", excel.getName());
        assertTrue(excel.length() > 0);
    }

    @Test
    public void locksUnlocksAndCopies() {
        startWithDrawing();
        Screens.choose(Screens.contextMenu(list(), 0), "锁定图形");
        Screens.confirm();
        // The confirmed lock is stored as 1. The row then shows lock_icon, and its menu offers
        // 解锁图形 in place of 删除.
        assertEquals(1, dao.getAllData(0, null).get(0).getLock());
        assertEquals(View.VISIBLE, list().getAdapter().getView(0, null, list()).findViewById(R.id.lock_icon).getVisibility());
        List<String> items = Screens.menuItems(list(), 0);
        assertFalse(items.contains("删除"));
        assertTrue(items.contains("解锁图形"));

        Screens.choose(Screens.contextMenu(list(), 0), "解锁图形");
        Screens.confirm();
        assertEquals(0, dao.getGraphicsContentByImageId("img1").getLock());

        // A copy is offered for a locked original.
        Screens.choose(Screens.contextMenu(list(), 0), "锁定图形");
        Screens.confirm();
        Screens.choose(Screens.contextMenu(list(), 0), "复制图形");
        Screens.confirm();
        // The copy gets " - 修正版" appended to its name and the original's id as its source, and the
        // list grows to two rows.
        List<GraphicsContent> rows = dao.getAllData(0, "修正版");
        assertEquals("城南线 - 修正版", rows.get(0).getName());
        assertEquals(dao.getGraphicsContentByImageId("img1").getId(), rows.get(0).getSource());
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void exportsGisOnlyAfterASave() throws Exception {
        startWithDrawing();
        Screens.choose(Screens.contextMenu(list(), 0), "导出GIS信息");
        // Without stored GIS data the export only shows a toast.
        assertEquals("城南线未生成gis信息，请先进图保存再分享！", ShadowToast.getTextOfLatestToast());

        GraphicsContent gc = row(0);
        // Stores state and GIS JSON in the forms the editor save test checks. showList then
        // reloads the rows so that the list's row carries them.
        dao.updateContent(gc.getId(), gc.getName(), gc.getContent(), gc.getParam(), "33.3-117.3-33.3-117.3",
                "{\"u-out\":\"33.3,117.3;33.30009,117.3\"}", 0);
        activity.showList();
        Screens.choose(Screens.contextMenu(list(), 0), "导出GIS信息");
        File zip = awaitChooser();
        assertTrue(zip.getName().endsWith(".zip"));
    }

    @Test
    public void importsAZipThatShareWrote() throws Exception {
        startWithDrawing();
        Screens.choose(Screens.contextMenu(list(), 0), "下载");
        // Takes the zip path from the download toast, then deletes the row so that the import has
        // to recreate it.
        File zip = new File(ShadowToast.getTextOfLatestToast().split("路径：")[1]);
        Screens.choose(Screens.contextMenu(list(), 0), "删除");
        Screens.confirm();

        click(R.id.btn_test);
        Screens.latestPopup().findViewById(R.id.ll_import).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The file picker's result is delivered with the zip's file URI, and the row comes back
        // under its old name.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));
        assertEquals("导入成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("城南线", dao.getAllData(0, null).get(0).getName());
        assertEquals(1, list().getAdapter().getCount());
    }

    @Test
    public void speedModeEnrolStartAndEnd() throws Exception {
        // Inserted with 1, 1 as the last two arguments, where the other tests pass 0, 0.
        dao.insertContent(null, "城南线", ToolsTest.CONTENT, ToolsTest.PARAM, "img1", 1, 1);
        start();
        click(R.id.speed_start);
        // Pressing start before enrolling only shows a toast.
        assertEquals("请先报名在点击开始绘图！", ShadowToast.getTextOfLatestToast());

        click(R.id.speed_enrol);
        View enrol = Screens.latestPopup();
        ((EditText) enrol.findViewById(R.id.p_name)).setText("张三");
        ((EditText) enrol.findViewById(R.id.p_company)).setText("城区供电所");
        enrol.findViewById(R.id.speed_save).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", dao.getSpeedModePeopleInfo().getName());

        click(R.id.speed_start);
        Screens.confirm();
        // getIsStart becomes 1 after a confirmed start and 2 after a confirmed end.
        assertEquals(1, activity.getIsStart());
        click(R.id.speed_end);
        Screens.confirm();
        assertEquals(2, activity.getIsStart());

        // The shared XML carries the ended session inside its root.
        Screens.choose(Screens.contextMenu(list(), 0), "分享");
        String xml = ToolsTest.readZippedXml(awaitChooser().getPath());
        assertTrue(xml.contains("<speedmodel:name>张三</speedmodel:name>"));
        // Parsing the whole XML checks that it is well formed with the speedmodel element inside;
        // a parse error fails the test.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void opensHelpAndAbout() {
        start();
        click(R.id.btn_test);
        Screens.latestPopup().findViewById(R.id.ll_help).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocActivity.class.getName(), help.getComponent().getClassName());
        click(R.id.btn_test);
        Screens.latestPopup().findViewById(R.id.ll_about).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        TextView text = (TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The about page's first content child shows two lines of text, split by a newline.
        assertEquals("10kV单线图\n版本 1.0", text.getText().toString());
    }
}
