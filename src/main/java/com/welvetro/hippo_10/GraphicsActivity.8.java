package com.welvetro.hippo_10;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.welvetro.hippo_10.component.ScreenUtils;
import com.welvetro.hippo_10.component.Tools;
import com.welvetro.hippo_10.dao.GraphicsContentDao;
import com.welvetro.hippo_10.entitv.FloatPoint;
import com.welvetro.hippo_10.util.CommonUtils;

import galroria.core.galroriaJNI;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import brimeria.touchvg.IGraphView;
import brimeria.touchvg.IViewHelper;
import brimeria.touchvg.ViewFactory;
import brimeria.touchvg.core.CmdObserverDefault;
import brimeria.touchvg.core.GiGraphics;
import brimeria.touchvg.core.MgBaseShape;
import brimeria.touchvg.core.MgMotion;
import brimeria.touchvg.core.MgShape;

public class GraphicsActivity extends BaseActivity implements IGraphView.OnFirstRegenListener, IGraphView.OnZoomChangedListener, AMap.OnMapLoadedListener, AMapLocationListener {

    private DropdownAdapter adapter;
    private String auto_displayText;
    private String auto_uuid;

    private GraphicsContentDao graphicsContentDao;
    public Map<String, Map> jsonMap;

    private int type;

    protected IViewHelper hlp = ViewFactory.createHelper();

    private Tools tools = new Tools();

    public String feedlineNo = "";
    public float defaultLength = 50;
    public String distformerNo = "";

    public CadAMapUtil mapUtil = null;

    private boolean _isoutline = false;
    private String outline_uuid = "";

    public int autoDrawDxFlag = 0;

    private Map update_map = null;

    InputMethodManager m = null;
    int width = 0;
    int screenHeight = 0;

    private PopupWindow pop;
    private PopupWindow sub_namePop;
    private com.welvetro.hippo_10.adapter.DropdownAdapter subNameAdapter;
    private View fullV;

    EditText f_model;

    private EditText xEditText;

    private View outline_popupView;

    private LinearLayout llSub;

    /**
     * Opens a name picker for the sub-name field, filled each time from the names stored by
     * graphicsContentDao.
     */
    private void showListPopulWindow() {
        xEditText = (EditText) outline_popupView.findViewById(R.id.sub_name);
        final ImageView btn_name_select = (ImageView) outline_popupView.findViewById(R.id.iv_login_username_del);

        btn_name_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores rapid repeated taps so a double tap cannot open and close the list at
                // once.
                if (CommonUtils.isFastClick()) {
                    LinkedList<String> nameList = graphicsContentDao.getSubName();

                    int height = ScreenUtils.getScreenHeight(getApplicationContext());
                    int width = llSub.getWidth();

                    // The dismiss listener below clears sub_namePop, so after each dismissal this
                    // branch rebuilds the popup and reloads the name list.
                    if (sub_namePop == null) {

                        ListView list_View = new ListView(outline_popupView.getContext());
                        // The list matches the row's width and takes half the screen height. The
                        // final true makes the popup focusable.
                        sub_namePop = new PopupWindow(list_View, width, height / 2, true);
                        sub_namePop.setTouchable(true);
                        sub_namePop.setOutsideTouchable(true);
                        // A background plus outside-touchable lets a tap outside the list dismiss
                        // it.
                        sub_namePop.setBackgroundDrawable(new BitmapDrawable());

                        subNameAdapter = new com.welvetro.hippo_10.adapter.DropdownAdapter(outline_popupView.getContext(), nameList, xEditText, sub_namePop);
                        list_View.setAdapter(subNameAdapter);
                        list_View.setBackgroundColor(Color.WHITE);
                        // From Android 7.1 on, the list drops down under the input row. Earlier
                        // versions centre it over fullV instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            sub_namePop.showAsDropDown(llSub);
                        } else {
                            sub_namePop.showAtLocation(fullV, Gravity.CENTER, 0, 0);
                        }
                        btn_name_select.setImageResource(R.drawable.arrow_up);

                    } else if (sub_namePop.isShowing() && sub_namePop != null) {
                        sub_namePop.dismiss();
                    } else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            sub_namePop.showAsDropDown(llSub);
                        } else {
                            sub_namePop.showAtLocation(fullV, Gravity.CENTER, 0, 0);
                        }
                        btn_name_select.setImageResource(R.drawable.arrow_up);
                    }

                    // Resets the arrow icon and drops the popup, so the next tap builds a fresh
                    // one.
                    sub_namePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            btn_name_select.setImageResource(R.drawable.arrow_down);
                            sub_namePop = null;
                        }
                    });
                }
            }
        });
    }


    //搜索下拉列表adapter
    class DropdownAdapter extends BaseAdapter {
        private String[] strs;
        private String[] strs2;
        private Context context;
        private LayoutInflater layoutInflater;
        private TextView content;
        private TextView content2;

        private ImageButton close;

        private String type;

        public DropdownAdapter(Context context, String[] strs, String[] strs2, String type) {
            this.context = context;
            this.strs = strs;
            this.strs2 = strs2;
            this.type = type;
        }

        @Override
        public int getCount() {
            return strs2.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            layoutInflater = LayoutInflater.from(context);

            View view = layoutInflater.inflate(R.layout.layout, null);
            content = (TextView) view.findViewById(R.id.text_row);
            if (strs != null && position < strs.length) {
                final String editContent = strs[position];
                content.setText(editContent.toString());
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Row 0 cannot be picked. Picking any other row records the model as
                        // recently used with the current time, fills f_model and closes pop.
                        if (position != 0) {
                            graphicsContentDao.insertModelsUsually(editContent, type, new Date());
                            f_model.setText(editContent);
                            pop.dismiss();
                        }
                    }
                });
            }

            content2 = (TextView) view.findViewById(R.id.text_row2);
            if (strs2 != null && position < strs2.length) {
                final String editContent2 = strs2[position];
                //将下拉列表赋值显示
                content2.setText(strs2[position].toString());
                content2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position != 0) {
                            graphicsContentDao.insertModelsUsually(editContent2, type, new Date());
                            f_model.setText(editContent2);
                            pop.dismiss();
                        }
                    }
                });
            }
            return view;
        }
    }

    /**
     * Listens to drawing-command events so new and edited shapes get a uuid and a display text.
     */
    private class MyCmdObserver extends CmdObserverDefault {
        private MgMotion mgMotion;
        private MgShape mgShape;
        private GiGraphics ggs;
        //handle Index
        private int hIndex;

        // 当命令对象将要加入新图形到图形数据库中触发的事件
        @Override
        public boolean onShapeWillAdded(MgMotion sender, MgShape sp) {
            Log.i("Hippo", "onShapeWillAdded: " + "Type= " + sp.getType() + " Id = " + sp.getID());
            return true;
        }

        /**
         * Keeps the latest shape drawn by the select command. showPropertyBySet relies on this, so
         * it only works after this callback has run.
         */
        @Override
        public void drawInSelectCommand(MgMotion sender, MgShape sp, int segIndex, GiGraphics gs) {
            this.mgMotion = sender;
            this.mgShape = sp;
            this.ggs = gs;
        }

        public void showPropertyBySet(String displayText) {
            galroriaJNI.GalroRiaGate_setLineSegmentDisplayText(mgShape.toHandle(), displayText);
        }


        //已添加图形时触发的事件
        @Override
        public void onShapeAdded(MgMotion sender, MgShape sp) {
            Log.i("Hippo", "onShapeAdded: " + "Type= " + sp.getType() + " Id = " + sp.getID());
            // A value of -1 marks a single pending auto-draw. The flag is reset first so that only
            // this one shape takes auto_uuid and auto_displayText.
            if (autoDrawDxFlag == -1) {
                autoDrawDxFlag = 0;
                galroriaJNI.GalroRiaGate_setUuid(sp.toHandle(), auto_uuid);
                galroriaJNI.GalroRiaGate_setLineSegmentDisplayText(sp.toHandle(), auto_displayText);
            } else if (update_map != null && update_map.size() != 0) {

                String display = "";
                if (update_map.get("displayText") == null) {
                    display = "";
                } else {
                    display = update_map.get("displayText").toString();
                }
                if (!"".equals(display)) {
                    galroriaJNI.GalroRiaGate_setLineSegmentDisplayText(sp.toHandle(), display);
                }

                String uuid = "";
                if (update_map.get("uuid") == null) {
                    uuid = "";
                } else {
                    uuid = update_map.get("uuid").toString();
                }
                if (!"".equals(uuid)) {
                    galroriaJNI.GalroRiaGate_setUuid(sp.toHandle(), uuid);
                }

            } else {
                // Types 65591 and any other type take feedlineNo as the label prefix, and 65618
                // takes distformerNo.
                String header = feedlineNo;
                if (sp.getType() == 65591) {
                    header = feedlineNo;
                } else if (sp.getType() == 65618) {
                    header = distformerNo;
                }

                //获取uuid
                String _uuid = tools.getUUID();
                galroriaJNI.GalroRiaGate_setUuid(sp.toHandle(), _uuid);

                // the length of this shape type is measured between its first two points on the map
                if (sp.getType() == 65591) {
                    FloatPoint fp = new FloatPoint(sp.getPoint(0).getX(), sp.getPoint(0).getY());
                    FloatPoint fpp = new FloatPoint(sp.getPoint(1).getX(), sp.getPoint(1).getY());
                    // If mapUtil is null, the previous defaultLength is used as the length.
                    if (mapUtil != null) {
                        defaultLength = mapUtil.getLenDistance(fp, fpp);
                    }
                }

                String displayText = tools.getisplayTextAfterDraw(_uuid, sp.getType(), jsonMap, header, hlp, hlp.getContent(), defaultLength);

                // an entry under key "10000" is attached to the new shape as its outline data
                if (sp.getType() == 65617) {
                    // When the key "10000" is present, the same map object is also stored under
                    // the new uuid. Later edits through either key affect both. The shape is
                    // marked as the outline, and its text comes from DISTLINE_NAME, which must be
                    // present.
                    if (jsonMap.size() > 0) {
                        for (String key : jsonMap.keySet()) {
                            if ("10000".equals(key)) {
                                _isoutline = true;
                                Map distlineMap = jsonMap.get(key);

                                displayText = distlineMap.get("DISTLINE_NAME").toString();

                                jsonMap.put(_uuid, distlineMap);

                                outline_uuid = _uuid;

                                break;
                            }
                        }
                    }
                }

                galroriaJNI.GalroRiaGate_setLineSegmentDisplayText(sp.toHandle(), displayText);

            }
        }

        @Override
        public void onShapeChanged(MgMotion sender, MgShape sp) {
            Log.i("Hippo", "onShapeChanged: " + "Type= " + sp.getType() + " Id = " + sp.getID());
            String displayText = "";
            String del_uuid = "";
            String feedline_model = "";
            // Recomputes the length label only for type 65591 while the select command runs and no
            // update is pending.
            if (sp.getType() == 65591 && "select".equals(hlp.getCommand()) && (update_map == null || update_map.size() == 0)) {
                String shapeText = hlp.getContent();
                // Expects the document as shapedoc.shapes1, with "count" and entries "shape1" to
                // "shapeN" numbered from 1.
                Map<String, Object> shapesMap = (Map<String, Object>) JSON.parse(shapeText);
                Map<String, Object> shapedoc = (Map<String, Object>) shapesMap.get("shapedoc");
                Map<String, Object> shapes1 = (Map<String, Object>) shapedoc.get("shapes1");
                int shape_count = Integer.parseInt(shapes1.get("count").toString());
                for (int i = 0; i < shape_count; i++) {
                    Map<String, Object> shape = (Map<String, Object>) shapes1.get("shape" + (i + 1));
                    // The cast expects the JSON parser to return the id as an Integer.
                    int id = (Integer) shape.get("id");
                    if (id == sp.getID()) {
                        List<Object> lst = (List) shape.get("points");
                        if (shape.get("displaytext") != null) {
                            del_uuid = shape.get("displaytext").toString();
                        }
                        // A present uuid takes the place of any value read from displaytext just
                        // above.
                        if (shape.get("uuid") == null) {
                            del_uuid = null;
                        } else {
                            del_uuid = shape.get("uuid").toString();
                        }

                        // "points" is a flat list x0, y0, x1, y1. Only the first segment is
                        // measured.
                        FloatPoint fp = new FloatPoint(Float.parseFloat(lst.get(0).toString()), Float.parseFloat(lst.get(1).toString()));
                        FloatPoint fpp = new FloatPoint(Float.parseFloat(lst.get(2).toString()), Float.parseFloat(lst.get(3).toString()));
                        if (mapUtil != null) {
                            defaultLength = mapUtil.getLenDistance(fp, fpp);
                        }

                        // The shape's uuid must already be a key in jsonMap, or the lookup throws.
                        if (jsonMap.get(del_uuid).get("FEEDLINE_MODEL") == null) {
                            feedline_model = null;
                        } else {
                            feedline_model = jsonMap.get(del_uuid).get("FEEDLINE_MODEL").toString();
                        }
                        // With no model the label is only the length, for example "50.0m". With
                        // model M1 it reads "M1/50.0m".
                        if (feedline_model == null || "".equals(feedline_model)) {
                            displayText = defaultLength + "m";
                        } else {
                            displayText = feedline_model + "/" + defaultLength + "m";
                        }
                        Map m = jsonMap.get(del_uuid);
                        // Stores the new length back into the shape's entry so later reads match
                        // the label.
                        m.put("FEEDLINE_LENGTH", defaultLength);


                        galroriaJNI.GalroRiaGate_setLineSegmentDisplayText(sp.toHandle(), displayText);

                    }
                }
            }
            // During select with a pending update, a non-empty displayText from update_map
            // replaces the label on every change.
            if ("select".equals(hlp.getCommand()) && (update_map != null && update_map.size() != 0)) {
                if (update_map.get("displayText") == null) {
                    displayText = "";
                } else {
                    displayText = update_map.get("displayText").toString();
                }
                if (!"".equals(displayText)) {
                    galroriaJNI.GalroRiaGate_setLineSegmentDisplayText(sp.toHandle(), displayText);
                }
            }
        }

        @Override
        public MgBaseShape createShape(MgMotion sender, int shapeType) {
            return super.createShape(sender, shapeType);
        }
    }
}
