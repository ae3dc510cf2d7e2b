package com.welvetro.hippo_10;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.autonavi.amap.mapcore.DPoint;
import com.welvetro.hippo_10.activity.MapsActivity;
import com.welvetro.hippo_10.component.ScreenUtils;
import com.welvetro.hippo_10.component.Tools;
import com.welvetro.hippo_10.dao.GraphicsContentDao;
import com.welvetro.hippo_10.entitv.FloatPoint;
import com.welvetro.hippo_10.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import brimeria.touchvg.IGraphView;
import brimeria.touchvg.IViewHelper;
import brimeria.touchvg.ViewFactory;
import brimeria.touchvg.core.Point2d;

/**
 * Drawing screen for a distribution network diagram. The touchvg view (hlp) holds the shapes, and
 * jsonMap holds each device's parameters keyed by the shape's uuid. AMap supplies geographic
 * positions, markers and route navigation. Saving writes the drawing content, the parameter JSON,
 * a GIS JSON and a state string through graphicsContentDao, then renders a PNG and uploads it.
 */
public class GraphicsActivity extends BaseActivity
        implements IGraphView.OnFirstRegenListener, IGraphView.OnZoomChangedListener,AMap.OnMapLoadedListener, AMapLocationListener {

    private DropdownAdapter adapter;
    private String auto_displayText;
    private FloatPoint auto_dp;
    ImageButton btn_customer_scan;
    ImageView btn_model_select;
    private View capa_popupView;
    EditText customer_no;
    private View customer_popupView;
    private View distributiontransformerView;
    View f_layout;
    EditText f_model;
    private View feedline_popupView;
    public ImageButton fix_button = null;
    private View fullV;
    private int graphicId;
    private GraphicsContentDao graphicsContentDao;
    private String isLoss;
    /**
     * Device parameters keyed by shape uuid. Each value is a flat map whose TYPE entry names the
     * device kind, plus the RAWID and MEAS ids that stay fixed once created. The key "10000" is
     * reserved for outline parameters kept while no outline shape is drawn, and the pruning on
     * save never removes it.
     */
    public Map<String, Map> jsonMap;
    private ListView listView;
    private LinearLayout llSub;
    private PopupWindow mPopupWindow;
    private String[] models;
    private String[] modelsusually;
    private FloatPoint move_dp;
    private View outline_popupView;
    private String pb_type;
    private PopupWindow pop;
    private int pop_heigth;
    private int shapeid;
    private View switch_popupView;
    private String switch_type;
    private Toolbar toolbar;
    private EditText transNodel;
    private int type;
    private String uuid;
    float viewScale;
    private View wirepole_popupview;
    protected IViewHelper hlp = ViewFactory.createHelper();//绘图相关
    private String graphicName = "";
    private String image_id = "";
    private String state = null;
    private int lock = 0;
    private int source = 0;
    private String currname = "";
    private String feed_id="";
    private Tools tools = new Tools();
    private EditText currentScan = null;//当前行的扫描框id
    private boolean isBlackKey = false;
    private boolean isSaveFinish = false;
    public String feedlineNo="";//导线型号
    public String distformerNo="";//配变型号
    public String dType="";//配变类型及公私变
    public String sState="";//开关状态
    /**
     * The stored parameter entry of the shape being edited, captured by the confirm handler before
     * that entry is removed and replaced in jsonMap.
     */
    private Map psr_param_map=new HashMap<>();//原有图形参数
    /**
     * Starts at 10000, the same value as the reserved jsonMap key. Save overwrites it with the
     * outline id read from the drawing content.
     */
    public int outLineId=10000;//出线图形id
    public CadAMapUtil mapUtil=null;
    private String outline_uuid = "";
    private LatLng ll_center = null;
    private LatLng llat = null;
    /**
     * Normally 0. When it is -1 the parameter button skips the selection checks and dialog
     * building. Closing a dialog with the back arrow resets it to 0.
     */
    public int autoDrawDxFlag = 0;
    /**
     * Changes from the last confirmed dialog, handed to addOrUpdateShapeByPoints: always
     * displayText, and depending on the type also trunk, clearancetag, dType, swState and uuid.
     * Only the back arrow clears it; the transformer branch reuses it instead of creating a new
     * map.
     */
    private Map update_map = null;
    /**
     * dot_pre_latlng is the position the dot button copies into dot_latlng. last_latlng is the
     * previous dot and becomes the start of the segment drawn to the next one. dot_marker is the
     * single marker showing the latest dot.
     */
    private LatLng dot_pre_latlng = null;
    private LatLng dot_latlng = null;
    private DPoint dot_floatPoint = null;
    private LatLng last_latlng = null;
    public Marker dot_marker = null;
    TextView trunk_text = null;
    TextView switch_text = null;
    Switch lossSpinner = null;
    TextView distributiontransformer_type_text = null;
    TextView distributiontransformer_loss_text = null;
    TextView distributiontransformer_ClearanceTag_text = null;
    TextView capacitorbank_loss_text = null;
    TextView capacitorbank_ClearanceTag_text = null;
    InputMethodManager m = null;
    int width = 0;
    int screenHeight = 0;
    public AMap aMap = null;
    private Activity activity = this;
    Boolean isDiffAnalyse=false;

    /**
     * 初始化按钮.
     */
    protected void initButtons() {

        // Attaches every toolbar listener. source and lock must already hold their final values
        // when this runs, because they decide here which buttons are shown and which listeners are
        // attached at all.
        initCommandButton(R.id.btn_outline, "vgOutLine");//出线ID 81
        initCommandButton(R.id.btn_feederACLineSegment, "LineSegment");//线路ID55
        initCommandButton(R.id.btn_switch, "vgSwitchClose");//开关ID80
        initCommandButton(R.id.btn_distributiontransformer, "vgDistributionTransformer");//配变ID82
        initCommandButton(R.id.btn_capacitorbank, "vgCapacitorBank");//电容ID83

        // Shows or hides the travel-mode panel; the car, walk and bike handlers toggle the same
        // panel after use.
        findViewById(R.id.btn_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.nav);

                if (layout.getVisibility() == View.VISIBLE) {
                    //设置控件已经是显示状态;
                    layout.setVisibility(View.GONE);
                } else {
                    //设置控件已经是隐藏状态
                    layout.setVisibility(View.VISIBLE);
                }
            }
        });



        findViewById(R.id.btn_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation needs exactly one selected shape: a count that is non-zero and at
                // most 1 can only be 1. The car, walk and bike handlers are identical except for
                // the AmapNaviType they pass.
                if (hlp.getSelectedCount() != 0 && hlp.getSelectedCount() <= 1) {
                    LinearLayout layout = (LinearLayout) findViewById(R.id.nav);

                    if (layout.getVisibility() == View.VISIBLE) {
                        //设置控件已经是显示状态;
                        layout.setVisibility(View.GONE);
                    } else {
                        //设置控件已经是隐藏状态
                        layout.setVisibility(View.VISIBLE);
                    }
                    int select_id = hlp.getSelectedShapeID();
                    String select_uuid = tools.getSymbolUuid(hlp.getContent(),select_id);
                    LatLng end = null;
                    // The GIS JSON maps a shape uuid to "lat,lng;lat,lng;...". Only the first pair
                    // is used: "30.5,114.3;30.6,114.4" gives LatLng(30.5, 114.3).
                    String gis_json = tools.getGisJson(hlp.getContent(),mapUtil);
                    Map gis_map = JSON.parseObject(gis_json);
                    String gisStr = gis_map.get(select_uuid) ==null?null:gis_map.get(select_uuid).toString();
                    // A shape with no GIS entry falls back to its drawing position, converted to
                    // lat/lng by mapUtil.WorldToGeo.
                    if(gisStr == null){
                        Point2d p2d = tools.getPoint2d(hlp,select_id,gisStr);
                        end = mapUtil.WorldToGeo(p2d);
                    }else{
                        // A pair without a comma throws ArrayIndexOutOfBoundsException, and a
                        // non-numeric part throws NumberFormatException; neither is caught here.
                        String str = gisStr.split(";")[0];
                        end = new LatLng(Double.parseDouble(str.split(",")[0]),Double.parseDouble(str.split(",")[1]));
                    }
                    // Only the destination is set (start and waypoints are null). The route page
                    // opens in navigation mode for driving.
                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(),new AmapNaviParams(null,null,new Poi("目的地",end,""), AmapNaviType.DRIVER, AmapPageType.NAVI),GraphicsActivity.this);

                } else if(hlp.getSelectedCount() == 0){
                    Toast.makeText(GraphicsActivity.this,"请选择设备！",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(GraphicsActivity.this,"不支持多个设备参数设置！",Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.btn_walk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the car button, but the route is planned for walking.
                if (hlp.getSelectedCount() != 0 && hlp.getSelectedCount() <= 1) {
                    LinearLayout layout = (LinearLayout) findViewById(R.id.nav);

                    if (layout.getVisibility() == View.VISIBLE) {
                        //设置控件已经是显示状态;
                        layout.setVisibility(View.GONE);
                    } else {
                        //设置控件已经是隐藏状态
                        layout.setVisibility(View.VISIBLE);
                    }
                    int select_id = hlp.getSelectedShapeID();
                    String select_uuid = tools.getSymbolUuid(hlp.getContent(),select_id);
                    LatLng end = null;
                    String gis_json = tools.getGisJson(hlp.getContent(),mapUtil);
                    Map gis_map = JSON.parseObject(gis_json);
                    // Same "lat,lng;..." lookup as the car button: the first pair wins, with the
                    // drawing position as the fallback.
                    String gisStr = gis_map.get(select_uuid) ==null?null:gis_map.get(select_uuid).toString();
                    if(gisStr == null){
                        Point2d p2d = tools.getPoint2d(hlp,select_id,gisStr);
                        end = mapUtil.WorldToGeo(p2d);
                    }else{
                        String str = gisStr.split(";")[0];
                        end = new LatLng(Double.parseDouble(str.split(",")[0]),Double.parseDouble(str.split(",")[1]));

                    }
                    // Walking route to the selected device.
                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(),new AmapNaviParams(null,null,new Poi("目的地",end,""), AmapNaviType.WALK, AmapPageType.NAVI),GraphicsActivity.this);

                } else if(hlp.getSelectedCount() == 0){
                    Toast.makeText(GraphicsActivity.this,"请选择设备！",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(GraphicsActivity.this,"不支持多个设备参数设置！",Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.btn_bike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the car button, but the route is planned for cycling.
                if (hlp.getSelectedCount() != 0 && hlp.getSelectedCount() <= 1) {
                    LinearLayout layout = (LinearLayout) findViewById(R.id.nav);

                    if (layout.getVisibility() == View.VISIBLE) {
                        //设置控件已经是显示状态;
                        layout.setVisibility(View.GONE);
                    } else {
                        //设置控件已经是隐藏状态
                        layout.setVisibility(View.VISIBLE);
                    }
                    int select_id = hlp.getSelectedShapeID();
                    String select_uuid = tools.getSymbolUuid(hlp.getContent(),select_id);
                    LatLng end = null;
                    String gis_json = tools.getGisJson(hlp.getContent(),mapUtil);
                    Map gis_map = JSON.parseObject(gis_json);
                    // Same "lat,lng;..." lookup as the car button: the first pair wins, with the
                    // drawing position as the fallback.
                    String gisStr = gis_map.get(select_uuid) ==null?null:gis_map.get(select_uuid).toString();
                    if(gisStr == null){
                        Point2d p2d = tools.getPoint2d(hlp,select_id,gisStr);
                        end = mapUtil.WorldToGeo(p2d);
                    }else{
                        String str = gisStr.split(";")[0];
                        end = new LatLng(Double.parseDouble(str.split(",")[0]),Double.parseDouble(str.split(",")[1]));
                    }
                    // Cycling route to the selected device.
                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(),new AmapNaviParams(null,null,new Poi("目的地",end,""), AmapNaviType.RIDE, AmapPageType.NAVI),GraphicsActivity.this);
                } else if(hlp.getSelectedCount() == 0){
                    Toast.makeText(GraphicsActivity.this,"请选择设备！",Toast.LENGTH_LONG).show();
                } else{
                    Toast.makeText(GraphicsActivity.this,"不支持多个设备参数设置！",Toast.LENGTH_LONG).show();
                }
            }
        });

        //真实尺寸、居中
        findViewById(R.id.single_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no position there is nothing to centre on, so only a toast is shown and the
                // view is left unchanged.
                if(dot_pre_latlng == null){
                    Toast.makeText(GraphicsActivity.this,"定位异常，采集坐标失败，请检查是否开启GPS及网络！",Toast.LENGTH_LONG).show();
                }else {

                    // Converts the current position into drawing coordinates so the view can be
                    // centred on it.
                    DPoint newMapPosition = mapUtil.getNewMapPosition(dot_pre_latlng);
                    float scale = mapUtil.getRealScale(1.0f);
                    // x+"" followed by Float.parseFloat narrows the double coordinate to float
                    // through its string form. The 10 x 10 model rectangle sets the centre.
                    hlp.zoomToModel(Float.parseFloat(newMapPosition.x+""), Float.parseFloat(newMapPosition.y+""), 10.0f, 10.0f, 0f);
                    // Runs after zoomToModel, so the scale returned by getRealScale(1.0f) is the
                    // one left in effect rather than the zoom implied by the rectangle.
                    hlp.setViewScale(scale);
                }
            }
        });
        // The diff button exists only for drawings with a non-zero source. The same flag makes
        // save store currname as the drawing name.
        if(source != 0){
            findViewById(R.id.btn_diff).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDiffDialog();
                }
            });
        }else{
            findViewById(R.id.btn_diff).setVisibility(View.GONE);
        }
        // lock == 1 is read-only mode. The dot button is hidden and the ht, import and save
        // buttons are disabled. fix_button is never looked up in this mode, so it stays null, and
        // the dot, fix, ht, import and save listeners are never attached.
        if(lock == 1 ){
            findViewById(R.id.dot_button).setVisibility(View.GONE);
            findViewById(R.id.lock_text).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_ht).setEnabled(false);
            findViewById(R.id.btn_imp).setEnabled(false);
            findViewById(R.id.btn_ht).setEnabled(false);
            findViewById(R.id.btn_save).setEnabled(false);

        }else{
            findViewById(R.id.lock_text).setVisibility(View.GONE);
            // fix_button is looked up here so the dot handler can reveal it after the first
            // successful dot.
            fix_button = (ImageButton)this.findViewById(R.id.fix_button);
            //计算当前位置点
            findViewById(R.id.dot_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Snapshots the latest position so that later changes to dot_pre_latlng do not
                    // move this dot.
                    dot_latlng = dot_pre_latlng;
                    if(dot_latlng != null){
                        fix_button.setVisibility(View.VISIBLE);
                        // Removes the previous dot so that only one dot marker is ever on the map.
                        if(dot_marker != null){
                            dot_marker.remove();
                        }
                        dot_marker = aMap.addMarker(new MarkerOptions().position(dot_latlng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dot_marker))));
                        // Drawing coordinates of the dot, later sent to MapsActivity as "x,y".
                        dot_floatPoint = mapUtil.getNewMapPosition(dot_latlng);
                        // The first dot has no predecessor, so nothing is drawn. Each later click
                        // draws a segment between the new dot and the previous one, and the new
                        // dot then becomes the previous one.
                        if(last_latlng!=null){
                            drawDxByFixPoistion(dot_latlng,last_latlng,0);
                        }
                        last_latlng = dot_latlng;
                    }else{
                        Toast.makeText(GraphicsActivity.this,"定位异常，采集坐标失败，请检查是否开启GPS及网络！",Toast.LENGTH_LONG).show();
                    }
                }
            });
            //修正：
            findViewById(R.id.fix_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing until a dot has been placed.
                    if(dot_latlng!=null){

                        // Opens MapsActivity with the dot as "x,y" in drawing coordinates and
                        // "lat,lng" in geographic coordinates, plus the GIS JSON of all shapes.
                        // The result comes back under request code 3.
                        Intent _intent = new Intent(GraphicsActivity.this, MapsActivity.class);
                        _intent.putExtra("dot_floatPoint",dot_floatPoint.x+","+dot_floatPoint.y);
                        _intent.putExtra("dot_latlng",dot_latlng.latitude+","+dot_latlng.longitude);
                        if(last_latlng != null){
                        }
                        String gisJson = tools.getGisJsonToFix(hlp.getContent(),mapUtil);
                        _intent.putExtra("all_content",gisJson);
                        startActivityForResult(_intent, 3);
                    }
                }
            });
            findViewById(R.id.btn_ht).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSecondTools("ht");
                }
            });
            //选择文件导入
            findViewById(R.id.btn_imp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepts any file type through a chooser. The result comes back under request
                    // code 12.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        // When no app can pick a file, the exception is swallowed and the button
                        // does nothing.
                        startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 12);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            });


            //保存
            findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Snapshot of jsonMap taken before save changes it. After the database write,
                    // jsonMap is rebuilt from this string, so the pruned map with the "10000"
                    // entry goes only to the database and memory returns to its pre-save contents.
                    String pMap = JSON.toJSONString(jsonMap);
                    // If parsing the content yields null, the save stops with the "no outline"
                    // toast.
                    Map contentMap =JSON.parseObject(hlp.getContent());
                    FloatPoint dp1 = null;
                    Boolean isOutline = false;
                    if(contentMap != null){
                        List list = new ArrayList();
                        // Expected content layout: shapedoc.shapes1 holds count and keys
                        // shape1..shapeN. Each shape has type, id, an optional uuid and points as
                        // a flat x,y list. A missing shapedoc or shapes1 throws
                        // NullPointerException.
                        Map shapedocMap =(Map) contentMap.get("shapedoc");
                        Map shapes1 = (Map)shapedocMap.get("shapes1");
                        int count = Integer.parseInt(shapes1.get("count").toString());
                        int outline_cnt = 0;
                        for(int i = 0;i<count;i++){
                            Map shapeMap =(Map)shapes1.get("shape"+(i+1));
                            String type = shapeMap.get("type").toString();
                            // Type "81" is the outline. Its first point (points[0], points[1])
                            // becomes dp1, which is later converted to lat/lng for the state
                            // string.
                            if("81".equals(type)){
                                List points = (List)shapeMap.get("points");
                                dp1 = new FloatPoint(Float.parseFloat(points.get(0).toString()),Float.parseFloat(points.get(1).toString()));
                                isOutline = true;
                                outline_cnt ++;
                            }
                            String id = shapeMap.get("id").toString();
                            // A shape without a uuid contributes "", so any jsonMap entry stored
                            // under "" survives the pruning below.
                            String _uuid = shapeMap.get("uuid")==null?"":shapeMap.get("uuid").toString();
                            list.add(_uuid);
                        }
                        // More than one outline blocks the whole save and nothing is written.
                        if(outline_cnt>1){
                            Toast.makeText(GraphicsActivity.this,"不能有两条出线，请删除一条再保存！",Toast.LENGTH_LONG).show();
                        }else{
                            //图形中没有出线时，以10000保留原出线参数
                            if(outline_cnt == 0 && !"".equals(outline_uuid) ){
                                // outline_uuid holds the uuid of the outline that was loaded. Its
                                // parameters are copied to "10000" so that deleting the outline
                                // shape does not lose them. If jsonMap has no entry for it, null
                                // is stored under "10000".
                                Map map = jsonMap.get(outline_uuid);
                                jsonMap.put("10000",map);
                            }
                            //更新jsonMap，删除图形中的没有的元素
                            List keylist = new ArrayList();
                            // Keys are collected first and removed in a second loop, because
                            // removing while iterating keySet would throw
                            // ConcurrentModificationException.
                            if(jsonMap != null){
                                Set<String> keySet = jsonMap.keySet();
                                for(String key : keySet){
                                    if(!"10000".equals(key)){
                                        if(!list.contains(key)){
                                            keylist.add(key);
                                        }
                                    }
                                }
                            }
                            if(keylist != null && keylist.size()>0){
                                for(int k=0;k<keylist.size();k++){
                                    String kk = keylist.get(k).toString();
                                    jsonMap.remove(kk);
                                }
                            }
                            //加入新增设备
                            if(contentMap != null){

                                // Second pass over the same shapes. Every shape without an entry
                                // gets one with fresh ids: 55 is a line, 80/801 a switch, 67 a
                                // customer, 68 a wire pole, 83 a capacitor, 82/84 a transformer
                                // defaulting to PUBLIC, and 81 an outline. Any other type gets an
                                // empty map.
                                list = new ArrayList();
                                shapedocMap =(Map) contentMap.get("shapedoc");
                                shapes1 = (Map)shapedocMap.get("shapes1");
                                count = Integer.parseInt(shapes1.get("count").toString());
                                for(int i = 0;i<count;i++){
                                    Map shapeMap =(Map)shapes1.get("shape"+(i+1));
                                    int type = Integer.parseInt(shapeMap.get("type").toString());
                                    String id =  shapeMap.get("id").toString();
                                    String _uuid = shapeMap.get("uuid")==null?"":shapeMap.get("uuid").toString();
                                    if(jsonMap != null){
                                        Map m = jsonMap.get(_uuid);
                                        if( m== null){
                                            Map m1 = new HashMap<>();
                                            if(type == 55){
                                                m1.put("FEEDLINE_RAWID", tools.getUUID());
                                                m1.put("TERMINAL_RAWID1", tools.getUUID());
                                                m1.put("TERMINAL_RAWID2", tools.getUUID());
                                                m1.put("TYPE", "DFDistributionACLineSegment");
                                            }else if(type == 80||type == 801){
                                                m1.put("SWITCH_RAWID", tools.getUUID());
                                                m1.put("TERMINAL_RAWID1", tools.getUUID());
                                                m1.put("TERMINAL_RAWID2", tools.getUUID());
                                                m1.put("SWITCH_MEAS_ID", tools.getUUID());
                                                m1.put("TYPE", "DFSwitch");
                                            }else if(type == 67){
                                                m1.put("CUSTOMER_RAWID", tools.getUUID());
                                                m1.put("TERMINAL_RAWID1", tools.getUUID());
                                                m1.put("TERMINAL_RAWID2", tools.getUUID());
                                                m1.put("TYPE", "DFCustomer");
                                            }else if(type == 68){
                                                m1.put("WIREPOLE_RAWID", tools.getUUID());
                                                m1.put("TYPE", "DFWirePole");
                                            }
                                            else if(type == 83){
                                                m1.put("CAPACITORBANK_RAWID", tools.getUUID());
                                                m1.put("TERMINAL_RAWID1", tools.getUUID());
                                                m1.put("TERMINAL_RAWID2", tools.getUUID());
                                                m1.put("CAPACITORBANK_TAG_ID", tools.getUUID());
                                                m1.put("CAPACITORBANK_MEAS_ID", tools.getUUID());
                                                m1.put("TYPE", "DFCapacitorBank");
                                            }
                                            else if(type == 82||type == 84){
                                                m1.put("DISTRIBUTIONTRANSFORMER_RAWID", tools.getUUID());
                                                m1.put("TERMINAL_RAWID1", tools.getUUID());
                                                m1.put("TERMINAL_RAWID2", tools.getUUID());
                                                m1.put("DISTRIBUTIONTRANSFORMER_TAG_ID", tools.getUUID());
                                                m1.put("TYPE", "DFDistributionTransformer");
                                                m1.put("DISTRIBUTIONTRANSFORMER_TYPE", "PUBLIC");
                                                m1.put("DISTRIBUTIONTRANSFORMER_MEAS_ID", tools.getUUID());
                                                m1.put("DISTRICT_MEAS_ID", tools.getUUID());
                                                m1.put("DISTRICT_ID", tools.getUUID());
                                            }else if(type == 81){
                                                m1.put("DISTRIBUTIONTRANSFORMER_RAWID", tools.getUUID());
                                                m1.put("TERMINAL_RAWID", tools.getUUID());
                                                m1.put("OUTLINE_RAWID", tools.getUUID());
                                                m1.put("SUB_RAWID", tools.getUUID());
                                                m1.put("COMPANY_RAWID", tools.getUUID());
                                                m1.put("DISTLINE_RAWID", tools.getUUID());
                                                m1.put("DISTLINE_MEAS_ID", tools.getUUID());
                                                // Six digits: the four-digit year followed by the
                                                // two-digit month of the moment of saving.
                                                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
                                                Date curDate    =   new Date(System.currentTimeMillis());  //获取当前时间
                                                String   str    =   formatter.format(curDate);
                                                m1.put("OUTLINE_YEARMONTH", str);
                                            }
                                            jsonMap.put(_uuid,m1);
                                        }
                                    }
                                }

                                String paraJson = JSON.toJSONString(jsonMap);
                                String content = hlp.getContent();
                                // The outline id read from the content; Integer.parseInt throws
                                // NumberFormatException if it is not numeric. Its uuid then
                                // selects the outline parameters used for the name.
                                outLineId = Integer.parseInt(tools.getOutLineId(content));//get outline id
                                String _uuid = tools.getSymbolUuid(content,outLineId);
                                Map disctricMap = jsonMap.get(_uuid);
                                // With no entry, the current graphicName is kept. An entry without
                                // OUTLINE_NAME gives null, which aborts the save below.
                                graphicName = disctricMap==null?graphicName:(disctricMap.get("OUTLINE_NAME")==null?null:disctricMap.get("OUTLINE_NAME").toString());
                                String subName = disctricMap==null?null:(disctricMap.get("SUB_NAME")==null?null:disctricMap.get("SUB_NAME").toString());
                                // The suffix marks a drawing saved without an outline. With name
                                // "X" and no outline the name becomes "X-未画出线", and the indexOf
                                // check keeps the suffix from repeating. Once an outline is drawn,
                                // the split turns "X-未画出线" back into "X".
                                if(!isOutline){
                                    if(graphicName == null){
                                        Toast.makeText(GraphicsActivity.this,"出线必须录入参数！",Toast.LENGTH_LONG).show();
                                        // Returning here skips the restore from pMap, so jsonMap
                                        // keeps the pruning and the new entries made above.
                                        return ;
                                    }else{
                                        if(graphicName.indexOf("-未画出线") == -1){
                                            graphicName = graphicName+"-未画出线";
                                        }
                                    }
                                }else{
                                    if(graphicName == null){
                                        Toast.makeText(GraphicsActivity.this,"出线必须录入参数！",Toast.LENGTH_LONG).show();
                                        // Same early return as above: jsonMap keeps this save's
                                        // pruning and additions.
                                        return ;
                                    }else{
                                        if(graphicName.indexOf("-未画出线") != -1){
                                            graphicName = graphicName.split("-未画出线")[0];
                                        }
                                    }
                                }
                                // state is "lat-lng-centerLat-centerLng" when ll_center is known,
                                // for example "30.5-114.3-30.4-114.2". Otherwise it is "lat-lng"
                                // taken from llat. With no outline point, state keeps its previous
                                // value.
                                if(dp1 != null && mapUtil != null){
                                    Point2d p2d = new Point2d(dp1.getX(),dp1.getY());
                                    LatLng latLng = mapUtil.WorldToGeo(p2d);
                                    if(ll_center != null){
                                        state = latLng.latitude+"-"+latLng.longitude+"-"+ll_center.latitude+"-"+ll_center.longitude;
                                    }else if(llat != null){
                                        state = llat.latitude+"-"+llat.longitude;
                                    }
                                }
                                String gisJson = tools.getGisJson(content,mapUtil);
                                // For drawings with a non-zero source, the stored name is
                                // currname, replacing the name worked out above.
                                if(source != 0){
                                    graphicName = currname;
                                }
                                graphicsContentDao.updateContent(graphicId,graphicName,content,paraJson,state,gisJson,source);
                                // Records the substation name in the frequently used list with the
                                // current time.
                                if(subName != null){
                                    graphicsContentDao.insertModelsUsually(subName,"Substation",new Date());
                                }
                                jsonMap =(Map)JSON.parseObject(pMap);

                                // Set before the PNG is rendered and the upload starts.
                                isSaveFinish = true;
                                // The PNG is rendered on this thread before the upload thread is
                                // started, so the upload is always the later step.
                                tools.createPNG(hlp,image_id);
                                // isBlackKey suppresses the success toasts. A save made for diff
                                // analysis shows no toast and flips isDiffAnalyse back to false,
                                // so the flag affects one save only.
                                if(!isBlackKey){
                                    if(!isOutline){
                                        if(!isDiffAnalyse){
                                            Toast.makeText(GraphicsActivity.this,"图形保存成功！但是未画出线！",Toast.LENGTH_LONG).show();
                                        }
                                        else {
                                            isDiffAnalyse=!isDiffAnalyse;
                                        }
                                    }else{
                                        if(!isDiffAnalyse)
                                        Toast.makeText(GraphicsActivity.this,"图形保存成功！",Toast.LENGTH_LONG).show();
                                        else
                                            isDiffAnalyse=!isDiffAnalyse;
                                    }
                                }
                                // The upload runs on a background thread so network work stays off
                                // the main thread. Its outcome is not reported here.
                                new Thread(){
                                    @Override
                                    public void run() {
                                        sftpUpload(image_id);
                                    }
                                }.start();
                            }else{
                                Toast.makeText(GraphicsActivity.this,"不能没有出线！",Toast.LENGTH_LONG).show();
                            }
                        }
                    }else{
                        Toast.makeText(GraphicsActivity.this,"不能没有出线！",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        //参数设置
        findViewById(R.id.btn_param).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toolbar backToolbar = null;
                Button confirmButton = null;
                // A value of -1 skips the selection checks and dialog building, so the code below
                // works on whatever mPopupWindow and confirm state were left from before.
                if(autoDrawDxFlag != -1){
                    if(hlp.getSelectedCount() == 0 || hlp.getSelectedCount() > 1 ){
                        if(hlp.getSelectedCount() == 0){
                            Toast.makeText(GraphicsActivity.this,"请选择设备！",Toast.LENGTH_LONG).show();
                            return;
                        }else{
                            Toast.makeText(GraphicsActivity.this,"不支持多个设备参数设置！",Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else{
                        // shapeid, uuid and type are stored in fields. The confirm handler reads
                        // type and uuid from those fields, not from the current selection.
                        shapeid =hlp.getSelectedShapeID();
                        uuid = tools.getSymbolUuid(hlp.getContent(),shapeid);
                        type = hlp.getSelectedType();
                        viewScale = hlp.getViewScale();
                        if(type == 81){//出线
                            outline_popupView = getLayoutInflater().inflate(R.layout.outline_popupwindow, null);

                            // The height is the screen height plus the bottom bar height, so the
                            // dialog reaches the bottom edge. Focusable (true) lets its EditTexts
                            // receive the keyboard.
                            mPopupWindow = new PopupWindow(outline_popupView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getApplicationContext())+ScreenUtils.getBottomKeyboardHeight(activity), true);
                            confirmButton = (Button) outline_popupView.findViewById(R.id.btn_save_pop);
                            backToolbar = (Toolbar) outline_popupView.findViewById(R.id.toolbar);
                            pop_heigth = outline_popupView.getHeight();
                            llSub=(LinearLayout) outline_popupView.findViewById(R.id.ll_sub);
                            final LinearLayout llDist = (LinearLayout) outline_popupView.findViewById(R.id.ll_distline);

                            EditText subName = (EditText)outline_popupView.findViewById(R.id.sub_name);
                            // Highlights the substation row while its field has focus and the
                            // distribution-line row otherwise.
                            subName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean hasFocus) {
                                    if(hasFocus){
                                        llSub.setActivated(true);
                                        llDist.setActivated(false);
                                    }else{
                                        llSub.setActivated(false);
                                        llDist.setActivated(true);
                                    }
                                }
                            });
                            showListPopulWindow();
                        }else if(type == 55){
                            feedline_popupView = getLayoutInflater().inflate(R.layout.feedlineparam_popupwindow, null);
                            pop_heigth = feedline_popupView.getHeight();
                            mPopupWindow = new PopupWindow(feedline_popupView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getApplicationContext())+ScreenUtils.getBottomKeyboardHeight(activity), true);
                            confirmButton = (Button) feedline_popupView.findViewById(R.id.btn_save_pop);
                            backToolbar = (Toolbar) feedline_popupView.findViewById(R.id.toolbar);
                            final LinearLayout llLineName=(LinearLayout)feedline_popupView.findViewById(R.id.ll_line_name);
                            final LinearLayout llLineType=(LinearLayout)feedline_popupView.findViewById(R.id.ll_line_type);
                            final LinearLayout llLineLength=(LinearLayout)feedline_popupView.findViewById(R.id.ll_line_length);

                            final EditText lineName=(EditText) feedline_popupView.findViewById(R.id.feedline_name);
                            final EditText lineModel=(EditText) feedline_popupView.findViewById(R.id.feedline_model);
                            final EditText lineLength=(EditText) feedline_popupView.findViewById(R.id.feedline_length);

                            // Each line field highlights its own row on focus and clears the
                            // others. On focus loss, only the type row is cleared.
                            lineName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        llLineName.setActivated(true);
                                        llLineType.setActivated(false);
                                        llLineLength.setActivated(false);
                                    } else {
                                        llLineType.setActivated(false);
                                    }
                                }
                            });
                            lineModel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        llLineType.setActivated(true);
                                        llLineName.setActivated(false);
                                        llLineLength.setActivated(false);
                                    } else {
                                        llLineType.setActivated(false);
                                    }
                                }
                            });
                            lineLength.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        llLineLength.setActivated(true);
                                        llLineType.setActivated(false);
                                        llLineName.setActivated(false);
                                    } else {
                                        llLineLength.setActivated(false);
                                    }
                                }
                            });

                            f_layout = feedline_popupView.findViewById(R.id.f_layout);
                            f_model=(EditText)feedline_popupView.findViewById(R.id.feedline_model);
                            // The model defaults to feedlineNo, the last confirmed line model, and
                            // the length defaults to 50. Both are overwritten below when the shape
                            // already has parameters.
                            f_model.setText(feedlineNo);
                            ((EditText)feedline_popupView.findViewById(R.id.feedline_length)).setText("50");


                            btn_model_select=(ImageView) feedline_popupView.findViewById(R.id.btn_model_select);
                            // The dropdown shows the frequently used models from the database
                            // together with the full list from resources.
                            modelsusually = graphicsContentDao.getUsuallyModels("DFDistributionACLineSegment");
                            Resources res =getResources();
                            models = res.getStringArray(R.array.distlineac_models);
                            m = (InputMethodManager) feedline_popupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                            f_model.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });
                            btn_model_select.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        if (CommonUtils.isFastClick()) { //重复点击控制
                                                                            //关闭输入法
                                                                            m.hideSoftInputFromWindow(f_model.getWindowToken(),0);

                                                                            // The dropdown takes the width of the type row and a
                                                                            // third of the screen height; a 1920 px screen gives
                                                                            // 640 px.
                                                                            width = llLineType.getWidth();
                                                                            screenHeight = ScreenUtils.getScreenHeight(getApplicationContext());

                                                                            // pop is shared with the transformer dialog. The
                                                                            // first click builds it. Later clicks dismiss it if
                                                                            // it is showing, or else rebuild it from freshly
                                                                            // loaded lists, which keeps the contents right after
                                                                            // switching between dialog types.
                                                                            if (pop == null) {
                                                                                Resources res = getResources();
                                                                                adapter = new DropdownAdapter(feedline_popupView.getContext(), modelsusually, models,"DFDistributionACLineSegment");
                                                                                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                                                                View vv = LayoutInflater.from(GraphicsActivity.this).inflate(R.layout.line_type_list, null);
                                                                                ListView listView = (ListView) vv.findViewById(R.id.list_view_line_type);
                                                                                listView.setAdapter(adapter);
                                                                                listView.setBackgroundColor(Color.WHITE);
                                                                                pop = new PopupWindow(vv, width, screenHeight / 3, true);
                                                                                // The background drawable makes outside touches
                                                                                // dismiss the dropdown on older Android versions.
                                                                                pop.setBackgroundDrawable(new BitmapDrawable());
                                                                                // 设置好参数之后再show
                                                                                pop.setTouchable(true);
                                                                                pop.setOutsideTouchable(true);
                                                                                // API 25 and up drop the list below the type row.
                                                                                // Older versions centre it on fullV, shifted down
                                                                                // 100 px.
                                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                                                                                    pop.showAsDropDown(llLineType);
                                                                                } else {
                                                                                    pop.showAtLocation(fullV, Gravity.CENTER, 0, 100);
                                                                                }
                                                                                btn_model_select.setImageResource(R.drawable.arrow_up);
                                                                            } else {
                                                                                if (pop.isShowing() && pop != null) {
                                                                                    pop.dismiss();
                                                                                } else {
                                                                                    Resources res = getResources();
                                                                                    models = res.getStringArray(R.array.distlineac_models);
                                                                                    modelsusually = graphicsContentDao.getUsuallyModels("DFDistributionACLineSegment");
                                                                                    adapter = new DropdownAdapter(feedline_popupView.getContext(), modelsusually, models,"DFDistributionACLineSegment");
                                                                                    ListView listView = new ListView(feedline_popupView.getContext());
                                                                                    listView.setAdapter(adapter);
                                                                                    listView.setBackgroundColor(Color.WHITE);
                                                                                    pop = new PopupWindow(listView, width, screenHeight / 3, true);
                                                                                    pop.setBackgroundDrawable(new BitmapDrawable());
                                                                                    // 设置好参数之后再show
                                                                                    pop.setTouchable(true);
                                                                                    pop.setOutsideTouchable(true);

                                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                                                                                        pop.showAsDropDown(llLineType);
                                                                                    } else {
                                                                                        pop.showAtLocation(fullV, Gravity.CENTER, 0, 100);
                                                                                    }
                                                                                    btn_model_select.setImageResource(R.drawable.arrow_up);
                                                                                }
                                                                            }
                                                                            pop.setTouchable(true);
                                                                            pop.setOutsideTouchable(true);
                                                                            // Resets the arrow icon however the dropdown was
                                                                            // closed.
                                                                            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                                                @Override
                                                                                public void onDismiss() {
                                                                                    btn_model_select.setImageResource(R.drawable.arrow_down);
                                                                                }
                                                                            });
                                                                        }
                                                                    }
                                                                }
                            );
                            Switch s = (Switch)feedline_popupView.findViewById(R.id.feedline_trunk);
                            trunk_text = (TextView)feedline_popupView.findViewById(R.id.trunk_text);
                            // Label only; the stored FEEDLINE_TRUNK comes from isChecked() at
                            // confirm, with 1 meaning checked.
                            s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if(isChecked){
                                        trunk_text.setText("主干");
                                    }else{
                                        trunk_text.setText("非主干");
                                    }
                                }
                            });

                        }else if(type == 68){
                            wirepole_popupview = getLayoutInflater().inflate(R.layout.wirepole_popupwindow, null);
                            mPopupWindow = new PopupWindow(wirepole_popupview, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getApplicationContext())+ScreenUtils.getBottomKeyboardHeight(activity), true);
                            confirmButton = (Button) wirepole_popupview.findViewById(R.id.btn_save_pop);
                            backToolbar = (Toolbar) wirepole_popupview.findViewById(R.id.toolbar);
                            pop_heigth = wirepole_popupview.getHeight();
                        }else if(type == 67){
                            customer_popupView = getLayoutInflater().inflate(R.layout.customerparam_popupwindow, null);
                            mPopupWindow = new PopupWindow(customer_popupView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getApplicationContext())+ScreenUtils.getBottomKeyboardHeight(activity), true);
                            confirmButton = (Button) customer_popupView.findViewById(R.id.btn_save_pop);
                            f_layout = customer_popupView.findViewById(R.id.f_layout);
                            customer_no =(EditText)customer_popupView.findViewById(R.id.customer_no);
                            btn_customer_scan=(ImageButton)customer_popupView.findViewById(R.id.btn_customer_scan);
                            btn_customer_scan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // currentScan records which field receives the scan result.
                                    currentScan = customer_no;
                                    testScan(fullV);
                                }
                            });
                            pop_heigth = customer_popupView.getHeight();
                        }else if(type == 80||type == 801){
                            switch_popupView = getLayoutInflater().inflate(R.layout.switchparam_popupwindow, null);

                            mPopupWindow = new PopupWindow(switch_popupView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getApplicationContext())+ScreenUtils.getBottomKeyboardHeight(activity), true);
                            confirmButton = (Button) switch_popupView.findViewById(R.id.btn_save_pop);

                            Switch s = (Switch)switch_popupView.findViewById(R.id.switch_state);
                            switch_text = (TextView)switch_popupView.findViewById(R.id.switch_text);
                            // Checked shows 开启 and is stored as SWITCH_STATE "0"; unchecked shows
                            // 闭合 and is stored as "1".
                            s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if(isChecked){
                                        switch_text.setText("开启");
                                    }else{
                                        switch_text.setText("闭合");
                                    }
                                }
                            });
                            backToolbar = (Toolbar) switch_popupView.findViewById(R.id.toolbar);
                            pop_heigth = switch_popupView.getHeight();

                            final LinearLayout llSwitch=(LinearLayout)switch_popupView.findViewById(R.id.ll_switch_name);

                            EditText switchName = (EditText)switch_popupView.findViewById(R.id.switch_name);
                            switchName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if(hasFocus){
                                        llSwitch.setActivated(true);
                                    }else{
                                        llSwitch.setActivated(false);
                                    }
                                }
                            });

                        }else if(type == 83){
                            capa_popupView = getLayoutInflater().inflate(R.layout.capacitorbankparam_popupwindow, null);

                            mPopupWindow = new PopupWindow(capa_popupView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getApplicationContext())+ScreenUtils.getBottomKeyboardHeight(activity), true);
                            confirmButton = (Button) capa_popupView.findViewById(R.id.btn_save_pop);
                            backToolbar = (Toolbar) capa_popupView.findViewById(R.id.toolbar);
                            pop_heigth = capa_popupView.getHeight();

                            Switch loss = (Switch)capa_popupView.findViewById(R.id.capacitorbank_loss);
                            Switch ClearanceTag = (Switch)capa_popupView.findViewById(R.id.capacitorbank_ClearanceTag);

                            capacitorbank_loss_text =(TextView) capa_popupView.findViewById(R.id.capacitorbank_loss_text);
                            capacitorbank_ClearanceTag_text =(TextView) capa_popupView.findViewById(R.id.capacitorbank_ClearanceTag_text);
                            // For capacitors, checked means 计算损耗 and is stored as
                            // CAPACITORBANK_LOSS 1. This is the opposite of the transformer loss
                            // switch.
                            loss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if(isChecked){
                                        capacitorbank_loss_text.setText("计算损耗");
                                    }else{
                                        capacitorbank_loss_text.setText("不计算损耗");
                                    }
                                }
                            });
                            ClearanceTag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if(isChecked){
                                        capacitorbank_ClearanceTag_text.setText("停运");
                                    }else{
                                        capacitorbank_ClearanceTag_text.setText("在运");
                                    }
                                }
                            });

                            final LinearLayout llCapName =(LinearLayout)capa_popupView.findViewById(R.id.ll_cap_name);
                            final LinearLayout llCapKVA=(LinearLayout)capa_popupView.findViewById(R.id.ll_cap_kvar);
                            final LinearLayout llCapTan=(LinearLayout)capa_popupView.findViewById(R.id.ll_cap_tan);

                            final EditText capName=(EditText)capa_popupView.findViewById(R.id.capacitorbank_name);
                            final EditText capCap=(EditText)capa_popupView.findViewById(R.id.capacitorbank_cap);
                            final EditText capTan=(EditText)capa_popupView.findViewById(R.id.capacitorbank_tan);

                            capName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        llCapName.setActivated(true);
                                        llCapKVA.setActivated(false);
                                        llCapTan.setActivated(false);
                                    } else {
                                        llCapKVA.setActivated(false);
                                    }
                                }
                            });

                            capCap.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        llCapKVA.setActivated(true);
                                        llCapName.setActivated(false);
                                        llCapTan.setActivated(false);
                                    } else {
                                        llCapKVA.setActivated(false);
                                    }
                                }
                            });
                            capTan.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        llCapTan.setActivated(true);
                                        llCapKVA.setActivated(false);
                                        llCapName.setActivated(false);
                                    } else {
                                        llCapTan.setActivated(false);
                                    }
                                }
                            });

                        }else if(type == 82||type == 84){
                            distributiontransformerView = getLayoutInflater().inflate(R.layout.distributiontransformerparam_popupwindow, null);
                            pop_heigth = distributiontransformerView.getHeight();
                            mPopupWindow = new PopupWindow(distributiontransformerView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getApplicationContext())+ScreenUtils.getBottomKeyboardHeight(activity), true);
                            confirmButton = (Button) distributiontransformerView.findViewById(R.id.btn_save_pop);
                            backToolbar = (Toolbar) distributiontransformerView.findViewById(R.id.toolbar);

                            f_model=(EditText)distributiontransformerView.findViewById(R.id.distributiontransformer_model);
                            f_model.setText(distformerNo);

                            lossSpinner =(Switch)distributiontransformerView.findViewById(R.id.distributiontransformer_loss);
                            Switch typeSpinner = (Switch) distributiontransformerView.findViewById(R.id.distributiontransformer_type);
                            Switch distributiontransformer_ClearanceTag = (Switch)distributiontransformerView.findViewById(R.id.distributiontransformer_ClearanceTag);
                            distributiontransformer_type_text =(TextView) distributiontransformerView.findViewById(R.id.distributiontransformer_type_text);
                            distributiontransformer_loss_text =(TextView) distributiontransformerView.findViewById(R.id.distributiontransformer_loss_text);
                            distributiontransformer_ClearanceTag_text =(TextView) distributiontransformerView.findViewById(R.id.distributiontransformer_ClearanceTag_text);
                            // For transformers, checked means 不计算损耗 and is stored as
                            // DISTRIBUTIONTRANSFORMER_LOSS 0.
                            lossSpinner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if(isChecked){
                                        distributiontransformer_loss_text.setText("不计算损耗");
                                    }else{
                                        distributiontransformer_loss_text.setText("计算损耗");
                                    }
                                }
                            });
                            // The type switch drives the loss switch: 专变 turns it on and 公变 turns
                            // it off. Loading sets the type before the loss, so the stored loss
                            // value ends up winning.
                            typeSpinner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if(isChecked){
                                        distributiontransformer_type_text.setText("专变");
                                        lossSpinner.setChecked(true);
                                    }else{
                                        distributiontransformer_type_text.setText("公变");
                                        lossSpinner.setChecked(false);
                                    }
                                }
                            });
                            distributiontransformer_ClearanceTag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if(isChecked){
                                        distributiontransformer_ClearanceTag_text.setText("停运");
                                    }else{
                                        distributiontransformer_ClearanceTag_text.setText("在运");
                                    }
                                }
                            });

                            final LinearLayout llTransName =(LinearLayout)distributiontransformerView.findViewById(R.id.ll_trans_name);
                            final LinearLayout llTransBH=(LinearLayout)distributiontransformerView.findViewById(R.id.ll_trans_bh);
                            final LinearLayout llTransType=(LinearLayout)distributiontransformerView.findViewById(R.id.ll_trans_type);

                            final EditText transName=(EditText)distributiontransformerView.findViewById(R.id.distributiontransformer_name);
                            final EditText transBH=(EditText)distributiontransformerView.findViewById(R.id.distributiontransformer_bh);
                            transNodel = (EditText)distributiontransformerView.findViewById(R.id.distributiontransformer_model);

                            // Each transformer field highlights its own row on focus and clears
                            // the others. On focus loss, name focus clears the number row instead
                            // of its own.
                            transName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        llTransName.setActivated(true);
                                        llTransBH.setActivated(false);
                                        llTransType.setActivated(false);
                                    } else {
                                        llTransBH.setActivated(false);
                                    }
                                }
                            });
                            transBH.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        llTransBH.setActivated(true);
                                        llTransName.setActivated(false);
                                        llTransType.setActivated(false);
                                    } else {
                                        llTransBH.setActivated(false);
                                    }
                                }
                            });
                            transNodel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        llTransType.setActivated(true);
                                        llTransBH.setActivated(false);
                                        llTransName.setActivated(false);
                                    } else {
                                        llTransType.setActivated(false);
                                    }
                                }
                            });
                            f_layout = distributiontransformerView.findViewById(R.id.f_layout);
                            btn_model_select=(ImageView) distributiontransformerView.findViewById(R.id.btn_model_select);
                            m = (InputMethodManager) distributiontransformerView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            modelsusually = graphicsContentDao.getUsuallyModels("DFDistributionTransformer");
                            Resources res = getResources();
                            models = res.getStringArray(R.array.former_models);
                            f_model.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });
                            btn_model_select.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if(CommonUtils.isFastClick()){ //重复点击控制
                                        m.hideSoftInputFromWindow(f_model.getWindowToken(),0);
                                        width = llTransType.getWidth();
                                        screenHeight = ScreenUtils.getScreenHeight(getApplicationContext());

                                        // Same shared pop as the line dialog. Here the fallback
                                        // for older Android versions is shifted down 350 px.
                                        if(pop==null) {
                                            adapter = new DropdownAdapter(distributiontransformerView.getContext(),modelsusually,models,"DFDistributionTransformer");
                                            ListView listView =new ListView(distributiontransformerView.getContext());
                                            listView.setAdapter(adapter);
                                            listView.setBackgroundColor(Color.WHITE);
                                            pop = new PopupWindow(listView, width,screenHeight/3,true);
                                            pop.setBackgroundDrawable(new BitmapDrawable());
                                            // 设置好参数之后再show
                                            pop.setTouchable(true);
                                            pop.setOutsideTouchable(true);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                                                pop.showAsDropDown(llTransType);
                                            } else {
                                                pop.showAtLocation(fullV, Gravity.CENTER, 0, 350);
                                            }
                                            btn_model_select.setImageResource(R.drawable.arrow_up);
                                        }else{
                                            if (pop.isShowing() && pop != null) {
                                                pop.dismiss();
                                            } else {
                                                Resources res = getResources();
                                                models = res.getStringArray(R.array.former_models);
                                                modelsusually = graphicsContentDao.getUsuallyModels("DFDistributionTransformer");
                                                adapter = new DropdownAdapter(distributiontransformerView.getContext(), modelsusually, models,"DFDistributionTransformer");
                                                ListView listView = new ListView(distributiontransformerView.getContext());
                                                listView.setAdapter(adapter);
                                                listView.setBackgroundColor(Color.WHITE);
                                                pop = new PopupWindow(listView, width, screenHeight / 3, true);
                                                pop.setBackgroundDrawable(new BitmapDrawable());
                                                // 设置好参数之后再show
                                                pop.setTouchable(true);
                                                pop.setOutsideTouchable(true);

                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                                                    pop.showAsDropDown(llTransType);
                                                } else {
                                                    pop.showAtLocation(fullV, Gravity.CENTER, 0, 350);
                                                }
                                                btn_model_select.setImageResource(R.drawable.arrow_up);
                                            }
                                        }
                                        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss()
                                            {
                                                btn_model_select.setImageResource(R.drawable.arrow_down);
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        // Fills the dialog from the stored entry. Lines, wire poles, switches and
                        // capacitors are filled only when TYPE matches. Outlines, customers and
                        // transformers are filled from any entry under the uuid.
                        if(jsonMap != null){
                            Map vmap = jsonMap.get(uuid);
                            if(vmap != null){
                                String psrType = vmap.get("TYPE")==null?"":vmap.get("TYPE").toString();
                                if(type == 81){
                                    String subName = vmap.get("SUB_NAME")==null?"":vmap.get("SUB_NAME").toString();
                                    EditText sub_name = (EditText)outline_popupView.findViewById(R.id.sub_name);
                                    String distlineName = vmap.get("DISTLINE_NAME")==null?"":vmap.get("DISTLINE_NAME").toString();
                                    EditText distline_name = (EditText)outline_popupView.findViewById(R.id.distline_name);
                                    String outlineName = vmap.get("OUTLINE_NAME")==null?"":vmap.get("OUTLINE_NAME").toString();
                                    EditText OUTLINE_NAME = (EditText)outline_popupView.findViewById(R.id.distline_name);
                                    sub_name.setText(subName);
                                    distline_name.setText(distlineName);
                                    OUTLINE_NAME.setText(outlineName);
                                }else if(type == 55){
                                    if("DFDistributionACLineSegment".equals(psrType)){

                                        String feedlineName = vmap.get("FEEDLINE_NAME")==null?"":vmap.get("FEEDLINE_NAME").toString();
                                        EditText feedline_name = (EditText)feedline_popupView.findViewById(R.id.feedline_name);

                                        String feedlineModel = vmap.get("FEEDLINE_MODEL")==null?"":vmap.get("FEEDLINE_MODEL").toString();
                                        EditText feedline_model = (EditText)feedline_popupView.findViewById(R.id.feedline_model);

                                        String feedlineLength = vmap.get("FEEDLINE_LENGTH")==null?"":vmap.get("FEEDLINE_LENGTH").toString();
                                        EditText feedline_length = (EditText)feedline_popupView.findViewById(R.id.feedline_length);

                                        String feedlineTrunk = vmap.get("FEEDLINE_TRUNK")==null?"":vmap.get("FEEDLINE_TRUNK").toString();
                                        Switch feedline_trunk = (Switch) feedline_popupView.findViewById(R.id.feedline_trunk);

                                        feedline_name.setText(feedlineName);
                                        feedline_model.setText(feedlineModel);
                                        feedline_length.setText(feedlineLength);
                                        // Stored as the int 1/0 at confirm; other values leave the
                                        // switch at its layout default.
                                        if("1".equals(feedlineTrunk)){
                                            feedline_trunk.setChecked(true);
                                        }else if("0".equals(feedlineTrunk)){
                                            feedline_trunk.setChecked(false);
                                        }

                                    }
                                }else if(type == 67){
                                    String customerName=vmap.get("CUSTOMER_NAME")==null?"":vmap.get("CUSTOMER_NAME").toString() ;
                                    EditText customer_name = (EditText)customer_popupView.findViewById(R.id.customer_name);

                                    String customerNo=vmap.get("CUSTOMER_NO")==null?"":vmap.get("CUSTOMER_NO").toString() ;
                                    EditText customer_no = (EditText)customer_popupView.findViewById(R.id.customer_no);

                                    String customer_abc=vmap.get("CUSTOMER_ABC")==null?"":vmap.get("CUSTOMER_ABC").toString() ;
                                    Spinner customerabc = (Spinner)customer_popupView.findViewById(R.id.customer_abc);

                                    String customerType=vmap.get("CUSTOMER_TYPE")==null?"":vmap.get("CUSTOMER_TYPE").toString() ;
                                    Spinner custome_type = (Spinner)customer_popupView.findViewById(R.id.customer_type);

                                    customer_name.setText(customerName);
                                    customer_no.setText(customerNo);
                                    // Positions 0-3 must follow the entry order of the
                                    // customer_abc spinner. Any other value leaves the current
                                    // selection.
                                    if("A".equals(customer_abc)){
                                        customerabc.setSelection(0);
                                    }
                                    else if("B".equals(customer_abc)){
                                        customerabc.setSelection(1);
                                    }
                                    else if("C".equals(customer_abc)){
                                        customerabc.setSelection(2);
                                    }
                                    else if("ABC".equals(customer_abc)){
                                        customerabc.setSelection(3);
                                    }

                                    // Any value other than ELECTRONIC, including an empty one,
                                    // selects position 1.
                                    if("ELECTRONIC".equals(customerType)){
                                        custome_type.setSelection(0);
                                    }
                                    else
                                        custome_type.setSelection(1);

                                }else if(type == 68){
                                    if("DFWirePole".equals(psrType)){
                                        String wirepoleName = vmap.get("WIREPOLE_NAME")==null?"":vmap.get("WIREPOLE_NAME").toString() ;
                                        EditText wirepole_name = (EditText)wirepole_popupview.findViewById(R.id.wirepole_name);

                                        String wirepoleType = vmap.get("WIREPOLE_TYPE")==null?"":vmap.get("WIREPOLE_TYPE").toString() ;
                                        Spinner wirepole_type=(Spinner)wirepole_popupview.findViewById(R.id.wirepole_type);

                                        wirepole_name.setText(wirepoleName);

                                        // STELL_WIRE_POLE is matched exactly as the confirm
                                        // handler writes it. Other values leave the spinner
                                        // unchanged.
                                        if("CEMENT_WIRE_POLE".equals(wirepoleType)){
                                            wirepole_type.setSelection(0);
                                        }
                                        else if("STELL_WIRE_POLE".equals(wirepoleType)){
                                            wirepole_type.setSelection(1);
                                        }
                                    }
                                }else if(type == 80||type == 801){
                                    if("DFSwitch".equals(psrType)){
                                        String switchName = vmap.get("SWITCH_NAME")==null?"":vmap.get("SWITCH_NAME").toString();
                                        EditText switch_name = (EditText)switch_popupView.findViewById(R.id.switch_name);

                                        String switchState = vmap.get("SWITCH_STATE")==null?"":vmap.get("SWITCH_STATE").toString() ;
                                        Switch switch_state = (Switch)switch_popupView.findViewById(R.id.switch_state);
                                        switch_name.setText(switchName);
                                        // "1" unchecks (闭合) and "0" checks (开启), the mirror of how
                                        // confirm stores the state.
                                        if("1".equals(switchState)){
                                            switch_state.setChecked(false);
                                        }else if("0".equals(switchState)){
                                            switch_state.setChecked(true);
                                        }
                                    }

                                }else if(type == 83){
                                    if("DFCapacitorBank".equals(psrType)){
                                        String capaName = vmap.get("CAPACITORBANK_NAME")==null?"":vmap.get("CAPACITORBANK_NAME").toString();
                                        EditText capa_name = (EditText)capa_popupView.findViewById(R.id.capacitorbank_name);

                                        String capaCap = vmap.get("CAPACITORBANK_CAP")==null?"":vmap.get("CAPACITORBANK_CAP").toString();
                                        EditText capa_cap = (EditText)capa_popupView.findViewById(R.id.capacitorbank_cap);
                                        String capaTan = vmap.get("CAPACITORBANK_TAN")==null?"":vmap.get("CAPACITORBANK_TAN").toString();
                                        EditText capa_tan = (EditText)capa_popupView.findViewById(R.id.capacitorbank_tan);

                                        String capa_loss = vmap.get("CAPACITORBANK_LOSS")==null?"":vmap.get("CAPACITORBANK_LOSS").toString();
                                        Switch capaLoss = (Switch)capa_popupView.findViewById(R.id.capacitorbank_loss);
                                        String capa_ClearanceTag = vmap.get("CAPACITORBANK_CLEARANCETAG")==null?"":vmap.get("CAPACITORBANK_CLEARANCETAG").toString() ;
                                        Switch capaClearanceTag = (Switch)capa_popupView.findViewById(R.id.capacitorbank_ClearanceTag);
                                        // For capacitors, 1 means checked for both clearance and
                                        // loss.
                                        if("1".equals(capa_ClearanceTag)){
                                            capaClearanceTag.setChecked(true);
                                        }else if("0".equals(capa_ClearanceTag)){
                                            capaClearanceTag.setChecked(false);
                                        }
                                        if("1".equals(capa_loss)){
                                            capaLoss.setChecked(true);
                                        }else if("0".equals(capa_loss)){
                                            capaLoss.setChecked(false);
                                        }

                                        capa_name.setText(capaName);
                                        capa_cap.setText(capaCap);
                                        capa_tan.setText(capaTan);
                                    }

                                }else if(type == 82||type == 84){
                                    String formerName= vmap.get("DISTRIBUTIONTRANSFORMER_NAME")==null?"":vmap.get("DISTRIBUTIONTRANSFORMER_NAME").toString();
                                    EditText former_name = (EditText)distributiontransformerView.findViewById(R.id.distributiontransformer_name);

                                    String formerBh= vmap.get("DISTRIBUTIONTRANSFORMER_BH")==null?"":vmap.get("DISTRIBUTIONTRANSFORMER_BH").toString();
                                    EditText former_bh = (EditText)distributiontransformerView.findViewById(R.id.distributiontransformer_bh);

                                    String formerModel= vmap.get("DISTRIBUTIONTRANSFORMER_MODEL")==null?"":vmap.get("DISTRIBUTIONTRANSFORMER_MODEL").toString();
                                    EditText former_model = (EditText)distributiontransformerView.findViewById(R.id.distributiontransformer_model);

                                    String former_type = vmap.get("DISTRIBUTIONTRANSFORMER_TYPE")==null?"":vmap.get("DISTRIBUTIONTRANSFORMER_TYPE").toString();
                                    Switch formertype = (Switch)distributiontransformerView.findViewById(R.id.distributiontransformer_type);

                                    String former_loss = vmap.get("DISTRIBUTIONTRANSFORMER_LOSS")==null?"":vmap.get("DISTRIBUTIONTRANSFORMER_LOSS").toString();
                                    Switch formerLoss = (Switch)distributiontransformerView.findViewById(R.id.distributiontransformer_loss);

                                    isLoss = former_loss;
                                    Log.e("former_loss:",former_loss);
                                    // The type is set before the loss. Its listener overwrites the
                                    // loss switch, and the stored loss applied next takes
                                    // precedence.
                                    if("PUBLIC".equals(former_type)){
                                        formertype.setChecked(false);
                                    }
                                    else if("PRIVATE".equals(former_type)){
                                        formertype.setChecked(true);
                                    }
                                    //损耗为"1"或空时开关关闭
                                    if(!"1".equals(former_loss) && !"".equals(former_loss)){
                                        formerLoss.setChecked(true);
                                    }else
                                        formerLoss.setChecked(false);

                                    String former_ClearanceTag = vmap.get("DISTRIBUTIONTRANSFORMER_CLEARANCETAG")==null?"":vmap.get("DISTRIBUTIONTRANSFORMER_CLEARANCETAG").toString();
                                    Switch formerClearanceTag = (Switch)distributiontransformerView.findViewById(R.id.distributiontransformer_ClearanceTag);
                                    if("1".equals(former_ClearanceTag)){
                                        formerClearanceTag.setChecked(true);
                                    }else if("0".equals(former_ClearanceTag)){
                                        formerClearanceTag.setChecked(false);
                                    }
                                    former_model.setText(formerModel);
                                    former_name.setText(formerName);
                                    former_bh.setText(formerBh);
                                }
                            }
                        }
                    }
                }
                //点击背景消失
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Outside touches close the dialog without saving, like the back arrow but without
                // resetting autoDrawDxFlag and update_map.
                mPopupWindow.setTouchable(true);
                mPopupWindow.setOutsideTouchable(true);
                // The back arrow discards the dialog: it resets autoDrawDxFlag and clears
                // update_map so a cancelled edit does not reach the shape update.
                if (backToolbar != null) {
                    backToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mPopupWindow && mPopupWindow.isShowing()) {
                                //自动画线标识
                                autoDrawDxFlag = 0;
                                update_map = null;
                                mPopupWindow.dismiss();

                                //初始化页面数据
                                feedline_popupView =null;
                                switch_popupView =null;
                                if (null == mPopupWindow) {
                                    Log.e("关闭参数设置框-MainActivity", "null == mPopupWindow");
                                }
                            }
                        }
                    });
                }
                //完成按钮监听事件
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each branch validates, reuses the stored ids, replaces the uuid's entry
                        // and nulls its view so the next dialog is inflated fresh. A failed check
                        // returns before the dismiss, so the dialog stays open.
                        if (null != mPopupWindow && mPopupWindow.isShowing()) {

                            if(type == 55){
                                final EditText feedline_name = (EditText) feedline_popupView.findViewById(R.id.feedline_name);
                                final EditText feedline_model = (EditText) feedline_popupView.findViewById(R.id.feedline_model);
                                final EditText feedline_length = (EditText) feedline_popupView.findViewById(R.id.feedline_length);
                                final Switch feedline_trunk = (Switch) feedline_popupView.findViewById(R.id.feedline_trunk);

                                String feedline_model_text = feedline_model.getText() ==null?"":feedline_model.getText().toString();
                                String feedline_name_text = feedline_name.getText() ==null?"":feedline_name.getText().toString();
                                String feedline_length_text = feedline_length.getText() ==null ? "":feedline_length.getText().toString();
                                boolean feedlineTrunk_check = feedline_trunk.isChecked();

                                Map paramMap = new HashMap<>();
                                int trunk = 0;
                                if(feedlineTrunk_check){
                                    trunk = 1;
                                }

                                // Checks run in the order model, length, name; only the first
                                // empty field is reported.
                                if("".equals(feedline_model_text)){
                                    Toast.makeText(GraphicsActivity.this,"导线型号不能为空！",Toast.LENGTH_LONG).show();
                                    return;
                                }else if("".equals(feedline_length_text)){
                                    Toast.makeText(GraphicsActivity.this,"导线长度不能为空！",Toast.LENGTH_LONG).show();
                                    return;
                                }else if("".equals(feedline_name_text)){
                                    Toast.makeText(GraphicsActivity.this,"导线名称不能为空！",Toast.LENGTH_LONG).show();
                                    return;
                                }

                                String feed_id = tools.getUUID();
                                String terminal_rawid1 = tools.getUUID();
                                String terminal_rawid2 = tools.getUUID();


                                Map m1 = new HashMap<>();
                                update_map = new HashMap<>();
                                update_map.put("trunk",trunk);
                                // Shape label as model/length in metres, for example model "X"
                                // with length "50" gives "X/50m".
                                auto_displayText = feedline_model_text+"/"+feedline_length_text+"m";
                                update_map.put("displayText",auto_displayText);

                                // Existing ids are reused so a device keeps its identity across
                                // edits. A stored entry must contain every key read here, or
                                // toString throws NullPointerException.
                                Map vmap = jsonMap.get(uuid);
                                psr_param_map = vmap;
                                if(vmap!=null){
                                    feed_id = vmap.get("FEEDLINE_RAWID").toString();
                                    terminal_rawid1 = vmap.get("TERMINAL_RAWID1").toString();
                                    terminal_rawid2 = vmap.get("TERMINAL_RAWID2").toString();
                                    jsonMap.remove(uuid);
                                }
                                paramMap.put("FEEDLINE_NAME", feedline_name_text);
                                paramMap.put("FEEDLINE_MODEL", feedline_model_text);
                                paramMap.put("FEEDLINE_LENGTH", feedline_length_text);
                                paramMap.put("TYPE", "DFDistributionACLineSegment");
                                paramMap.put("FEEDLINE_TRUNK", trunk);
                                paramMap.put("FEEDLINE_RAWID", feed_id);
                                paramMap.put("TERMINAL_RAWID1", terminal_rawid1);
                                paramMap.put("TERMINAL_RAWID2", terminal_rawid2);

                                // Becomes the default model for the next line dialog.
                                feedlineNo = feedline_model_text;
                                jsonMap.put(uuid,paramMap);
                                feedline_popupView =null;

                            }else if(type == 81){
                                final EditText OUTLINE_NAME =(EditText)outline_popupView.findViewById(R.id.distline_name);
                                final EditText sub_name = (EditText)outline_popupView.findViewById(R.id.sub_name);
                                final EditText distline_name = (EditText)outline_popupView.findViewById(R.id.distline_name);

                                String outline_name_text = OUTLINE_NAME.getText() ==null?"":OUTLINE_NAME.getText().toString();
                                String sub_name_text =sub_name.getText() ==null ?"":sub_name.getText().toString();
                                String distline_name_text =distline_name.getText() ==null?"":distline_name.getText().toString();
                                // Checks run in the order substation, distribution line, outline
                                // name.
                                if("".equals(sub_name_text)){
                                    Toast.makeText(GraphicsActivity.this,"变电站名称不能为空！",Toast.LENGTH_LONG).show();
                                    return;
                                }else if("".equals(distline_name_text)){
                                    Toast.makeText(GraphicsActivity.this,"配线名称不能为空！",Toast.LENGTH_LONG).show();
                                    return;
                                }else if("".equals(outline_name_text)){
                                    Toast.makeText(GraphicsActivity.this,"出线名称不能为空！",Toast.LENGTH_LONG).show();
                                    return;
                                }

                                update_map = new HashMap<>();
                                update_map.put("displayText",outline_name_text);
                                update_map.put("uuid",uuid);
                                Map vmap = jsonMap.get(uuid);
                                psr_param_map = vmap;
                                String outline_id = tools.getUUID();
                                String terminal_rawid = tools.getUUID();
                                String distributiontransformer_rawid = tools.getUUID();
                                String sub_rawid = tools.getUUID();
                                String company_rawid = tools.getUUID();
                                String distline_rawid = tools.getUUID();
                                String distline_meas_id = tools.getUUID();
                                // A new outline gets an empty year-month here. Save fills
                                // OUTLINE_YEARMONTH only for shapes with no entry at all, so an
                                // entry created here keeps it empty.
                                String outline_yearmonth = "";
                                if(vmap!=null){

                                    outline_id = vmap.get("OUTLINE_RAWID").toString();
                                    terminal_rawid = vmap.get("TERMINAL_RAWID").toString();
                                    distributiontransformer_rawid = vmap.get("DISTRIBUTIONTRANSFORMER_RAWID").toString();
                                    sub_rawid = vmap.get("SUB_RAWID").toString();
                                    company_rawid = vmap.get("COMPANY_RAWID").toString();
                                    distline_rawid = vmap.get("DISTLINE_RAWID").toString();
                                    outline_yearmonth = vmap.get("OUTLINE_YEARMONTH").toString();
                                    distline_meas_id = vmap.get("DISTLINE_MEAS_ID").toString();

                                    jsonMap.remove(uuid);
                                }

                                Map paramMap = new HashMap<>();
                                paramMap.put("DISTLINE_NAME",distline_name_text);
                                paramMap.put("OUTLINE_NAME",outline_name_text);
                                paramMap.put("SUB_NAME",sub_name_text);
                                paramMap.put("SUB_RAWID",sub_rawid);
                                paramMap.put("OUTLINE_RAWID",outline_id);
                                paramMap.put("TERMINAL_RAWID",terminal_rawid);
                                paramMap.put("DISTRIBUTIONTRANSFORMER_RAWID",distributiontransformer_rawid);
                                paramMap.put("DISTLINE_RAWID",distline_rawid);
                                paramMap.put("COMPANY_RAWID",company_rawid);
                                paramMap.put("OUTLINE_YEARMONTH",outline_yearmonth);
                                paramMap.put("DISTLINE_MEAS_ID",distline_meas_id);
                                jsonMap.put(uuid,paramMap);
                                outline_popupView =null;

                            }else if(type == 67){
                                final EditText customer_name = (EditText) customer_popupView.findViewById(R.id.customer_name);
                                final EditText customer_no = (EditText) customer_popupView.findViewById(R.id.customer_no);
                                final Spinner customer_abc = (Spinner) customer_popupView.findViewById(R.id.customer_abc);
                                final Spinner customer_type = (Spinner) customer_popupView.findViewById(R.id.customer_type);

                                String customer_name_text = customer_name.getText() ==null?"":customer_name.getText().toString();
                                String customer_no_text =customer_no.getText() ==null ?"":customer_no.getText().toString();
                                // The spinner text is stored as shown. getSelectedItem() is null
                                // on an empty spinner, so toString would throw.
                                String customer_abc_text =customer_abc.getSelectedItem().toString();
                                String customer_type_text =customer_type.getSelectedItem().toString();

                                update_map = new HashMap<>();
                                update_map.put("displayText",customer_name_text);

                                Map vmap = jsonMap.get(uuid);
                                String customer_id = tools.getUUID();
                                String terminal_rawid1 = tools.getUUID();
                                String terminal_rawid2 = tools.getUUID();
                                // Stored ids are reused only from a non-empty entry.
                                if(vmap!= null && vmap.size()!=0){
                                    customer_id = vmap.get("CUSTOMER_RAWID").toString();
                                    terminal_rawid1 = vmap.get("TERMINAL_RAWID1").toString();
                                    terminal_rawid2 = vmap.get("TERMINAL_RAWID2").toString();
                                    jsonMap.remove(uuid);}

                                Map paramMap = new HashMap<>();
                                // Only "电子式" maps to ELECTRONIC; every other choice maps to
                                // MECHANICAL.
                                if("电子式".equals(customer_type_text)){
                                    paramMap.put("CUSTOMER_TYPE", "ELECTRONIC");
                                }else
                                    paramMap.put("CUSTOMER_TYPE", "MECHANICAL");
                                paramMap.put("CUSTOMER_NAME", customer_name_text);
                                paramMap.put("CUSTOMER_NO", customer_no_text);
                                paramMap.put("CUSTOMER_ABC", customer_abc_text);
                                paramMap.put("TYPE", "DFCustomer");
                                paramMap.put("CUSTOMER_RAWID",customer_id);
                                paramMap.put("TERMINAL_RAWID1",terminal_rawid1);
                                paramMap.put("TERMINAL_RAWID2",terminal_rawid2);
                                jsonMap.put(uuid,paramMap);

                                switch_popupView =null;

                            }else if(type == 68){
                                Map vmap = jsonMap.get(uuid);
                                psr_param_map = vmap;
                                String wirepole_id = tools.getUUID();
                                if(vmap!= null){
                                    wirepole_id = vmap.get("WIREPOLE_RAWID").toString();
                                    jsonMap.remove(uuid);}

                                final EditText wirepole_name = (EditText) wirepole_popupview.findViewById(R.id.wirepole_name);
                                final Spinner wirepole_type = (Spinner) wirepole_popupview.findViewById(R.id.wirepole_type);

                                String wirepole_name_text = wirepole_name.getText() ==null?"":wirepole_name.getText().toString();
                                String wirepole_type_text =wirepole_type.getSelectedItem().toString();

                                String wt="";
                                Map paramMap = new HashMap<>();

                                // Neither label matches: WIREPOLE_TYPE is stored as an empty
                                // string.
                                if("水泥杆".equals(wirepole_type_text)){
                                    wt = "CEMENT_WIRE_POLE";
                                }else if("钢管杆".equals(wirepole_type_text)){
                                    wt = "STELL_WIRE_POLE";
                                }

                                update_map = new HashMap<>();
                                update_map.put("displayText",wirepole_name_text);
                                paramMap.put("WIREPOLE_NAME", wirepole_name_text);
                                paramMap.put("WIREPOLE_TYPE", wt);
                                paramMap.put("TYPE", "DFWirePole");
                                paramMap.put("WIREPOLE_RAWID",wirepole_id);
                                jsonMap.put(uuid,paramMap);

                                wirepole_popupview =null;

                            }else if(type == 83){
                                final EditText capa_name = (EditText)capa_popupView.findViewById(R.id.capacitorbank_name);
                                final EditText capa_cap = (EditText)capa_popupView.findViewById(R.id.capacitorbank_cap);
                                final EditText capa_tan = (EditText)capa_popupView.findViewById(R.id.capacitorbank_tan);
                                final Switch capa_loss = (Switch) capa_popupView.findViewById(R.id.capacitorbank_loss);
                                final Switch capa_clearancetag = (Switch) capa_popupView.findViewById(R.id.capacitorbank_ClearanceTag);

                                int loss = 0;
                                int clearancetag = 0;
                                if(capa_loss.isChecked()){
                                    loss = 1;
                                }
                                if(capa_clearancetag.isChecked()){
                                    clearancetag = 1;
                                }

                                String capa_name_text = capa_name.getText() ==null?"":capa_name.getText().toString();
                                String capa_cap_text =capa_cap.getText() ==null ? "":capa_cap.getText().toString();
                                String capa_tan_text =capa_tan.getText() ==null ? "":capa_tan.getText().toString();

                                // Only the name is required; capacity and tan may stay empty.
                                if("".equals(capa_name_text)){
                                    Toast.makeText(GraphicsActivity.this,"电容名称不能为空！",Toast.LENGTH_LONG).show();
                                    return;
                                }

                                Map paramMap = new HashMap<>();
                                String cname = "";
                                // With capacity, the label reads name/capacity(kvar), for example
                                // "C1/100(kvar)". With an empty capacity it is just the name.
                                cname = capa_cap_text.equals("")?capa_name_text:capa_name_text+"/"+capa_cap_text+"(kvar)";

                                update_map = new HashMap<>();
                                update_map.put("displayText",cname);
                                update_map.put("clearancetag",clearancetag);

                                Map vmap = jsonMap.get(uuid);
                                psr_param_map = vmap;
                                String capa_id = tools.getUUID();
                                String terminal_rawid1 = tools.getUUID();
                                String terminal_rawid2 = tools.getUUID();
                                String tag_id = tools.getUUID();
                                String capacitorbank_meas_id = tools.getUUID();
                                if(vmap!= null){
                                    capa_id = vmap.get("CAPACITORBANK_RAWID").toString();
                                    terminal_rawid1 = vmap.get("TERMINAL_RAWID1").toString();
                                    terminal_rawid2 = vmap.get("TERMINAL_RAWID2").toString();
                                    tag_id  = vmap.get("CAPACITORBANK_TAG_ID").toString();
                                    capacitorbank_meas_id = vmap.get("CAPACITORBANK_MEAS_ID").toString();
                                    jsonMap.remove(uuid);}

                                paramMap.put("CAPACITORBANK_NAME", capa_name_text);
                                paramMap.put("TYPE", "DFCapacitorBank");
                                paramMap.put("CAPACITORBANK_CAP", capa_cap_text);
                                paramMap.put("CAPACITORBANK_TAN", capa_tan_text);
                                paramMap.put("CAPACITORBANK_LOSS", loss);
                                paramMap.put("CAPACITORBANK_CLEARANCETAG", clearancetag);
                                paramMap.put("CAPACITORBANK_RAWID",capa_id);
                                paramMap.put("CAPACITORBANK_TAG_ID",tag_id);
                                paramMap.put("TERMINAL_RAWID1",terminal_rawid1);
                                paramMap.put("TERMINAL_RAWID2",terminal_rawid2);
                                paramMap.put("CAPACITORBANK_MEAS_ID",capacitorbank_meas_id);
                                jsonMap.put(uuid,paramMap);

                                capa_popupView=null;

                            }else if(type == 82||type == 84){
                                final EditText former_name = (EditText)distributiontransformerView.findViewById(R.id.distributiontransformer_name);
                                final EditText former_bh = (EditText)distributiontransformerView.findViewById(R.id.distributiontransformer_bh);
                                final EditText former_model = (EditText)distributiontransformerView.findViewById(R.id.distributiontransformer_model);
                                final Switch former_type = (Switch)distributiontransformerView.findViewById(R.id.distributiontransformer_type);
                                final Switch former_loss = (Switch)distributiontransformerView.findViewById(R.id.distributiontransformer_loss);
                                final Switch former_clearancetag = (Switch) distributiontransformerView.findViewById(R.id.distributiontransformer_ClearanceTag);

                                String former_name_text = former_name.getText() ==null?"":former_name.getText().toString();
                                String former_bh_text =former_bh.getText() ==null ? "":former_bh.getText().toString();
                                String former_model_text =former_model.getText() ==null ? "":former_model.getText().toString();

                                if("".equals(former_model_text)){
                                    Toast.makeText(GraphicsActivity.this,"配变型号不能为空！",Toast.LENGTH_LONG).show();
                                    return;
                                }else if("".equals(former_name_text)){
                                    Toast.makeText(GraphicsActivity.this,"配变名称不能为空！",Toast.LENGTH_LONG).show();
                                    return;
                                }


                                Map paramMap = new HashMap<>();
                                // type is reassigned so the shape update below gets 84 for 专变 and
                                // 82 for 公变, and the device can switch between the two shape
                                // types.
                                if(former_type.isChecked()){
                                    dType="PRIVATE";
                                    type = 84;
                                }
                                else {
                                    dType="PUBLIC";
                                    type = 82;
                                }
                                //开关打开表示不计算损耗，存为0
                                int loss =0;
                                if(former_loss.isChecked()){
                                    loss = 0;
                                }else loss = 1;

                                int clearancetag = 0;
                                if(former_clearancetag.isChecked()){
                                    clearancetag = 1;
                                }
                                // An existing update_map is reused, so keys left from an earlier
                                // confirmation, such as swState or uuid, travel with this one.
                                if(update_map==null)
                                    update_map=new HashMap<>();
                                update_map.put("displayText",former_name_text);
                                update_map.put("clearancetag",clearancetag);

                                Map vmap = jsonMap.get(uuid);
                                String former_id = tools.getUUID();
                                String terminal_rawid1 = tools.getUUID();
                                String terminal_rawid2 = tools.getUUID();
                                String tag_id = tools.getUUID();
                                String distributiontransformer_meas_id = tools.getUUID();
                                String district_meas_id = tools.getUUID();
                                String distric_id = tools.getUUID();

                                psr_param_map = vmap;

                                if(vmap!= null && vmap.size() != 0){
                                    former_id = vmap.get("DISTRIBUTIONTRANSFORMER_RAWID").toString();
                                    terminal_rawid1 = vmap.get("TERMINAL_RAWID1").toString();
                                    terminal_rawid2 = vmap.get("TERMINAL_RAWID2").toString();
                                    pb_type = vmap.get("DISTRIBUTIONTRANSFORMER_TYPE").toString();
                                    tag_id = vmap.get("DISTRIBUTIONTRANSFORMER_TAG_ID").toString();
                                    distributiontransformer_meas_id = vmap.get("DISTRIBUTIONTRANSFORMER_MEAS_ID").toString();
                                    district_meas_id = vmap.get("DISTRICT_MEAS_ID").toString();
                                    distric_id = vmap.get("DISTRICT_ID").toString();

                                    jsonMap.remove(uuid);

                                }
                                // pb_type is a field and is only overwritten when an entry exists,
                                // so it can still hold a type read in an earlier edit. dType and
                                // uuid are sent only when the stored type differs from the new
                                // one.
                                if (pb_type!=null && !"".equals(pb_type) && !dType.equals(pb_type)) {
                                        update_map.put("dType",dType);
                                        update_map.put("uuid",uuid);
                                }

                                paramMap.put("DISTRIBUTIONTRANSFORMER_NAME", former_name_text);
                                paramMap.put("TYPE", "DFDistributionTransformer");
                                paramMap.put("DISTRIBUTIONTRANSFORMER_BH", former_bh_text);
                                paramMap.put("DISTRIBUTIONTRANSFORMER_MODEL", former_model_text);
                                paramMap.put("DISTRIBUTIONTRANSFORMER_TYPE", dType);
                                paramMap.put("DISTRIBUTIONTRANSFORMER_RAWID",former_id);
                                paramMap.put("DISTRIBUTIONTRANSFORMER_LOSS",loss);
                                paramMap.put("DISTRIBUTIONTRANSFORMER_CLEARANCETAG",clearancetag);
                                paramMap.put("DISTRIBUTIONTRANSFORMER_TAG_ID",tag_id);
                                paramMap.put("TERMINAL_RAWID1",terminal_rawid1);
                                paramMap.put("TERMINAL_RAWID2",terminal_rawid2);
                                paramMap.put("DISTRIBUTIONTRANSFORMER_MEAS_ID",distributiontransformer_meas_id);
                                paramMap.put("DISTRICT_MEAS_ID",district_meas_id);
                                paramMap.put("DISTRICT_ID",distric_id);

                                // Becomes the default model for the next transformer dialog.
                                distformerNo=former_model_text;
                                jsonMap.put(uuid,paramMap);

                                distributiontransformerView=null;

                            }else if(type == 80||type == 801){

                                final EditText switch_name = (EditText)switch_popupView.findViewById(R.id.switch_name);
                                final Switch switch_state = (Switch) switch_popupView.findViewById(R.id.switch_state);

                                String switch_name_text = switch_name.getText() ==null?"":switch_name.getText().toString();

                                if("".equals(switch_name_text)){
                                    Toast.makeText(GraphicsActivity.this,"开关名称不能为空！",Toast.LENGTH_LONG).show();
                                    return;
                                }

                                update_map = new HashMap<>();
                                update_map.put("displayText",switch_name_text);

                                Map vmap = jsonMap.get(uuid);
                                psr_param_map = vmap;
                                String switch_id = tools.getUUID();
                                String terminal_rawid1 = tools.getUUID();
                                String terminal_rawid2 = tools.getUUID();
                                String switch_meas_id = tools.getUUID();
                                if(vmap!= null) {
                                    switch_id = vmap.get("SWITCH_RAWID").toString();
                                    terminal_rawid1 = vmap.get("TERMINAL_RAWID1").toString();
                                    terminal_rawid2 = vmap.get("TERMINAL_RAWID2").toString();
                                    switch_type = vmap.get("SWITCH_STATE").toString();
                                    switch_meas_id = vmap.get("SWITCH_MEAS_ID").toString();
                                    jsonMap.remove(uuid);
                                }
                                // Checked (开启) is state 0 and unchecked (闭合) is state 1.
                                int swState =0;
                                if(switch_state.isChecked()){
                                    swState = 0;
                                    sState = "0";
                                }
                                else {
                                    swState = 1;
                                    sState = "1";
                                }
                                // switch_type is a field and is only overwritten when an entry
                                // exists. swState and uuid are sent only when the new state
                                // differs from the stored one.
                                if(switch_type!=null && !"".equals(switch_type)){
                                    if(!(swState+"").equals(switch_type)){
                                        update_map.put("swState",swState);
                                        update_map.put("uuid",uuid);
                                    }
                                }
                                Map paramMap = new HashMap<>();
                                paramMap.put("SWITCH_NAME", switch_name_text);
                                paramMap.put("TYPE", "DFSwitch");
                                paramMap.put("SWITCH_STATE", swState+"");
                                paramMap.put("SWITCH_RAWID",switch_id);
                                paramMap.put("TERMINAL_RAWID1",terminal_rawid1);
                                paramMap.put("TERMINAL_RAWID2",terminal_rawid2);
                                paramMap.put("SWITCH_MEAS_ID",switch_meas_id);

                                jsonMap.put(uuid,paramMap);

                                switch_popupView=null;
                            }

                            // The dialog closes before the shape is updated.
                            mPopupWindow.dismiss();

                            if (null == mPopupWindow) {
                                Log.e("保存参数设置框-MainActivity", "null == mPopupWindow");
                            }

                            // Applies update_map to the shape. For transformers, type may have
                            // just changed between 82 and 84.
                            addOrUpdateShapeByPoints(type,auto_dp,move_dp,update_map);
                            // Reselects the same shape id once the update is done.
                            hlp.setSelectedShapeID(hlp.getSelectedShapeID());
                        }
                    }
                });
                // Anchored to fullV; the dialog's own size makes it cover the screen.
                mPopupWindow.showAsDropDown(fullV);
            }
        });


    }
}
