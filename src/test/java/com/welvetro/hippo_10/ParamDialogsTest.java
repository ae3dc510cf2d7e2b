package com.welvetro.hippo_10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ParamDialogsTest extends EditorTestBase {

    /** Taps the device and opens its parameter dialog. */
    private View params(float x, float y) {
        tap(x, y);
        click(R.id.btn_param);
        return Screens.latestPopup();
    }

    private static void type(View dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void confirm(View dialog) {
        dialog.findViewById(R.id.btn_save_pop).performClick();
        Screens.idle();
    }

    @Test
    public void outlineDialogStoresNamesAndRelabels() throws Exception {
        newDrawing();
        drawOutlineAndFeeder();
        View dialog = params(100, 150);
        type(dialog, R.id.sub_name, "");
        confirm(dialog);
        assertEquals("变电站名称不能为空！", ShadowToast.getTextOfLatestToast());
        // The substation arrow opens the list of used names and closes it again.
        View arrow = dialog.findViewById(R.id.iv_login_username_del);
        Thread.sleep(850); // the arrow takes one tap in 800 ms
        arrow.performClick();
        PopupWindow names = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(names.isShowing());
        Thread.sleep(850);
        arrow.performClick();
        assertFalse(names.isShowing());
        type(dialog, R.id.sub_name, "城北变");
        type(dialog, R.id.distline_name, "城北线");
        confirm(dialog);
        JSONObject outline = shapeOfType(81);
        assertEquals("城北线", outline.getString("displaytext"));
        assertEquals("城北变", param(outline).get("SUB_NAME"));
        assertEquals("城北线", param(outline).get("DISTLINE_NAME"));
    }

    @Test
    public void feederDialogTakesAModelFromTheListAndRemembersIt() throws Exception {
        newDrawing();
        drawOutlineAndFeeder();
        View dialog = params(175, 100);
        type(dialog, R.id.feedline_model, "");
        confirm(dialog);
        assertEquals("导线型号不能为空！", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.btn_model_select).performClick();
        ListView models = (ListView) Screens.latestPopup().findViewById(R.id.list_view_line_type);
        View row = models.getAdapter().getView(2, null, models);
        row.findViewById(R.id.text_row2).performClick();
        assertEquals("JKLYJ-10/185", ((EditText) dialog.findViewById(R.id.feedline_model)).getText().toString());
        type(dialog, R.id.feedline_name, "1号线");
        type(dialog, R.id.feedline_length, "120");
        confirm(dialog);
        JSONObject feeder = shapeOfType(55);
        assertEquals("JKLYJ-10/185/120m", feeder.getString("displaytext"));
        Map stored = param(feeder);
        assertEquals("1号线", stored.get("FEEDLINE_NAME"));
        assertEquals("120", stored.get("FEEDLINE_LENGTH"));

        Thread.sleep(850); // the model list takes one tap in 800 ms
        dialog = params(175, 100);
        dialog.findViewById(R.id.btn_model_select).performClick();
        ListView listView = (ListView) Screens.latestPopup();
        View first = listView.getAdapter().getView(1, null, listView);
        assertEquals("JKLYJ-10/185", ((TextView) first.findViewById(R.id.text_row)).getText().toString());
    }

    @Test
    public void openingASwitchRedrawsItOpen() {
        newDrawing();
        drawOutlineAndFeeder();
        draw(R.id.btn_switch, 250, 100, 250, 150);
        View dialog = params(250, 125);
        type(dialog, R.id.switch_name, "1号开关");
        confirm(dialog);
        assertEquals(801, shapeOfType(801).getIntValue("type"));
        dialog = params(250, 125);
        ((Switch) dialog.findViewById(R.id.switch_state)).setChecked(true);
        assertEquals("开启", ((TextView) dialog.findViewById(R.id.switch_text)).getText().toString());
        confirm(dialog);
        JSONObject sw = shapeOfType(80);
        assertEquals("1号开关", sw.getString("displaytext"));
        assertEquals("0", param(sw).get("SWITCH_STATE"));
    }

    @Test
    public void privateTransformerIsRedrawnAsPrivate() {
        newDrawing();
        drawOutlineAndFeeder();
        draw(R.id.btn_distributiontransformer, 250, 100, 250, 150);
        View dialog = params(250, 125);
        type(dialog, R.id.distributiontransformer_name, "1号配变");
        type(dialog, R.id.distributiontransformer_model, "S11-M-200/10");
        ((Switch) dialog.findViewById(R.id.distributiontransformer_type)).setChecked(true);
        confirm(dialog);
        JSONObject transformer = shapeOfType(84);
        assertEquals("1号配变", transformer.getString("displaytext"));
        assertEquals("S11-M-200/10", param(transformer).get("DISTRIBUTIONTRANSFORMER_MODEL"));
    }

    @Test
    public void capacitorDialogRefusesAnEmptyNameAndStores() {
        newDrawing();
        drawOutlineAndFeeder();
        draw(R.id.btn_capacitorbank, 250, 100, 250, 150);
        View dialog = params(250, 125);
        type(dialog, R.id.capacitorbank_name, "");
        confirm(dialog);
        assertEquals("电容名称不能为空！", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.capacitorbank_name, "1号电容");
        type(dialog, R.id.capacitorbank_cap, "300");
        ((Switch) dialog.findViewById(R.id.capacitorbank_ClearanceTag)).setChecked(true);
        confirm(dialog);
        JSONObject capacitor = shapeOfType(83);
        assertEquals("1号电容/300(kvar)", capacitor.getString("displaytext"));
        assertEquals("1号电容", param(capacitor).get("CAPACITORBANK_NAME"));
    }

    @Test
    public void customerNumberIsScannedAndWirePoleStored() throws Exception {
        String content = "{\"shapedoc\":{\"shapes1\":{\"flags\":0,\"extent\":[0,0,40,10],\"count\":3,"
                + "\"shape1\":{\"type\":81,\"id\":1,\"uuid\":\"u-out\",\"points\":[0,0,0,10]},"
                + "\"shape2\":{\"type\":67,\"id\":2,\"uuid\":\"u-cus\",\"points\":[0,10,20,10]},"
                + "\"shape3\":{\"type\":68,\"id\":3,\"uuid\":\"u-pole\",\"points\":[20,10,40,10]}}}}";
        String param = "{\"u-out\":{\"SUB_NAME\":\"城南变\",\"DISTLINE_NAME\":\"城南线\",\"OUTLINE_NAME\":\"城南线\"},"
                + "\"u-cus\":{\"CUSTOMER_RAWID\":\"c9\",\"TERMINAL_RAWID1\":\"ct1\",\"TERMINAL_RAWID2\":\"ct2\",\"TYPE\":\"DFCustomer\"},"
                + "\"u-pole\":{\"WIREPOLE_RAWID\":\"w9\",\"TYPE\":\"DFWirePole\"}}";
        dao.insertContent(null, "城南线", content, param, "img9", 0, 0);
        openRow(0);
        editor.onLocationChanged(fix(LAT, LNG));

        editor.getHlp().setSelectedShapeID(2);
        click(R.id.btn_param);
        View dialog = Screens.latestPopup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        dialog.findViewById(R.id.btn_customer_scan).performClick();
        Intent scan = shadowOf(editor).getNextStartedActivity();
        MipcaActivityCapture camera = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        camera.code.setText("330012345678901");
        camera.done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(editor).receiveResult(scan, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertEquals("33001234567890", ((EditText) dialog.findViewById(R.id.customer_no)).getText().toString());
        type(dialog, R.id.customer_name, "张三");
        ((Spinner) dialog.findViewById(R.id.customer_abc)).setSelection(3);
        confirm(dialog);
        Map customer = param(shapeOfType(67));
        assertEquals("33001234567890", customer.get("CUSTOMER_NO"));
        assertEquals("ABC", customer.get("CUSTOMER_ABC"));
        // With no stored meter type the dialog offers the mechanical one.
        assertEquals("MECHANICAL", customer.get("CUSTOMER_TYPE"));

        editor.getHlp().setSelectedShapeID(3);
        click(R.id.btn_param);
        dialog = Screens.latestPopup();
        type(dialog, R.id.wirepole_name, "1号杆");
        ((Spinner) dialog.findViewById(R.id.wirepole_type)).setSelection(1);
        confirm(dialog);
        Map pole = param(shapeOfType(68));
        assertEquals("1号杆", pole.get("WIREPOLE_NAME"));
        assertEquals("STELL_WIRE_POLE", pole.get("WIREPOLE_TYPE"));
    }
}
