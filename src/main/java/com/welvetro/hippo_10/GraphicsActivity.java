/*
 * Runs an editor for one stored drawing of distribution-line devices laid over an AMap map. Shapes
 * live as JSON content in the graphics helper hlp, and each shape's device parameters live in
 * jsonMap under that shape's uuid; mapUtil converts between latitude/longitude and canvas
 * coordinates once a map centre is known. onCreate loads the record, creates the graph view, wires
 * the buttons, loads the content and only then sets up the map. Parameter popups,
 * addOrUpdateShapeByPoints and MyCmdObserver cooperate through update_map and autoDrawDxFlag. Save
 * writes everything through GraphicsContentDao and uploads an archive; diff analysis compares the
 * saved drawing with its source record by uuid.
 */
package com.welvetro.hippo_10;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.autonavi.amap.mapcore.DPoint;
import com.welvetro.hippo_10.adapter.DropdownAdapterList;
import com.welvetro.hippo_10.component.PositionUtil;
import com.welvetro.hippo_10.component.SFTPUtils;
import com.welvetro.hippo_10.component.Tools;
import com.welvetro.hippo_10.dao.GraphicsContent;
import com.welvetro.hippo_10.dao.GraphicsContentDao;
import com.welvetro.hippo_10.entitv.DFDiffExcelInfo;
import com.welvetro.hippo_10.entitv.DFDiffInfo;
import com.welvetro.hippo_10.entitv.FloatPoint;
import com.welvetro.hippo_10.extend.mylistview.MyListView;

import galroria.core.galroriaJNI;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import brimeria.touchvg.IGraphView;
import brimeria.touchvg.IViewHelper;
import brimeria.touchvg.ViewFactory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import com.welvetro.hippo_10.entitv.DoublePoint;
import brimeria.touchvg.core.Point2d;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import com.welvetro.hippo_10.adapter.DiffTableAdapter;
import com.welvetro.hippo_10.component.ScreenUtils;
import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.Spinner;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.welvetro.hippo_10.activity.MapsActivity;
import com.welvetro.hippo_10.util.CommonUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.BaseAdapter;
import brimeria.touchvg.core.CmdObserverDefault;
import brimeria.touchvg.core.GiGraphics;
import brimeria.touchvg.core.MgBaseShape;
import brimeria.touchvg.core.MgMotion;
import brimeria.touchvg.core.MgShape;

/**
 * The activity is its own listener for four things: the graph view's first regeneration (to start
 * undo recording), canvas zoom changes (kept in step with the map in onZoomChanged), map loading,
 * and AMap location updates (onLocationChanged). Everything in the editor shares hlp, jsonMap and
 * mapUtil through fields of this one object, so popups, buttons and the command observer all read
 * and write the same state.
 */
public class GraphicsActivity extends BaseActivity implements IGraphView.OnFirstRegenListener,
        IGraphView.OnZoomChangedListener,AMap.OnMapLoadedListener,AMapLocationListener {

    /**
     * These accessors let code that holds the activity reach the graphics helper and the lock and
     * source values read from the stored record in onCreate; they are plain reads and writes of
     * the fields.
     */
    public IViewHelper getHlp() {
        return hlp;
    }
    public void setHlp(IViewHelper hlp) {
        this.hlp = hlp;
    }

    public int getLock() {
        return lock;
    }

    public int getSource() {
        return source;
    }

    /**
     * Request code used both for the camera-permission request in testScan and for the scanner
     * activity started by doScan, so both result callbacks branch on this one value.
     */
    private static final int SCANNING_REQUEST_CODE = 1;
    private static long lastClickTime;
    private DropdownAdapter adapter;
    /**
     * auto_displayText and auto_uuid are the label and uuid that onShapeAdded gives the next added
     * shape while autoDrawDxFlag is -1; the feed-line confirm also rebuilds auto_displayText as
     * "model/lengthm".
     */
    private String auto_displayText;
    private FloatPoint auto_dp;
    private String auto_uuid;
    ImageButton btn_customer_scan;
    ImageView btn_model_select;
    private Button button;
    private View capa_popupView;
    private View checkinfo_popuView;
    EditText customer_no;
    private View customer_popupView;
    private LinearLayout customerll;
    private LinkedList<String> data_list;
    private DFDiffInfo dfDiffInfo;
    private List<DFDiffInfo> dfDiffInfos;
    private View diff_info;
    private View distributiontransformerView;
    private EditText editText;
    private List<DFDiffExcelInfo> excelInfoList;
    View f_layout;
    EditText f_model;
    private FloatingActionButton fab;
    private View feedline_popupView;
    private View fullV;
    private DropdownAdapterList gAdapter;
    private ImageButton imageButton;
    private ImageView imageView;
    private String isLoss;
    /**
     * Device parameters of the drawing, keyed by shape uuid, plus the special key "10000" that
     * holds outline data while no outline shape carries them. Loaded from the record's parameter
     * JSON in onCreate, edited by the popups and the observer, pruned and completed during save,
     * and written back as the record's parameter column.
     */
    public Map<String, Map> jsonMap;
    private ListPopupWindow listPopupWindow;
    private ListView listView;
    private LinearLayout llSub;
    private MyListView mListView1;
    private MyListView mListView2;
    LocationManager mLocationManager;
    private PopupWindow mPopupWindow;
    private View mainV;
    /**
     * Recently used model names shown in the left column of the model dropdown, read from the
     * database for the current device type; models holds the full catalogue list from resources
     * for the right column.
     */
    private String[] modelsusually;
    public MotionEvent motionEvent;
    private FloatPoint move_dp;
    private MyLocationStyle myLocationStyle;
    private View outline_popupView;
    /**
     * Transformer type (PUBLIC or PRIVATE) read from the edited shape's stored parameters during
     * confirm; when it differs from the newly chosen type the confirm asks for the transformer
     * symbol to be redrawn.
     */
    private String pb_type;
    private PopupWindow pop;
    private int pop_height;
    private SFTPUtils sftp;
    /**
     * shapeid, uuid and type describe the one shape selected when the parameter popup opened. The
     * confirm listener reads them later, and for transformers it may change type between 82 and 84
     * before passing it on.
     */
    private int shapeid;
    private GraphicsContent sourceGraphicsContent;
    private String sourceOutName;
    private View switch_popupView;
    /**
     * Stored SWITCH_STATE string of the switch being edited, compared with the newly chosen state
     * to decide whether the switch symbol has to be replaced.
     */
    private String switch_type;
    private ListView tableListView;
    private LinearLayout tool_h;
    private LinearLayout tool_r;
    private LinearLayout tool_v;
    private Toolbar toolbar;
    private EditText transModel;
    private int type;
    private String uuid;
    float viewScale;
    private View wirepole_popupview;
    private Context xContext;
    private EditText subNameText;

    private galroriaJNI galroRia;
    /**
     * Created when the activity object is built, before any view exists; createGraphView later
     * attaches it to the frame layout, and every drawing, content and selection call in this class
     * goes through it.
     */
    protected IViewHelper hlp = ViewFactory.createHelper();
    private String graphicName = "";
    /**
     * Shape JSON of the record as loaded, handed to hlp in onCreate; setFeedTrunkAndWireContent
     * also writes an edited copy here.
     */
    public String graphicContent = "";
    /**
     * Raw parameter JSON of the record; a null or empty value makes onCreate start jsonMap as an
     * empty map.
     */
    private String graphicParam = "";
    /**
     * Image id of the record, used as the PNG name on save and to read the record back for the
     * upload.
     */
    private String image_id = "";

    private String state = null;                               // 地图位置 <边界点纬度-经度-中心点纬度-经度>
    private int lock=0;                                     // 编辑锁定
    private int source=0;                                   // 来源

    /**
     * Name the record had when opened; for a drawing derived from another record (source not 0)
     * every save stores this name again.
     */
    private String currname = "";
    private String feed_id = "";
    private String meterbox_id = "";
    private Tools tools = new Tools();
    /**
     * Text field that the next scan result fills; it is set to null after use, so a result
     * arriving with no field waiting is dropped.
     */
    private EditText currentScan = null;
    private int spid = 0;
    /**
     * Raised only while the back key runs the save click, so that save shows no success toast.
     */
    private boolean isBackKey = false;
    /**
     * Set when a save has reached the database update; onKeyDown reads it to decide whether to
     * leave the activity.
     */
    private boolean isSaveFinish = false;
    /**
     * Last feed-line model confirmed in the parameter popup; it prefills the next feed-line popup
     * and is the label header for newly added type 65591 shapes.
     */
    public String feedlineNo = "";
    /**
     * Length passed to the label builder for new shapes; for type 65591 shapes it is replaced by
     * the map distance between the first two points whenever mapUtil exists, so 50 is used only
     * before the map is ready.
     */
    public float defaultLength = 50.0F;
    /**
     * Last confirmed transformer model; it prefills the next transformer popup and heads the label
     * of newly added type 65618 shapes.
     */
    public String distformerNo = "";
    /**
     * dType and sState keep the transformer type and switch state strings chosen in the last
     * confirm of those popups.
     */
    public String dType = "";
    public String sState = "";
    /**
     * Parameters stored for the shape last edited in the popup, captured from jsonMap before the
     * confirm replaces them.
     */
    private Map psr_param_map = new HashMap<>();

    private final static String TAG = "Hippo";

    /**
     * Database id of the open record; save updates this row and diff analysis reads it back.
     */
    private int graphicId;
    private GraphicsContentDao graphicsContentDao;

    /**
     * Relative folder for the helper's instance-state files and the "undo" record started in
     * onFirstRegen.
     */
    protected static final String PATH = "mnt/sdcard/TouchVG/";
    private static final String VGFILE = "demo.vg";

    private com.welvetro.hippo_10.adapter.DropdownAdapter subNameAdapter;
    private android.widget.PopupWindow sub_namePop; //定义弹出式窗体

    public ImageButton fix_button;

    private String[] models;

    /**
     * Id of the outline shape as reported by tools.getOutLineId during save; it starts at 10000,
     * the same id that generated outline shapes are given.
     */
    public int outLineId = 10000;

    public boolean isRedo = false;
    /**
     * Converter between latitude/longitude and canvas coordinates. It stays null until a map
     * centre is known, from the stored state, the first AMap location update, or the first point
     * of an imported outline; every method that converts points relies on it being set.
     */
    public CadAMapUtil mapUtil = null;

    /**
     * Set when a newly drawn outline picked up the parameters kept under key "10000".
     */
    private boolean _isoutline = false;

    /**
     * Uuid of the outline shape that picked up the "10000" entry; save copies that shape's
     * parameters back under "10000" once the outline shape has been deleted.
     */
    private String outline_uuid = "";

    /**
     * Continuous AMap location client created in initMapView; onDestroy destroys it when it
     * exists.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;

    private boolean isFirst = false; //第一次显示定位点

    private LatLng ll_center = null; // 画布的中心点对应的LatLng
    private LatLng ll_outline = null; // 地图初始视角的LatLng

    /**
     * First imported outline point. The first one found during an import moves the camera and
     * creates mapUtil; save uses it for a two-field state when ll_center is null.
     */
    private LatLng llat = null;

    /**
     * Mode switch shared with the observer and the parameter popup. At 0, addOrUpdateShapeByPoints
     * updates existing shapes from update_map; at any other value it draws a new segment from two
     * points. At -1 the next added shape takes auto_uuid and auto_displayText and the flag drops
     * back to 0, and the parameter button skips its selection checks.
     */
    public int autoDrawDxFlag = 0;

    /**
     * Pending result of a parameter confirm: displayText, and depending on the type also uuid,
     * swState, dType, clearancetag or trunk. The observer labels shapes from it while it is
     * non-empty, addOrUpdateShapeByPoints clears it, and the popup's back arrow sets it to null.
     */
    private Map update_map = null;

    private AMapLocationClientOption locationClientSingleOption = null;
    private AMapLocationClient locationClientSingle;

    private LatLng dot_pre_latlng = null; //最近一次定位的LatLng
    /**
     * dot_latlng is the point last recorded with the dot button or moved by the map picker,
     * dot_floatPoint its canvas position, and last_latlng the earlier point that the next recorded
     * point draws a line to.
     */
    private LatLng dot_latlng = null;
    private DPoint dot_floatPoint = null;

    private LatLng last_latlng = null;
    private DPoint last_floatPoint = null;
    /**
     * Marker for the recorded point; each dot tap replaces it and the map picker result moves it.
     */
    public Marker dot_marker = null;

    /**
     * Id of the line last drawn by drawDxByFixPosition, so a later call with type 1 can select and
     * remove it; 0 means no such line yet.
     */
    private int new_symbol_id = 0;

    /**
     * Labels beside the popup switches; each switch's listener rewrites its label whenever it is
     * toggled.
     */
    TextView trunk_text = null;
    TextView switch_text = null;
    Switch lossSpinner = null;
    TextView distributiontransformer_type_text = null;
    TextView distributiontransformer_loss_text = null;
    TextView distributiontransformer_ClearanceTag_text = null;
    TextView capacitorbank_loss_text = null;
    TextView capacitorbank_ClearanceTag_text = null;

    /**
     * Used to hide the soft keyboard before a model dropdown opens, so the list is not covered.
     */
    InputMethodManager inputMethodManager = null;


    /**
     * width and screenHeight size the model dropdown: the width of the row it hangs under, and a
     * third of the screen height as its height.
     */
    int width = 0;
    int screenHeight = 0;
    int popFlag = 0;

    /**
     * Receives shape add and change events from the graph view once createGraphView registers it.
     */
    private MyCmdObserver mObserver = new MyCmdObserver();

//  高德地图使用属性  AMap对象和MapView对象
    public com.amap.api.maps.MapView gdmapView = null;
    public AMap aMap = null;

    /**
     * When above 0, the next finished camera move drops a marker at the camera target and moves
     * the canvas there; every finished move resets it to 0.
     */
    int mapflag = 0;

    // 地图视角变化结束后，按需在中心放置标记并把画布移到对应位置
    AMap.OnCameraChangeListener camerachangelistener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            if (GraphicsActivity.this.mapflag > 0) {
                LatLng ll1 = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                // Each qualifying move adds a new red marker; markers from earlier moves stay on
                // the map.
                GraphicsActivity.this.aMap.addMarker(new MarkerOptions().position(ll1)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(GraphicsActivity.this.getResources(),
                        R.drawable.marker_red))));
                // The target is converted to canvas coordinates, zoomToModel is given a zero-size
                // box at that point, and setViewScale then applies mapUtil.getRealScale(1.0F). The
                // doubles go through a string to become floats.
                DPoint newMapPosition = GraphicsActivity.this.mapUtil.getNewMapPosition(ll1);
                float scale = GraphicsActivity.this.mapUtil.getRealScale(1.0F);
                GraphicsActivity.this.hlp.zoomToModel(Float.parseFloat("" + newMapPosition.x),
                        Float.parseFloat("" + newMapPosition.y), Float.parseFloat("" + newMapPosition.x),
                        Float.parseFloat("" + newMapPosition.y));
                GraphicsActivity.this.hlp.setViewScale(scale);
            }
            // The reset runs whether or not anything was drawn, so each request covers exactly one
            // camera move.
            GraphicsActivity.this.mapflag = 0;
        }
    };

    private int ItemId = -1;
    private Activity activity = this;
    /**
     * Raised by showDiffDialog just before it triggers the save, read by the save handler.
     */
    Boolean isDiffAnalyse = false;
    /**
     * Last view scale seen by onZoomChanged; 0 until the first call, which only records the scale.
     */
    private float oldScale = 0.0F;

    // 系统GPS定位监听，收到一次位置后即移除
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Toast.makeText(GraphicsActivity.this,
                    "\u7ecf\u5ea6:" + location.getLongitude() + ",\u7eac\u5ea6:" + location.getLatitude()
                    + ",\u6d77\u62d4:" + location.getAltitude(), Toast.LENGTH_SHORT).show();
            Log.i(TAG, "\u65f6\u95f4\uff1a" + location.getTime());
            Log.i(TAG, "\u7ecf\u5ea6\uff1a" + location.getLongitude());
            Log.i(TAG, "\u7eac\u5ea6\uff1a" + location.getLatitude());
            Log.i(TAG, "\u6d77\u62d4\uff1a" + location.getAltitude());
            // Removing the updates inside the callback limits the listener to one position per
            // registration.
            GraphicsActivity.this.mLocationManager.removeUpdates(GraphicsActivity.this.locationListener);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Each LocationProvider status constant gets its own toast; any other value is
            // ignored.
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    Toast.makeText(GraphicsActivity.this,
                            "onStatusChanged:\u5f53\u524dGPS\u72b6\u6001\u4e3a\u670d\u52a1\u533a\u5916\u72b6\u6001", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Toast.makeText(GraphicsActivity.this,
                            "onStatusChanged:\u5f53\u524dGPS\u72b6\u6001\u4e3a\u6682\u505c\u670d\u52a1\u72b6\u6001", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case LocationProvider.AVAILABLE:
                    Toast.makeText(GraphicsActivity.this,
                            "onStatusChanged\uff1a\u5f53\u524dGPS\u72b6\u6001\u4e3a\u53ef\u89c1\u72b6\u6001", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Toast.makeText(GraphicsActivity.this, "onProviderEnabled:\u65b9\u6cd5\u88ab\u89e6\u53d1", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };


    /**
     * MapView 的生命周期
     *
     */
    @Override
    protected void onResume() {
        // The AMap MapView must receive each activity lifecycle call, forwarded after the
        // activity's own.
        super.onResume();
        gdmapView.onResume();
    }

    @Override
    protected void onPause() {
        // Pausing the map view together with the activity, as the map library requires.
        super.onPause();
        gdmapView.onPause();
    }


    @Override
    protected void onDestroy() {
        // After the map view, the continuous location client is destroyed as well, if initMapView
        // managed to create it.
        super.onDestroy();
        gdmapView.onDestroy();
        if(null != mlocationClient){
            mlocationClient.onDestroy();
        }
    }

    /**
     * Sets up the map and location: privacy consent, map options, then either the view stored in
     * state or a default point, the style of the location dot, and a high-accuracy AMap client
     * reporting every 2000 ms to onLocationChanged. It must run after hlp has its view and state
     * has been read, because it may build mapUtil from both.
     */
    private void initMapView(Bundle savedInstanceState){
        // The map and location SDKs refuse to run until the privacy notice is shown and agreed.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);

        // The map view has to receive onCreate with the saved state before getMap is used.
        gdmapView = findViewById(R.id.map);
        gdmapView.onCreate(savedInstanceState);
        aMap =gdmapView.getMap();

        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.getUiSettings().setZoomControlsEnabled(false);  // 不显示缩放按钮
        aMap.getUiSettings().setLogoBottomMargin(-100);  //隐藏logo
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        // A stored state has four "-"-separated fields: view latitude and longitude, then
        // canvas-centre latitude and longitude. For example "30.5-110.25-30.4-110.2" gives
        // ll_outline (30.5, 110.25) and ll_center (30.4, 110.2).
        if (state != null && !"".equals(state))  {
            ll_outline = new LatLng(Double.parseDouble(state.split("-")[0]), Double.parseDouble(state.split("-")[1]));
            ll_center = new LatLng(Double.parseDouble(state.split("-")[2]), Double.parseDouble(state.split("-")[3]));

            // The camera opens at zoom 18 with no tilt or bearing over the stored view point.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(ll_outline,18,0,0));
            aMap.animateCamera(cameraUpdate);
            // mapUtil is anchored at the stored ll_center, the same centre that save records, and
            // the helper then takes its allowed scales and current scale from it, using the screen
            // density as DPI.
            mapUtil = new CadAMapUtil(aMap, hlp);
            mapUtil.DPI = getDensity();
            mapUtil.setGeoCenter(ll_center);
            hlp.cmdView().xform().setViewScaleArray(mapUtil.getMapScales());
            hlp.setViewScale(mapUtil.getRealScale(1));
            // Clearing isFirst keeps the first location update from moving the map again.
            isFirst = false;
        } else {

            // Without a stored state the camera starts at a fixed coordinate passed to
            // gps84_To_Gcj02 as longitude then latitude; mapUtil is left for the first location
            // update to create.
            ll_outline = PositionUtil.gps84_To_Gcj02(117.3349649, 33.31789171);
            ll_center = ll_outline;

            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(ll_outline,18,0,0));
            aMap.animateCamera(cameraUpdate);
            isFirst = true;
        }

        // The location dot rotates with the device without pulling the map to itself, refreshes
        // every 2000 ms, and its accuracy circle is drawn transparent.
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);

        myLocationStyle.interval(2000);

        myLocationStyle.strokeColor(Color.TRANSPARENT);

        myLocationStyle.radiusFillColor(Color.TRANSPARENT);

        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);//设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。


        // If the client cannot be created the method stops here: no periodic updates arrive,
        // dot_pre_latlng stays null, and without a stored state mapUtil is not created by the
        // location path.
        try {
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return;
        }
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 2000 ms between location requests, the same interval as the dot style.
        mLocationOption.setInterval(2000);

        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 此方法为每隔固定时间会发起一次定位请求，
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
        mlocationClient.startLocation();//启动定位
    }

    /**
     * 定位的变换
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Each successful update refreshes dot_pre_latlng, which the dot and centre buttons read.
        // Only the first update while isFirst is true moves the camera and builds mapUtil.
        if (amapLocation != null) {
            // Fixes with an error code are ignored.
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                double lat, lon;// 经纬度
                lat = amapLocation.getLatitude();// 获取纬度
                lon = amapLocation.getLongitude();// 获取经度
                dot_pre_latlng = new LatLng(lat, lon);
                // state can be non-empty here although initMapView found none, because a save
                // writes state; its stored points then take precedence over the current position.
                if (isFirst) {
                    LatLng ll = null;
                    if (state != null && !"".equals(state)) {
                        ll = new LatLng(Double.parseDouble(state.split("-")[0]), Double.parseDouble(state.split("-")[1]));
                        ll_center = new LatLng(Double.parseDouble(state.split("-")[2]), Double.parseDouble(state.split("-")[3]));
                    } else {
                        // Without a state the current position becomes both the view point and the
                        // canvas centre.
                        ll = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        ll_center = ll;
                        ll_outline = ll;
                    }

                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(ll, 18, 0, 0));
                    aMap.animateCamera(cameraUpdate);
                    // mapUtil is rebuilt from the chosen centre, replacing any converter created
                    // earlier, and isFirst is cleared so this happens once.
                    mapUtil = new CadAMapUtil(aMap, hlp);
                    mapUtil.DPI = getDensity();
                    mapUtil.setGeoCenter(ll_center);
                    hlp.cmdView().xform().setViewScaleArray(mapUtil.getMapScales());
                    hlp.setViewScale(mapUtil.getRealScale(1));
                    isFirst = false;
                }
            }
        }
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Returns densityDpi as a float, for example 480 on an xxhdpi screen; it is stored as
     * mapUtil.DPI wherever a converter is built.
     */
    private float getDensity() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        return dm.densityDpi;     //屏幕密度DPI
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate reads the record named by the graphic_imageid extra (the intent must carry
        // extras), builds jsonMap, creates the graph view, wires the buttons, loads the content
        // and finally sets up the map. initButtons needs lock and source from the record, and
        // initMapView needs state and the helper's view.
        setContentView(R.layout.activity_graphics);

        graphicsContentDao =new GraphicsContentDao(this);
        String graphic_imageid = (String)this.getIntent().getExtras().get("graphic_imageid");

        // A record that is not found leaves the defaults: empty name and content, lock and source
        // 0, no state.
        GraphicsContent graphicsContent = graphicsContentDao.getGraphicsContentByImageId(graphic_imageid);
        if (graphicsContent != null){
            graphicId = graphicsContent.getId();
            graphicName = graphicsContent.getName();
            graphicContent = graphicsContent.getContent();
            graphicParam = graphicsContent.getParam();
            image_id=graphicsContent.getImage_id();
            state=graphicsContent.getState();
            lock= graphicsContent.getLock();
            source= graphicsContent.getSource();

            currname = graphicsContent.getName();
        }

        // The parameter JSON becomes nested maps; the double cast lets the parsed object serve as
        // Map<String, Map>, one parameter map per shape uuid.
        if(!"".equals(graphicParam) && graphicParam!=null){
            jsonMap= (Map<String, Map>) (Map) JSON.parseObject(graphicParam);
        } else {
            jsonMap=new HashMap<>();
        }

        // fullV and mainV are detached inflated copies of layouts; they serve only as anchors and
        // contexts for popups and for the scanner intent, not as the visible screen.
        fullV = this.getLayoutInflater().inflate(R.layout.activity_graphics, null);
        fullV.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mainV= this.getLayoutInflater().inflate(R.layout.activity_main, null);

        // createGraphView sets the content view again and attaches hlp to its frame, so the
        // toolbar lookups below search that layout.
        createGraphView(savedInstanceState);

        tool_h = findViewById(R.id.fullscreen_content_controls_h);
        tool_v = findViewById(R.id.fullscreen_content_controls_v);
        initButtons();

        // The first-regeneration listener, which starts undo recording, is registered only on a
        // fresh start, not when state is being restored.
        if (hlp.getGraphView() != null && savedInstanceState == null) {
            hlp.getGraphView().setOnFirstRegenListener(this);
        }

        // Content is loaded only after the view exists and the listener is registered, then the
        // helper is put in the "select" command.
        hlp.setContent(graphicContent);

        hlp.setCommand("select");

        // The map comes last because it may create mapUtil from hlp and the stored state.
        initMapView(savedInstanceState);
    }







    /**
     * Draws one outgoing line from a device's JSON text: every POSION point is converted to canvas
     * coordinates, one type 81 shape is added from the first to the last point, and drawByTopo
     * places linked transformers at the ends listed in NODE1 and NODE2.
     */
    private void drawCxByTopo(String key,String v, Map shapes, Map paramMap,Map<String, Object> m1) {
        Map m = JSON.parseObject(v);
        String zbs = m.get("POSION").toString();
        String node1 = m.get("NODE1") == null ?null:m.get("NODE1").toString();
        String node2 = m.get("NODE2") == null ?null:m.get("NODE2").toString();
        DPoint c_1 = null;
        DPoint c_2 = null;
        if (!"".equals(zbs)) {
            LatLng c1 = null;
            // Points are separated by ";" and each is "longitude,latitude": "10.5,20.25;10.6,20.3"
            // gives LatLng (20.25, 10.5) and (20.3, 10.6) before conversion.
            String[] zb = zbs.split(";");
            if (zb.length > 0) {
                List<DPoint> dpointlist = new ArrayList<>();
                for (int i = 0; i < zb.length; i++) {
                    c1 = new LatLng(Double.parseDouble(zb[i].split(",")[1]), Double.parseDouble(zb[i].split(",")[0]));
                    // gps84_To_Gcj02 is called with longitude first, so the fields go back in that
                    // order.
                    c1 = PositionUtil.gps84_To_Gcj02(c1.longitude,c1.latitude);
                    // The first point centres the map and sets up the CAD/map coordinate mapping
                    if(llat == null){
                        llat = new LatLng(c1.latitude, c1.longitude);
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(llat,18,0,0));
                        aMap.animateCamera(cameraUpdate);
                        mapUtil = new CadAMapUtil(aMap, hlp);
                        mapUtil.DPI =  getDensity();
                        mapUtil.setGeoCenter(llat);
                        hlp.cmdView().xform().setViewScaleArray(mapUtil.getMapScales());
                        hlp.setViewScale(mapUtil.getRealScale(1));
                    }
                    // c_1 is the first point; c_2 is the last and is set only with two or more
                    // points, because index 0 takes the first branch.
                    DPoint p = mapUtil.getNewMapPosition(c1);
                    dpointlist.add(p);
                    if (i == 0) {
                        c_1 = p;
                    } else if (i == zb.length - 1) {
                        c_2 = p;
                    }
                }

                // Fewer than two points add no outline shape.
                if (dpointlist != null && dpointlist.size() > 1) {
                    DPoint a1 = dpointlist.get(0);
                    DPoint a2 = dpointlist.get(dpointlist.size() - 1);
                    double[] d_d = new double[4];
                    d_d[0] = a1.x;
                    d_d[1] = a1.y;
                    d_d[2] = a2.x;
                    d_d[3] = a2.y;


                    Map p = (Map) shapes.get("shape1");
                    int ty = 81;
                    String uuid =  tools.getUUID();
                    Map ss = new HashMap();
                    // i is the next shape index: with flags, extent, count and 4 shapes the map
                    // has 7 entries, so i = 5 and the key is "shape5". count itself is not updated
                    // here.
                    int i = shapes.size() - 3 + 1;
                    ss.put("type",ty);
                    // The outline always carries id 10000, and its parameters are whatever
                    // paramMap holds under "10000" (null when absent), linked to the fresh uuid.
                    ss.put("id",10000);
                    ss.put("extent",d_d);
                    ss.put("tag",0);
                    ss.put("lineStyle",0);
                    ss.put("lineWidth",-30);
                    ss.put("lineColor","0xa8008081");
                    ss.put("fillColor",0);
                    ss.put("flags",0);
                    ss.put("points",d_d);
                    ss.put("subtype",538976288);
                    ss.put("uuid",uuid);
                    shapes.put("shape"+i,ss);
                    Map pm = (Map)paramMap.get("10000");
                    paramMap.put(uuid,pm);
                }

                // c_2 and c_1 are passed as the reference points. Both device groups therefore
                // take their direction from the slope between the line's first and last point. A
                // single point gives no direction, so its devices are not drawn.
                if (c_2 != null) {
                    drawByTopo(shapes,paramMap,m1,node1,node2,c_1,c_2,c_2,c_1);
                }

            }

        }
    }

    /**
     * For each id in node1 and node2 (comma-separated), looks the device up in m1 and, when its
     * SBLX is DFDistributionTransformer, adds a two-point transformer shape starting at the
     * matching line end plus a new parameter entry. Ids missing from m1 or mapped to empty text
     * are skipped. Each stub's direction comes from the end point and its reference point: c_1
     * with c_1_1, c_2 with c_2_2.
     */
    private void drawByTopo(Map shapes, Map paramMap,Map<String, Object> m1,String node1, String node2,DPoint c_1,DPoint c_2,DPoint c_1_1,DPoint c_2_2) {
        if(node1 != null && !"".equals(node1)){
            String[] nodes1 =  node1.split(",");
            for(int i=0;i<nodes1.length;i++){
                String n_key = nodes1[i];
                // A device id absent from the import, or mapped to empty text, is skipped without
                // adding anything.
                String value = m1.get(n_key) == null ? null :m1.get(n_key).toString();
                if(value == null || "".equals(value)){
                    continue;
                }
                Map map = JSON.parseObject(m1.get(n_key).toString());
                // k1 is the slope through the two points and atan folds it into (-π/2, π/2), so
                // the direction ignores which way the line runs: c_1 = (0,0), c_1_1 = (10,10)
                // gives k1 = 1, k = π/4 and an end point near (0.71, 0.71). Equal x values make k1
                // infinite and the stub vertical; equal points give NaN.
                double k1 = (c_1.y - c_1_1.y)/(c_1.x - c_1_1.x);
                double k = Math.atan(k1);
                double k_x = c_1.x + Math.cos(k);
                double k_y = c_1.y + Math.sin(k);

                String sblx = map.get("SBLX") == null ? null :map.get("SBLX").toString();
                if(sblx != null && !"".equals(sblx)){
                    if("DFSwitch".equals(sblx)){
                    }else if("DFDistributionTransformer".equals(sblx)){
                        double[] d_d = new double[4];
                        d_d[0] = c_1.x;
                        d_d[1] = c_1.y;
                        d_d[2] = k_x;
                        d_d[3] = k_y;
                        Map s_m = new LinkedHashMap();
                        String uuid = tools.getUUID();
                        int id = shapes.size() - 3 + 1;
                        // LX "PRIVATE" selects shape type 84 and anything else 82; String.valueOf
                        // turns a missing LX into "null", which also gives 82.
                        if("PRIVATE".equals(String.valueOf(map.get("LX")))){
                            s_m.put("type",84);
                        }else {
                            s_m.put("type",82);
                        }
                        s_m.put("id",id);
                        s_m.put("extent",d_d);
                        s_m.put("tag",0);
                        s_m.put("lineStyle",0);
                        s_m.put("lineWidth",-5);
                        s_m.put("lineColor","0xa8008081");
                        s_m.put("fillColor",0);
                        s_m.put("flags",4);
                        s_m.put("points",d_d);
                        s_m.put("subtype",538976288);
                        s_m.put("uuid",uuid);
                        shapes.put("shape"+id,s_m);

                        // New transformer parameters get fresh uuids for every raw, tag, terminal
                        // and measurement id, loss 1 and clearance 0; a missing LX is stored as
                        // PUBLIC, and the name is SBMC followed by the device id in parentheses,
                        // such as "T1(42)", or just "(42)" without SBMC.
                        Map pm = new HashMap();
                        pm.put("DISTRIBUTIONTRANSFORMER_BH","");
                        pm.put("DISTRIBUTIONTRANSFORMER_LOSS",1);
                        if(map.get("LX") == null){
                            pm.put("DISTRIBUTIONTRANSFORMER_TYPE","PUBLIC");
                        }else {
                            pm.put("DISTRIBUTIONTRANSFORMER_TYPE",map.get("LX").toString());
                        }
                        pm.put("TERMINAL_RAWID1",tools.getUUID());
                        pm.put("DISTRICT_MEAS_ID",tools.getUUID());
                        pm.put("TYPE","DFDistributionTransformer");
                        pm.put("DISTRIBUTIONTRANSFORMER_TAG_ID", tools.getUUID());
                        pm.put("DISTRIBUTIONTRANSFORMER_RAWID",tools.getUUID());
                        pm.put("DISTRIBUTIONTRANSFORMER_MEAS_ID",tools.getUUID());
                        pm.put("TERMINAL_RAWID2",tools.getUUID());
                        pm.put("DISTRICT_ID",tools.getUUID());
                        if(map.get("XH") == null){
                            pm.put("DISTRIBUTIONTRANSFORMER_MODEL","");
                        }else {
                            pm.put("DISTRIBUTIONTRANSFORMER_MODEL",map.get("XH").toString());
                        }
                        if(map.get("SBMC") == null){
                            pm.put("DISTRIBUTIONTRANSFORMER_NAME","("+n_key+")");
                        }else {
                            pm.put("DISTRIBUTIONTRANSFORMER_NAME",map.get("SBMC").toString()+"("+n_key+")");
                        }
                        pm.put("DISTRIBUTIONTRANSFORMER_CLEARANCETAG",0);
                        paramMap.put(uuid,pm);
                    }
                }
            }
        }
        // The node2 devices sit at c_2 and take their direction from c_2_2.
        if(node2 != null && !"".equals(node2)){
            String[] nodes2 =  node2.split(",");
            for(int i=0;i<nodes2.length;i++){
                String n_key = nodes2[i];
                String value = m1.get(n_key) == null ? null :m1.get(n_key).toString();
                if(value == null || "".equals(value)){
                    continue;
                }
                Map map = JSON.parseObject(m1.get(n_key).toString());
                // At this end the stub is 20 units long: c_2 = (100,0) with c_2_2 = (0,0) gives k1
                // = 0, k = 0 and an end point (120,0); with c_2_2 = (200,0) the slope is still 0,
                // so the stub again ends at (120,0).
                double k1 = (c_2.y - c_2_2.y)/(c_2.x - c_2_2.x);
                double k = Math.atan(k1);
                double k_x = c_2.x + 20*Math.cos(k);
                double k_y = c_2.y + 20*Math.sin(k);

                String sblx = map.get("SBLX") == null ? null :map.get("SBLX").toString();
                if(sblx != null && !"".equals(sblx)){
                    if("DFSwitch".equals(sblx)){
                    }else if("DFDistributionTransformer".equals(sblx)){
                        double[] d_d = new double[4];
                        d_d[0] = c_2.x;
                        d_d[1] = c_2.y;
                        d_d[2] = k_x;
                        d_d[3] = k_y;
                        Map s_m = new LinkedHashMap();
                        String uuid = tools.getUUID();
                        // Ids come from the current map size, so transformers added in one loop
                        // get consecutive keys.
                        int id = shapes.size() - 3 + 1;
                        if("PRIVATE".equals(String.valueOf(map.get("LX")))){
                            s_m.put("type",84);
                        }else {
                            s_m.put("type",82);
                        }
                        s_m.put("id",id);
                        s_m.put("extent",d_d);
                        s_m.put("tag",0);
                        s_m.put("lineStyle",0);
                        s_m.put("lineWidth",-5);
                        s_m.put("lineColor","0xa8008081");
                        s_m.put("fillColor",0);
                        s_m.put("flags",4);
                        s_m.put("points",d_d);
                        s_m.put("subtype",538976288);
                        s_m.put("uuid",uuid);
                        shapes.put("shape"+id,s_m);
                        Map pm = new HashMap();
                        pm.put("DISTRIBUTIONTRANSFORMER_BH","");
                        pm.put("DISTRIBUTIONTRANSFORMER_LOSS",1);
                        if(map.get("LX") == null){
                            pm.put("DISTRIBUTIONTRANSFORMER_TYPE","PUBLIC");
                        }else {
                            pm.put("DISTRIBUTIONTRANSFORMER_TYPE",map.get("LX").toString());
                        }
                        pm.put("TERMINAL_RAWID1",tools.getUUID());
                        pm.put("DISTRICT_MEAS_ID",tools.getUUID());
                        pm.put("TYPE","DFDistributionTransformer");
                        pm.put("DISTRIBUTIONTRANSFORMER_TAG_ID", tools.getUUID());
                        pm.put("DISTRIBUTIONTRANSFORMER_RAWID",tools.getUUID());
                        pm.put("DISTRIBUTIONTRANSFORMER_MEAS_ID",tools.getUUID());
                        pm.put("TERMINAL_RAWID2",tools.getUUID());
                        pm.put("DISTRICT_ID",tools.getUUID());
                        if(map.get("XH") == null){
                            pm.put("DISTRIBUTIONTRANSFORMER_MODEL","");
                        }else {
                            pm.put("DISTRIBUTIONTRANSFORMER_MODEL",map.get("XH").toString());
                        }
                        if(map.get("SBMC") == null){
                            pm.put("DISTRIBUTIONTRANSFORMER_NAME","("+n_key+")");
                        }else {
                            pm.put("DISTRIBUTIONTRANSFORMER_NAME",map.get("SBMC").toString()+"("+n_key+")");
                        }
                        pm.put("DISTRIBUTIONTRANSFORMER_CLEARANCETAG",0);
                        paramMap.put(uuid,pm);
                    }
                }
            }
        }
    }


    /**
     * Draws every device in the JSON object. Afterwards "count" holds the number of shapes.
     */
    private void drawPsr(Map shapes, Map paramMap, String json) {
        int i = 0;
        // json maps device ids to device JSON objects; each must hold POSION and SBLX, since both
        // are read with toString before anything is checked.
        Map<String, Object> m = JSON.parseObject(json);
        i = i + m.values().size();
        // Outgoing lines first, then line segments and switches
        for (String key : m.keySet()) {
            String value = m.get(key).toString();
            Map mp = JSON.parseObject(value);
            mp.get("POSION").toString();
            String type =  mp.get("SBLX").toString();
            if("DFOutLine".equals(type)){
                drawCx(key,value,shapes,paramMap,m);
            }

        }
        // This pass runs after every outline is drawn because drawDxd and drawDFSwitch convert
        // points with mapUtil without creating it, while drawCx creates it from the first outline
        // point when llat is still null.
        for (String key : m.keySet()) {
            String value = m.get(key).toString();
            Map mp = JSON.parseObject(value);
            mp.get("POSION").toString();
            String type =  mp.get("SBLX").toString();
            // Other SBLX values are not drawn here; within this import, transformers appear only
            // through the NODE1 and NODE2 lists of outlines, lines and switches.
            if("DFDistributionACLineSegment".equals(type)){
                drawDxd(key,value,shapes,paramMap,m);
            }else if("DFSwitch".equals(type)){
                drawDFSwitch(key,value,shapes,paramMap,m);
            }
        }
        // "count" is written only after drawing: the shapes sit beside flags, extent and count.
        shapes.put("count", shapes.size() - 3);
    }

    /**
     * Draws one transformer from its own POSION: the first point and the direction towards a
     * second point give a 20-unit stub, stored as type 82 or 84 with a fresh parameter entry built
     * the same way as in drawByTopo.
     */
    private void drawDFPowerTransformer(String key, String value, Map shapes, Map paramMap) {
        Map m = JSON.parseObject(value);
        String zbs = m.get("POSION").toString();
        if(!"".equals(zbs)){
            String[] zb = zbs.split(";");
            String z1;
            String z2;
            // With exactly three points the first and last are used; with any other count the
            // first two, so further points are ignored.
            if(zb.length == 3){
                z1 = zb[0];
                z2 = zb[2];
            }else {
                z1 = zb[0];
                z2 = zb[1];
            }
            LatLng c1 = new LatLng(Double.parseDouble(z1.split(",")[1]), Double.parseDouble(z1.split(",")[0]));
            LatLng c2 = new LatLng(Double.parseDouble(z2.split(",")[1]), Double.parseDouble(z2.split(",")[0]));
            // Both ends are converted with gps84_To_Gcj02, longitude first, then to canvas
            // coordinates through mapUtil.
            c1 = PositionUtil.gps84_To_Gcj02(c1.longitude,c1.latitude);
            c2 = PositionUtil.gps84_To_Gcj02(c2.longitude,c2.latitude);
            DPoint a1 = mapUtil.getNewMapPosition(c1);
            DPoint a2 = mapUtil.getNewMapPosition(c2);
            // atan2 keeps the quadrant, so the stub points towards a2 on either side. For example,
            // a1 = (10,0) and a2 = (0,0) give k = π and a3 = (-10,0).
            double k = Math.atan2(a2.y - a1.y, a2.x - a1.x);
            // Short stub of length 20 from the first point along the direction to the second
            DPoint a3 = new DPoint(a1.x + (float)(20*Math.cos(k)), a1.y + (float)(20*Math.sin(k)));
            double[] d_d = new double[4];
            d_d[0] = a1.x;
            d_d[1] = a1.y;
            d_d[2] = a3.x;
            d_d[3] = a3.y;
            Map s_m = new LinkedHashMap();
            String uuid = tools.getUUID();
            // The next shape index, counted from the entries present: flags, extent, count and 2
            // shapes give 3.
            int id = shapes.size() - 3 + 1;
            if("PRIVATE".equals(String.valueOf(m.get("LX")))){
                s_m.put("type",84);
            }else {
                s_m.put("type",82);
            }
            s_m.put("id",id);
            s_m.put("extent",d_d);
            s_m.put("tag",0);
            s_m.put("lineStyle",0);
            s_m.put("lineWidth",-5);
            s_m.put("lineColor","0xa8008081");
            s_m.put("fillColor",0);
            s_m.put("flags",4);
            s_m.put("points",d_d);
            s_m.put("subtype",538976288);
            s_m.put("uuid",uuid);
            shapes.put("shape"+id,s_m);

            Map pm = new HashMap();
            pm.put("DISTRIBUTIONTRANSFORMER_BH","");
            pm.put("DISTRIBUTIONTRANSFORMER_LOSS",1);
            if(m.get("LX") == null){
                pm.put("DISTRIBUTIONTRANSFORMER_TYPE","PUBLIC");
            }else {
                pm.put("DISTRIBUTIONTRANSFORMER_TYPE",m.get("LX").toString());
            }
            pm.put("TERMINAL_RAWID1",tools.getUUID());
            pm.put("DISTRICT_MEAS_ID",tools.getUUID());
            pm.put("TYPE","DFDistributionTransformer");
            pm.put("DISTRIBUTIONTRANSFORMER_TAG_ID", tools.getUUID());
            pm.put("DISTRIBUTIONTRANSFORMER_RAWID",tools.getUUID());
            pm.put("DISTRIBUTIONTRANSFORMER_MEAS_ID",tools.getUUID());
            pm.put("TERMINAL_RAWID2",tools.getUUID());
            pm.put("DISTRICT_ID",tools.getUUID());
            if(m.get("XH") == null){
                pm.put("DISTRIBUTIONTRANSFORMER_MODEL","");
            }else {
                pm.put("DISTRIBUTIONTRANSFORMER_MODEL",m.get("XH").toString());
            }
            if(m.get("SBMC") == null){
                pm.put("DISTRIBUTIONTRANSFORMER_NAME","("+key+")");
            }else {
                pm.put("DISTRIBUTIONTRANSFORMER_NAME",m.get("SBMC").toString()+"("+key+")");
            }
            pm.put("DISTRIBUTIONTRANSFORMER_CLEARANCETAG",0);
            paramMap.put(uuid,pm);
        }
    }






    /**
     * Adds a switch shape between the first point and either the third (exactly three points) or
     * the second, with parameters from the device JSON, then places linked transformers: NODE1
     * devices at the first point and NODE2 devices at the second.
     */
    private void drawDFSwitch(String sbuid,String sbdata,Map shapes1,Map paramMap,Map<String,Object> map){
        Map mccm = JSON.parseObject(sbdata);
        String byq = mccm.get("POSION").toString();
        String node1 = mccm.get("NODE1") == null?null:mccm.get("NODE1").toString();
        String node2 = mccm.get("NODE2") == null?null:mccm.get("NODE2").toString();
        if(!"".equals(byq)){
            String[] zbs;
            // POSION is split four times here; the choice of second point follows the same
            // three-point rule as for transformers.
            if(byq.split(";").length == 3){
                String zb = byq.split(";")[0];
                String zb1 = byq.split(";")[2];
                zbs = new String[]{zb, zb1};
            }else{
                String zb = byq.split(";")[0];
                String zb1 = byq.split(";")[1];
                zbs = new String[]{zb, zb1};
            }

            LatLng c1 = new LatLng(Double.parseDouble(zbs[0].split(",")[1]),
                    Double.parseDouble(zbs[0].split(",")[0]));
            LatLng c2 = new LatLng(Double.parseDouble(zbs[1].split(",")[1]),
                    Double.parseDouble(zbs[1].split(",")[0]));
            c1 = PositionUtil.gps84_To_Gcj02(c1.longitude,c1.latitude);
            c2 = PositionUtil.gps84_To_Gcj02(c2.longitude,c2.latitude);
            DPoint p1 = mapUtil.getNewMapPosition(c1);
            DPoint p2 = mapUtil.getNewMapPosition(c2);
            // Each end is paired with the opposite end as its reference, so both transformer
            // groups take their direction from the switch's own line.
            DPoint c_1 = p1;
            DPoint c_1_1 = p2;
            DPoint c_2 = p2;
            DPoint c_2_2 = p1;
            double[] posion = new double[]{p1.x,p1.y,p2.x,p2.y};
            LinkedHashMap s_m = new LinkedHashMap();
            String uuid = tools.getUUID();
            int id = shapes1.size() - 3 + 1;
            int type_id = 80;
            // Only the string "0" in ZT gives type 80; any other value, including a missing ZT or
            // a numeric 0, gives 801.
            if("0".equals(mccm.get("ZT"))){
                type_id = 80;
            }else{
                type_id = 801;
            }
            s_m.put("type", type_id);
            s_m.put("id", id);
            s_m.put("extent", posion);
            s_m.put("tag", 0);
            s_m.put("lineStyle", 0);
            s_m.put("lineWidth", -1);
            s_m.put("lineColor", "0xa8008081");
            s_m.put("fillColor", 0);
            s_m.put("flags", 4);
            s_m.put("points", posion);
            s_m.put("subtype", 538976288);
            s_m.put("uuid", uuid);


            shapes1.put("shape" + id, s_m);

            // SWITCH_STATE keeps ZT exactly as parsed, so a numeric ZT stays a number in the
            // parameters.
            Map pm = new HashMap();
            pm.put("TYPE", "DFSwitch");
            pm.put("TERMINAL_RAWID2", tools.getUUID());
            pm.put("TERMINAL_RAWID1", tools.getUUID());
            pm.put("SWITCH_RAWID", tools.getUUID());
            pm.put("SWITCH_STATE", mccm.get("ZT"));
            // Switch names append the device id in parentheses, such as "S1(7)", or "(7)" without
            // SBMC.
            if(mccm.get("SBMC") == null){
                pm.put("SWITCH_NAME", "("+sbuid+")");
            }else{
                pm.put("SWITCH_NAME", mccm.get("SBMC").toString()+"("+sbuid+")");
            }
            pm.put("SWITCH_MEAS_ID", tools.getUUID());
            paramMap.put(uuid, pm);

            drawByTopo(shapes1,paramMap,map,node1,node2,c_1,c_2,c_1_1,c_2_2);
        }
    }

    /**
     * Draws an outgoing line from a device's JSON text, in the same way as drawCxByTopo: every
     * point is converted, the first point of the whole import centres the map and creates mapUtil,
     * one type 81 shape joins the first and last points, and linked transformers are placed at
     * both ends.
     */
    private void drawCx(String sbuid,String sbdata,Map shapes1,Map paramMap,Map<String,Object> map){
        Map mccm = JSON.parseObject(sbdata);
        String dxd = mccm.get("POSION").toString();
        String node1 = mccm.get("NODE1") == null?null:mccm.get("NODE1").toString();
        String node2 = mccm.get("NODE2") == null?null:mccm.get("NODE2").toString();
        if(!"".equals(dxd)){
            List<DPoint> dpoints = new ArrayList<DPoint>();
            String[] dxds;
            dxds = dxd.split(";");
            if(dxds.length > 0){

                List<DPoint> datas = new ArrayList<>();
                for (int i = 0; i < dxds.length; i++) {// 获取线的顶点坐标
                    LatLng c = new LatLng(Double.parseDouble(dxds[i].split(",")[1]),
                            Double.parseDouble(dxds[i].split(",")[0]));
                    c = PositionUtil.gps84_To_Gcj02(c.longitude,c.latitude);
                    // llat is a field, so only the very first outline point of the import reaches
                    // this block; it replaces any mapUtil built earlier from the stored state or a
                    // location update.
                    if(llat == null){
                        llat = new LatLng(c.latitude,c.longitude);
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(llat, 18, 0, 0));
                        aMap.animateCamera(cameraUpdate);//移动到指定点
                        mapUtil = new CadAMapUtil(aMap, hlp);
                        mapUtil.DPI = getDensity();
                        //设置参数值
                        mapUtil.setGeoCenter(llat);
                        hlp.cmdView().xform().setViewScaleArray(mapUtil.getMapScales());
                        hlp.setViewScale(mapUtil.getRealScale(1));
                    }
                    //将经纬度转为坐标
                    DPoint p = mapUtil.getNewMapPosition(c);
                    datas.add(p);
                }
                List<DPoint> dxdlist = datas;
                // A single point adds neither the outline nor any transformers.
                if (dxdlist != null && dxdlist.size() > 1) {
                    //只画两个点
                    DPoint p1 = dxdlist.get(0);
                    // The chord runs from the first vertex to the last.
                    DPoint p2 = dxdlist.get(dxdlist.size() - 1);
                    DPoint c_1 = p1;
                    DPoint c_2 = p2;
                    double[] posion = new double[] { p1.x, p1.y, p2.x, p2.y };
                    Map dxddata = (Map) shapes1.get("shape1");
                    String chd_uuid = tools.getUUID();
                    Map<String, Object> d_m_s = new HashMap();
                    // id is the next free index: flags, extent, count and 2 shapes make 5 entries,
                    // so the outline is stored as "shape3", while its own id field is fixed at
                    // 10000.
                    int id = shapes1.size() - 3 + 1;
                    d_m_s.put("type", 81);
                    d_m_s.put("id", 10000);
                    d_m_s.put("extent", posion);
                    d_m_s.put("tag", 0);
                    d_m_s.put("lineStyle", 0);
                    d_m_s.put("lineWidth", -30);
                    d_m_s.put("lineColor", "0xa8008081");
                    d_m_s.put("fillColor", 0);
                    d_m_s.put("flags", 0);
                    d_m_s.put("points", posion);
                    d_m_s.put("subtype", 538976288);
                    d_m_s.put("uuid", chd_uuid);
                    shapes1.put("shape" + id, d_m_s);
                    // The outline takes the parameters stored under "10000" (null when absent), so
                    // an imported outline reuses outline data kept there by the save handler.
                    Map pdata = (Map) paramMap.get("10000");
                    paramMap.put(chd_uuid, pdata);
                    // c_1 and c_2 act as each other's reference points, so both transformer groups
                    // face along the chord.
                    drawByTopo(shapes1, paramMap, map, node1,node2,c_1,c_2,c_2,c_1);
                }
            }
        }
    }

    /**
     * Draws a line device as one type 55 segment for each pair of consecutive POSION points, each
     * with its own uuid and a parameter entry taken from CD, XH and SBMC, then places linked
     * transformers: NODE1 at the first vertex facing the second, NODE2 at the last vertex facing
     * the one before it. It never creates mapUtil, so an outline or a map centre must already have
     * set it.
     */
    private void drawDxd(String sbuid,String sbdata,Map shapes1,Map paramMap,Map<String,Object> map){
        Map mccm = JSON.parseObject(sbdata);
        String dxd = mccm.get("POSION").toString();
        String node1 = mccm.get("NODE1") == null?null:mccm.get("NODE1").toString();
        String node2 = mccm.get("NODE2") == null?null:mccm.get("NODE2").toString();
        DPoint c_1 = null;
        DPoint c_1_1 = null;
        DPoint c_2 = null;
        DPoint c_2_2 = null;
        if(!"".equals(dxd)){
            List<DPoint> dpoints = new ArrayList<DPoint>();
            String[] dxds;
            dxds = dxd.split(";");
            if(dxds.length > 0){

                List<DPoint> datas = new ArrayList<>();
                // Every point is converted and collected, and the ends and their neighbours are
                // remembered for the transformer directions.
                for (int i = 0; i < dxds.length; i++) {// 获取线的顶点坐标
                    LatLng c = new LatLng(Double.parseDouble(dxds[i].split(",")[1]),
                            Double.parseDouble(dxds[i].split(",")[0]));
                    c = PositionUtil.gps84_To_Gcj02(c.longitude,c.latitude);
                    //将经纬度转为坐标
                    DPoint p = mapUtil.getNewMapPosition(c);
                    datas.add(p);
                    // The first and last vertices are checked before the first end's neighbour, so
                    // the ends take precedence there. The last end's neighbour is checked on its
                    // own, so with three vertices the middle one neighbours both ends.
                    if(i == 0){
                        c_1 = p;
                    }else if(i == dxds.length-1){
                        c_2 = p;
                    }else if(i == 1){
                        c_1_1 = p;
                    }
                    if(i > 0 && i == dxds.length-2){
                        c_2_2 = p;
                    }
                }
                List<DPoint> dxdlist = datas;
                if (dxdlist != null && dxdlist.size() > 1) {
                    // n points give n - 1 segments: four points make three shapes, each stored
                    // under the next free index as it is added.
                    for (int dxdi = 0; dxdi < dxdlist.size()-1; dxdi++) {
                        // 获取线的顶点坐标
                        DPoint p1 = dxdlist.get(dxdi);
                        DPoint p2 = dxdlist.get(dxdi + 1);
                        double[] posion = new double[]{p1.x, p1.y, p2.x, p2.y};
                        LinkedHashMap s_m = new LinkedHashMap();
                        String uuid = tools.getUUID();
                        int id = shapes1.size() - 3 + 1;
                        int type_id = 55;
                        s_m.put("type", type_id);
                        s_m.put("id", id);
                        s_m.put("extent", posion);
                        s_m.put("tag", 0);
                        s_m.put("lineStyle", 0);
                        s_m.put("lineWidth", -5);
                        s_m.put("lineColor", "0xa8008081");
                        s_m.put("fillColor", 0);
                        s_m.put("displaytext", "");
                        s_m.put("flags", 0);
                        s_m.put("points", posion);
                        s_m.put("subtype", 538976288);
                        s_m.put("uuid", uuid);
                        shapes1.put("shape" + id, s_m);

                        Map pm = new HashMap();
                        pm.put("FEEDLINE_RAWID", tools.getUUID());
                        pm.put("TERMINAL_RAWID2", tools.getUUID());
                        pm.put("TERMINAL_RAWID1", tools.getUUID());
                        // All segments of one device share the same length, model and name; CD is
                        // stored as text and is empty when missing.
                        if(mccm.get("CD") == null){
                            pm.put("FEEDLINE_LENGTH", "");
                        }else{
                            pm.put("FEEDLINE_LENGTH", mccm.get("CD").toString());
                        }
                        // Imported segments are never marked as trunk lines.
                        pm.put("FEEDLINE_TRUNK", 0);
                        pm.put("TYPE", "DFDistributionACLineSegment");

                        if(mccm.get("XH") == null){
                            pm.put("FEEDLINE_MODEL", "");
                        }else{
                            pm.put("FEEDLINE_MODEL", mccm.get("XH").toString());
                        }

                        if(mccm.get("SBMC") == null){
                            pm.put("FEEDLINE_NAME", "("+sbuid+")");
                        }else{
                            pm.put("FEEDLINE_NAME", mccm.get("SBMC").toString()+"("+sbuid+")");
                        }
                        paramMap.put(uuid, pm);
                    }
                }
                    // With exactly two points the loop set neither neighbour, so each end uses the
                    // other end as its reference.
                    if(dxds.length == 2){
                        c_1_1 = c_2;
                        c_2_2 = c_1;
                    }
                    // A single vertex gives no direction, so its devices are not drawn.
                    if(c_2 != null){
                        drawByTopo(shapes1, paramMap, map, node1,node2,c_1,c_2,c_1_1,c_2_2);
                    }

            }
        }
    }

    // 根据起点终点或携带数据新增、更新图形
    // type 图形类型，p1、p2 起点终点，map 携带数据
    public void addOrUpdateShapeByPoints(int type, FloatPoint p1, FloatPoint p2,Map map){

        // With autoDrawDxFlag at 0 the method applies a confirmed parameter edit: a switch whose
        // state changed or a transformer whose type changed is redrawn with the matching symbol
        // over the same points, then colour and width are set from map and the view is
        // regenerated; a null or empty map does nothing. With any other flag value it draws a new
        // segment from p1 to p2.
        if(autoDrawDxFlag == 0) {
            if (map != null && map.size() > 0) {
                // 开关
                if ((type == 801 || type == 80) && map.get("swState") != null) {
                    String uuid = map.get("uuid") == null ? null : map.get("uuid").toString();
                    float[] dxdd = tools.getPointsByUuid(uuid, hlp.getContent());
                    String swState = map.get("swState") == null ? null : map.get("swState").toString();
                    // Context action 5 on the selected shape is the same call drawDxByFixPosition
                    // uses to clear its previous line; the replacement symbol is then drawn on the
                    // saved points.
                    hlp.coreView().doContextAction(5);
                    Map m = new HashMap();
                    m.put("points", dxdd);
                    String paramP = JSON.toJSONString(m);
                    hlp.setStrokeWidth(5);
                    hlp.setLineColor(Color.rgb(0, 128, 129));
                    // swState "1" selects the closed-switch command and any other value the plain
                    // switch command; the state was stored as an Integer, so toString yields these
                    // digits.
                    if ("1".equals(swState)) {
                        hlp.setCommand("vgSwitchClose", paramP);
                    } else {
                        hlp.setCommand("vgSwitch", paramP);
                    }
                }
                // 变压器
                if ((type == 82 || type == 84) && map.get("dType") != null) {
                    String uuid = map.get("uuid") == null ? null : map.get("uuid").toString();
                    float[] dxdd = tools.getPointsByUuid(uuid, hlp.getContent());
                    String dType = map.get("dType") == null ? null : map.get("dType").toString();
                    hlp.coreView().doContextAction(5);
                    Map m = new HashMap();
                    m.put("points", dxdd);
                    String paramP = JSON.toJSONString(m);
                    hlp.setStrokeWidth(5);
                    int lineColor = Color.rgb(0, 128, 129);
                    // A clearancetag of 1 draws the transformer red and 0 teal; with no tag the
                    // line colour is not changed here.
                    String clearancetag = map.get("clearancetag") == null ? "" : map.get("clearancetag").toString();
                    if(clearancetag !=null && !"".equals(clearancetag)){
                        lineColor = "1".equals(clearancetag) ? Color.RED : Color.rgb(0, 128, 129);
                        hlp.setLineColor(lineColor);
                    }
                    // PUBLIC selects the first transformer command; PRIVATE or any other value the
                    // second.
                    if ("PUBLIC".equals(dType)) {
                        hlp.setCommand("vgDistributionTransformer", paramP);
                    } else {
                        hlp.setCommand("vgDistributionTransformer2", paramP);
                    }
                }

                //通过修改直线起点、终点 更新直线信息
                int lineColor = Color.rgb(0, 128, 129);
                // These colour rules apply to every edited shape, redrawn or not: clearancetag 1
                // gives red, and a wire system then picks red, orange (255,153,0) or teal, keeping
                // the colour chosen so far for an unknown system.
                String clearancetag = map.get("clearancetag") == null ? "" : map.get("clearancetag").toString();
                if(clearancetag !=null && !"".equals(clearancetag)){
                    lineColor = "1".equals(clearancetag) ? Color.RED : Color.rgb(0, 128, 129);
                    hlp.setLineColor(lineColor);
                }
                //导线特殊处理颜色
                String wireSystem = map.get("wireSystem") == null ? "" : map.get("wireSystem").toString();
                if(wireSystem !=null && !"".equals(wireSystem)){
                    lineColor = "SINGLE_PHASE_TWO_WIRE".equals(wireSystem)? Color.RED :
                            ("THREE_PHASE_THREE_WIRE".equals(wireSystem) ? Color.rgb(255,153,0) : ("THREE_PHASE_FOUR_WIRE".equals(wireSystem) ? Color.rgb(0, 128, 129): lineColor));
                    hlp.setLineColor(lineColor);
                }
                if (type == 81) {
                    hlp.setStrokeWidth(29);
                    hlp.setStrokeWidth(30);
                } else {
                    int trunk = map.get("trunk") == null ? -1 : Integer.parseInt(map.get("trunk").toString());
                    if (trunk == 1) {//主干线
                        hlp.setStrokeWidth(10);
                    } else {
                        hlp.setStrokeWidth(4);
                        hlp.setStrokeWidth(5);
                    }
                }
                // The caller passes the update_map field itself, so clearing it here ends the
                // labelling the observer does from it; regenAll and redraw then repaint with the
                // new styles.
                map.clear();
                hlp.cmdView().regenAll(true);
                hlp.cmdView().redraw();
            }
        }else{
            // The two points become the "points" parameter of a LineSegment command: p1 = (0,0)
            // and p2 = (10,5) give points [0, 0, 10, 5]. Both points must be non-null on this
            // path.
            double[] dxdd = new double[] { p1.getX(), p1.getY(), p2.getX(), p2.getY() };
            Map m = new HashMap();
            m.put("points", dxdd);
            String paramP = JSON.toJSONString(m);
            hlp.setStrokeWidth(5);
            hlp.setLineColor(Color.rgb(0, 128, 129));
            // Only type 55 draws anything here; the trunk flag widens it to 10, otherwise it stays
            // 5.
            if (type == 55) {
                if (map != null && map.size() > 0) {
                    int trunk = map.get("trunk") == null ? 0 : Integer.parseInt(map.get("trunk").toString());
                    if (trunk == 1) {
                        hlp.setStrokeWidth(10);
                    } else {
                        hlp.setStrokeWidth(5);
                    }
                }
                hlp.setCommand("LineSegment", paramP);
            }
            // The map is cleared here too, so the same pending update is not applied twice.
            if(map != null) {
                map.clear();
            }
        }
    }

    protected void initHlp(String command) {
        hlp.setCommand("@draw");
        hlp.setStrokeWidth(5);
        hlp.setLineColor(Color.rgb(0, 128, 129));
        if ("vgSwitchClose".equals(command)) {
            hlp.setCommand("vgSwitchClose{'fixedlen':true}");
        }
        if ("vgCapacitorBank".equals(command)) {
            hlp.setCommand("vgCapacitorBank{'fixedlen':true}");
        }
        if ("vgDistributionTransformer".equals(command)) {
            hlp.setCommand("vgDistributionTransformer{'fixedlen':true}");
        }
    }

    /**
     * 分析前先触发保存
     */
    private void saveBeforeAnalyse() {
        // callOnClick runs the save listener synchronously; on a locked drawing the save button
        // has no listener, so nothing is saved before the analysis.
        findViewById(R.id.btn_save).callOnClick();
    }









    /**
     * Compares the open drawing with its source record by shape uuid. Both records are read from
     * the database; each source shape is classed as unchanged, moved, changed or deleted, then
     * each current shape whose uuid is new is reported as added. Results go to dfDiffInfos (table
     * rows) and excelInfoList (report rows), and the recoloured current content is shown in hlp.
     * Colours: #51A4A8 unchanged, #0014FF moved, 0xffffff00 changed parameters, 0xff00ff00 added.
     * mapUtil must exist.
     */
    private void diffAnalyseGraph() {
        //解析当前图纸的content
        GraphicsContent currContent = graphicsContentDao.getGraphicsContentById(String.valueOf(graphicId));
        // The current drawing is read back from the database, so it reflects the last save rather
        // than unsaved edits; this is why showDiffDialog saves first.
        Map currContentMap = JSON.parseObject(currContent.getContent());
        Map currParamMap = JSON.parseObject(currContent.getParam());
        //解析源图纸content
        sourceGraphicsContent = graphicsContentDao.getGraphicsContentById(String.valueOf(source));
        // source holds the database id of the record this drawing was derived from; that record's
        // shapes and parameters are parsed the same way.
        Map sourceContentMap = JSON.parseObject(sourceGraphicsContent.getContent());
        Map sourceParamMap = JSON.parseObject(sourceGraphicsContent.getParam());

        //解析shapedoc
        Map shapedocMap = (Map) sourceContentMap.get("shapedoc");
        //解析shapes1
        Map shapes1 = (Map) shapedocMap.get("shapes1");
        //根据shapes1获取图形总数
        int count = Integer.parseInt(shapes1.get("count").toString());

        //解析当前图纸  shapedoc
        Map currShapedocMap = (Map) currContentMap.get("shapedoc");
        //解析当前图纸  shapes1
        Map currShapes1 = (Map) currShapedocMap.get("shapes1");
        //根据当前图纸  shapes1获取图形总数
        int currCount = Integer.parseInt(currShapes1.get("count").toString());

        // ids collects every source uuid so the second loop can pick out the shapes that are new.
        List<String> ids = new ArrayList<String>();

        excelInfoList = new ArrayList<>();
        dfDiffInfos = new ArrayList<>();

        // Source shapes are read as "shape1" up to "shape" plus count, so count must match the
        // stored keys.
        for (int i = 0; i < count; i++) {
            DFDiffInfo dfDiffInfo = new DFDiffInfo();
            DFDiffExcelInfo excelInfo = new DFDiffExcelInfo();
            Map sourceShape = (Map) shapes1.get("shape" + (i + 1));
            //获取到源图形的id和uuid
            int type = (int) sourceShape.get("type");
            // The casts need integer values; fastjson parses small JSON integers as Integer.
            int sourceID = (int) sourceShape.get("id");
            String sourceUUID = (String) sourceShape.get("uuid");

            List sourcePoints;
            ids.add(sourceUUID);
            dfDiffInfo.setId(String.valueOf(sourceID));
            dfDiffInfo.setState("正常");

            excelInfo.setId(String.valueOf(sourceID));
            excelInfo.setType(type);
            //获取源图形的points
            sourcePoints = (List) sourceShape.get("points");
            //设置gps坐标的值
            FloatPoint dp1 = new FloatPoint(Float.parseFloat(sourcePoints.get(0).toString()), Float.parseFloat(sourcePoints.get(1).toString()));
            // Source endpoints are converted back to latitude/longitude with the current mapUtil
            // and written as "[lon,lat],[lon,lat]".
            Point2d p2d = new Point2d(dp1.getX(), dp1.getY());
            LatLng latLng1 = mapUtil.WorldToGeo(p2d);

            FloatPoint dp2 = new FloatPoint(Float.parseFloat(sourcePoints.get(2).toString()), Float.parseFloat(sourcePoints.get(3).toString()));
            Point2d p2d2 = new Point2d(dp2.getX(), dp2.getY());
            LatLng latLng2 = mapUtil.WorldToGeo(p2d2);
            excelInfo.setSourceGPS("[" + latLng1.longitude + "," + latLng1.latitude + "],[" + latLng2.longitude + "," + latLng2.latitude + "]");

            //根据源图形的uuid获取源图形的Param信息
            Map sourceUUidMap = (Map) sourceParamMap.get(sourceUUID);
            //声明当前图纸图形的变量
            Map currShape = null;
            //循环遍历找到当前图纸对应图形 相同图形即uuid相同
            for (int c = 0; c < currCount; c++) {
                // Each source shape scans the current shapes for the same uuid, so the work grows
                // with the product of both counts.
                Map tempShape = (Map) currShapes1.get("shape" + (c + 1));
                //当前图纸图形信息的uuid
                String uuid = (String) tempShape.get("uuid");
                //如果源图纸图形的uuid和当期图纸图形的uuid一致 那么就是相同图形
                if (sourceUUID.equals(uuid)) {
                    currShape = tempShape;
                    break;
                }
            }

            //判断是否找到相同的图形
            if (currShape != null) {
                // isPointsChanged remembers a topology change so a later unchanged-parameter
                // result does not repaint the shape teal.
                boolean isPointsChanged = false;
                //获取当前图纸图形的uuid
                String currUUid = (String) currShape.get("uuid");
                //根据当前图纸图形的uuid获取当前图形的Param信息
                Map currUUidMap = (Map) currParamMap.get(currUUid);
                List currPoints = (List) currShape.get("points");
                // The plain list comparison is a first verdict; switches and transformers then
                // redo the check with tools.getPntFEqual, switches on both ends and transformers
                // on the first point only, replacing this result.
                if (!sourcePoints.equals(currPoints)) {   //比较源图形的points和当前图形的points 如果不一致那么就是拓扑变化
                    currShape.put("lineColor", Color.parseColor("#0014FF"));
                    dfDiffInfo.setTopology("是");
                    isPointsChanged = true;
                } else {
                    currShape.put("lineColor", Color.parseColor("#51A4A8"));
                    dfDiffInfo.setTopology("否");
                }

                //微调判断
                DoublePoint sourceDP1 = new DoublePoint(Double.parseDouble(sourcePoints.get(0).toString()), Double.parseDouble(sourcePoints.get(1).toString()));
                // The same endpoints are read again as doubles for the point comparisons below.
                DoublePoint sourceDP2 = new DoublePoint(Double.parseDouble(sourcePoints.get(2).toString()), Double.parseDouble(sourcePoints.get(3).toString()));
                DoublePoint currDP1 = new DoublePoint(Double.parseDouble(currPoints.get(0).toString()), Double.parseDouble(currPoints.get(1).toString()));
                DoublePoint currDP2 = new DoublePoint(Double.parseDouble(currPoints.get(2).toString()), Double.parseDouble(currPoints.get(3).toString()));

                if (type == 80 || type == 801) {
                    if (tools.getPntFEqual(sourceDP1, currDP1) && tools.getPntFEqual(sourceDP2, currDP2)) {
                        currShape.put("lineColor", Color.parseColor("#51A4A8"));
                        dfDiffInfo.setTopology("否");
                    } else {
                        currShape.put("lineColor", Color.parseColor("#0014FF"));
                        dfDiffInfo.setTopology("是");
                        isPointsChanged = true;
                    }
                }
                if (type == 82 || type == 84) {
                    if (tools.getPntFEqual(sourceDP1, currDP1)) {
                        currShape.put("lineColor", Color.parseColor("#51A4A8"));
                        dfDiffInfo.setTopology("否");
                    } else {
                        currShape.put("lineColor", Color.parseColor("#0014FF"));
                        dfDiffInfo.setTopology("是");
                        isPointsChanged = true;
                    }
                }

                // Current endpoints get their own GPS column, converted the same way as the source
                // ones.
                FloatPoint currdp1 = new FloatPoint(Float.parseFloat(currPoints.get(0).toString()), Float.parseFloat(currPoints.get(1).toString()));
                Point2d currp2d = new Point2d(currdp1.getX(), currdp1.getY());
                LatLng currlatLng1 = mapUtil.WorldToGeo(currp2d);

                FloatPoint currdp2 = new FloatPoint(Float.parseFloat(currPoints.get(2).toString()), Float.parseFloat(currPoints.get(3).toString()));
                Point2d currp2d2 = new Point2d(currdp2.getX(), currdp2.getY());
                LatLng currlatLng2 = mapUtil.WorldToGeo(currp2d2);
                excelInfo.setCurrGPS("[" + currlatLng1.longitude + "," + currlatLng1.latitude + "],[" + currlatLng2.longitude + "," + currlatLng2.latitude + "]");
//------------------------------------------------------------------------------------- 以下为参数变化判断 ---------------------------------------------------------------------------------------
                if (55 == type) {//导线
                    // Feed-line parameters; FEEDLINE_LENGTH is read with toString, so both text
                    // and numeric lengths work.
                    dfDiffInfo.setType("导线");
                    //根据源uuid和当前的uuid获取FEEDLINE_LENGTH参数的值
                    String sourceLength = sourceUUidMap.get("FEEDLINE_LENGTH").toString();
                    String sourceModel = (String) sourceUUidMap.get("FEEDLINE_MODEL");
                    String sourceName = (String) sourceUUidMap.get("FEEDLINE_NAME");
                    Integer sourceTrunk = (Integer) sourceUUidMap.get("FEEDLINE_TRUNK");
                    String currLength = currUUidMap.get("FEEDLINE_LENGTH").toString();
                    String currModel = (String) currUUidMap.get("FEEDLINE_MODEL");
                    String currName = (String) currUUidMap.get("FEEDLINE_NAME");
                    Integer currTrunk = (Integer) currUUidMap.get("FEEDLINE_TRUNK");

                    dfDiffInfo.setName(currName);
                    excelInfo.setSourceFeedlineLength(sourceLength);
                    excelInfo.setCurrFeedlineLength(currLength);
                    excelInfo.setSourceFeedlineModel(sourceModel);
                    excelInfo.setCurrFeedlineModel(currModel);
                    excelInfo.setSourceFeedlineName(sourceName);
                    excelInfo.setCurrFeedlineName(currName);

                    float sourceLengthF = Float.parseFloat(sourceLength);
                    float currLengthF = Float.parseFloat(currLength);
                    // Length differences up to 5 are tolerated: 50 against 54 counts as unchanged,
                    // 50 against 56 as changed. Model, name or trunk differences always count.
                    // Both lengths must parse as floats and model and name must be non-null on the
                    // source side.
                    if (Math.abs(sourceLengthF - currLengthF) > 5 ||
                            !sourceModel.equals(currModel) ||
                            !sourceName.equals(currName) ||
                            !Objects.equals(currTrunk, sourceTrunk)) {
                        currShape.put("lineColor", "0xffffff00");
                        dfDiffInfo.setParam("是");
                    } else {
                        // Unchanged parameters repaint teal only when the points also stayed, so a
                        // moved shape keeps its blue.
                        if (!isPointsChanged) {
                            currShape.put("lineColor", Color.parseColor("#51A4A8"));
                        }
                        dfDiffInfo.setParam("否");
                    }
                }
                    //出线参数比较
                else if (81 == type) {
                    dfDiffInfo.setType("出线");
                    String sourceSubName = (String) sourceUUidMap.get("SUB_NAME");
                    // The source outline name goes into the field sourceOutName, which titles the
                    // exported report; the deleted-shape branch uses a local variable of the same
                    // name and leaves the field alone.
                    sourceOutName = (String) sourceUUidMap.get("OUTLINE_NAME");
                    String currSubName = (String) currUUidMap.get("SUB_NAME");
                    String currOutName = (String) currUUidMap.get("OUTLINE_NAME");
                    dfDiffInfo.setName(currOutName);

                    excelInfo.setSourceSubName(sourceSubName);
                    excelInfo.setCurrSubName(currSubName);
                    excelInfo.setSourceOutLineName(sourceOutName);
                    excelInfo.setCurrOutLineName(currOutName);
                    // A change of substation or outline name marks the outline's parameters
                    // changed.
                    if (!sourceSubName.equals(currSubName) || !sourceOutName.equals(currOutName)) {
                        currShape.put("lineColor", "0xffffff00");
                        dfDiffInfo.setParam("是");
                    } else {
                        if (!isPointsChanged) {
                            currShape.put("lineColor", Color.parseColor("#51A4A8"));
                        }
                        dfDiffInfo.setParam("否");
                    }
                }
                //开关参数比较
                else if (80 == type || 801 == type) {
                    dfDiffInfo.setType("开关");
                    String sourceName = (String) sourceUUidMap.get("SWITCH_NAME");
                    String sourceState = (String) sourceUUidMap.get("SWITCH_STATE");
                    String currName = (String) currUUidMap.get("SWITCH_NAME");
                    String currState = (String) currUUidMap.get("SWITCH_STATE");
                    dfDiffInfo.setName(currName);

                    excelInfo.setSourceSwitchName(sourceName);
                    excelInfo.setCurrSwitchName(currName);
                    // SWITCH_STATE "1" is reported as closed (闭合), any other value as open (开启),
                    // for both drawings.
                    if ("1".equals(sourceState)) {
                        excelInfo.setSourceSwitchState("闭合");
                    } else {
                        excelInfo.setSourceSwitchState("开启");
                    }
                    if ("1".equals(currState)) {
                        excelInfo.setCurrSwitchState("闭合");
                    } else {
                        excelInfo.setCurrSwitchState("开启");
                    }
                    // Objects.equals lets a missing state on either side compare without failing.
                    if (!sourceName.equals(currName) || !Objects.equals(sourceState, currState)) {
                        currShape.put("lineColor", "0xffffff00");
                        dfDiffInfo.setParam("是");
                    } else {
                        if (!isPointsChanged) {
                            currShape.put("lineColor", Color.parseColor("#51A4A8"));
                        }
                        dfDiffInfo.setParam("否");
                    }
                }
                //电容参数比较
                else if (83 == type) {
                    dfDiffInfo.setType("电容");
                    String sourceName = (String) sourceUUidMap.get("CAPACITORBANK_NAME");
                    String sourceCap = (String) sourceUUidMap.get("CAPACITORBANK_CAP");
                    // Missing TAN and LOSS values are filled in on the parsed maps before reading,
                    // TAN as "" and LOSS as 1; CLEARANCETAG has no default and must be present.
                    if (null == sourceUUidMap.get("CAPACITORBANK_TAN")) {
                        sourceUUidMap.put("CAPACITORBANK_TAN", "");
                    }
                    String sourceTan = (String) sourceUUidMap.get("CAPACITORBANK_TAN");
                    if (null == sourceUUidMap.get("CAPACITORBANK_LOSS")) {
                        sourceUUidMap.put("CAPACITORBANK_LOSS",1);
                    }
                    int sourceLoss = (Integer) sourceUUidMap.get("CAPACITORBANK_LOSS");
                    int sourceClean = (Integer) sourceUUidMap.get("CAPACITORBANK_CLEARANCETAG");

                    String currName = (String) currUUidMap.get("CAPACITORBANK_NAME");
                    String currCap = (String) currUUidMap.get("CAPACITORBANK_CAP");
                    if (null == currUUidMap.get("CAPACITORBANK_TAN")) {
                        currUUidMap.put("CAPACITORBANK_TAN", "");
                    }
                    String currTan = (String) currUUidMap.get("CAPACITORBANK_TAN");
                    if (null == currUUidMap.get("CAPACITORBANK_LOSS")) {
                        currUUidMap.put("CAPACITORBANK_LOSS",1);
                    }
                    int currLoss = (Integer) currUUidMap.get("CAPACITORBANK_LOSS");
                    int currClean = (Integer) currUUidMap.get("CAPACITORBANK_CLEARANCETAG");
                    dfDiffInfo.setName(currName);

                    excelInfo.setSourceCapacitorbankName(sourceName);
                    excelInfo.setCurrCapacitorbankName(currName);
                    excelInfo.setSourceCapacitorbankTan(sourceTan);
                    excelInfo.setCurrCapacitorbankTan(currTan);
                    excelInfo.setSourceCapacitorbankCap(sourceCap);
                    excelInfo.setCurrCapacitorbankCap(currCap);
                    // 1 is reported as 是 (yes) and anything else as 否 (no), for loss and clearance
                    // alike.
                    if (1 == sourceLoss) {
                        excelInfo.setSourceCapacitorbankLoss("是");
                    } else {
                        excelInfo.setSourceCapacitorbankLoss("否");
                    }
                    if (1 == currLoss) {
                        excelInfo.setCurrCapacitorbankLoss("是");
                    } else {
                        excelInfo.setCurrCapacitorbankLoss("否");
                    }
                    if (1 == sourceClean) {
                        excelInfo.setSourceCapacitorbankClear("是");
                    } else {
                        excelInfo.setSourceCapacitorbankClear("否");
                    }
                    if (1 == currClean) {
                        excelInfo.setCurrCapacitorbankClear("是");
                    } else {
                        excelInfo.setCurrCapacitorbankClear("否");
                    }

                    if (!sourceName.equals(currName) || !sourceCap.equals(currCap) || !sourceTan.equals(currTan) || sourceLoss != currLoss || sourceClean != currClean) {
                        currShape.put("lineColor", "0xffffff00");
                        dfDiffInfo.setParam("是");
                    } else {
                        if (!isPointsChanged) {
                            currShape.put("lineColor", Color.parseColor("#51A4A8"));
                        }
                        dfDiffInfo.setParam("否");
                    }
                }
                //配变参数比较
                else if (82 == type || 84 == type) {
                    // BH defaults to "" and LOSS to 1 as for capacitors; CLEARANCETAG must be
                    // present.
                    String sourceName = (String) sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_NAME");
                    String sourceModel = (String) sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_MODEL");
                    if (null == sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_BH")) {
                        sourceUUidMap.put("DISTRIBUTIONTRANSFORMER_BH", "");
                    }
                    String sourceBH = (String) sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_BH");
                    String sourceType = (String) sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_TYPE");
                    if (null == sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_LOSS")) {
                        sourceUUidMap.put("DISTRIBUTIONTRANSFORMER_LOSS", 1);
                    }
                    int sourceLoss = (Integer) sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_LOSS");
                    int sourceClean = (Integer) sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_CLEARANCETAG");

                    String currName = (String) currUUidMap.get("DISTRIBUTIONTRANSFORMER_NAME");
                    String currModel = (String) currUUidMap.get("DISTRIBUTIONTRANSFORMER_MODEL");
                    if (null == currUUidMap.get("DISTRIBUTIONTRANSFORMER_BH")) {
                        currUUidMap.put("DISTRIBUTIONTRANSFORMER_BH", "");
                    }
                    String currBH = (String) currUUidMap.get("DISTRIBUTIONTRANSFORMER_BH");
                    String currType = (String) currUUidMap.get("DISTRIBUTIONTRANSFORMER_TYPE");
                    if (null == currUUidMap.get("DISTRIBUTIONTRANSFORMER_LOSS")) {
                        currUUidMap.put("DISTRIBUTIONTRANSFORMER_LOSS", 1);
                    }
                    int currLoss = (Integer) currUUidMap.get("DISTRIBUTIONTRANSFORMER_LOSS");
                    int currClean = (Integer) currUUidMap.get("DISTRIBUTIONTRANSFORMER_CLEARANCETAG");
                    dfDiffInfo.setName(currName);

                    excelInfo.setSourceDistributiontransformerName(sourceName);
                    excelInfo.setCurrDistributiontransformerName(currName);
                    excelInfo.setSourceDistributiontransformerModel(sourceModel);
                    excelInfo.setCurrDistributiontransformerModel(currModel);
                    // The report type comes from the source TYPE only, PRIVATE as 专变 and anything
                    // else as 公变, for both columns.
                    if ("PRIVATE".equals(sourceType)) {
                        dfDiffInfo.setType("专变");
                        excelInfo.setSourceDistributiontransformerType("专变");
                        excelInfo.setCurrDistributiontransformerType("专变");
                    } else {
                        dfDiffInfo.setType("公变");
                        excelInfo.setSourceDistributiontransformerType("公变");
                        excelInfo.setCurrDistributiontransformerType("公变");
                    }
                    if (1 == sourceLoss) {
                        excelInfo.setSourceDistributiontransformerLoss("是");
                    } else {
                        excelInfo.setSourceDistributiontransformerLoss("否");
                    }
                    if (1 == currLoss) {
                        excelInfo.setCurrDistributiontransformerLoss("是");
                    } else {
                        excelInfo.setCurrDistributiontransformerLoss("否");
                    }
                    if (1 == sourceClean) {
                        excelInfo.setSourceDistributiontransformerClear("是");
                    } else {
                        excelInfo.setSourceDistributiontransformerClear("否");
                    }
                    if (1 == currClean) {
                        excelInfo.setCurrDistributiontransformerClear("是");
                    } else {
                        excelInfo.setCurrDistributiontransformerClear("否");
                    }

                    // Any difference in name, model, BH, type, loss or clearance marks the
                    // parameters changed.
                    if (!sourceName.equals(currName) || !sourceModel.equals(currModel) || !sourceBH.equals(currBH) || !sourceType.equals(currType) || sourceLoss != currLoss || sourceClean != currClean) {
                        currShape.put("lineColor", "0xffffff00");
                        dfDiffInfo.setParam("是");
                    } else {
                        if (!isPointsChanged) {
                            currShape.put("lineColor", Color.parseColor("#51A4A8"));
                        }
                        dfDiffInfo.setParam("否");
                    }
                }

                // Matched shapes are recorded with state 正常 (normal) in both lists.
                dfDiffInfos.add(dfDiffInfo);
                excelInfo.setState("正常");
                excelInfoList.add(excelInfo);
            } else {
                // A source shape with no current counterpart is reported as deleted, with topology
                // and parameters both marked changed; only source values are filled in, and no
                // colour is set since the shape is not in the current drawing.
                dfDiffInfo.setState("删除");
                dfDiffInfo.setTopology("是");
                dfDiffInfo.setParam("是");

                //如果相同图形为空，则当前图纸缺少该图元，
                excelInfo.setState("删除");
                if (55 == type) {//导线
                    String sourceName = (String) sourceUUidMap.get("FEEDLINE_NAME");
                    String sourceLength = sourceUUidMap.get("FEEDLINE_LENGTH").toString();
                    String sourceModel = (String) sourceUUidMap.get("FEEDLINE_MODEL");
                    excelInfo.setSourceFeedlineLength(sourceLength);
                    excelInfo.setSourceFeedlineModel(sourceModel);
                    excelInfo.setSourceFeedlineName(sourceName);
                    dfDiffInfo.setName(sourceName);
                    dfDiffInfo.setType("导线");
                } else if (81 == type) {
                    String sourceSubName = (String) sourceUUidMap.get("SUB_NAME");
                    String sourceOutName = (String) sourceUUidMap.get("OUTLINE_NAME");
                    excelInfo.setSourceSubName(sourceSubName);
                    excelInfo.setSourceOutLineName(sourceOutName);

                    dfDiffInfo.setType("出线");
                    // The table shows a deleted outline under its substation name, whereas a
                    // matched outline shows its outline name.
                    dfDiffInfo.setName(sourceSubName);
                } else if (80 == type || 801 == type) {
                    String sourceName = (String) sourceUUidMap.get("SWITCH_NAME");
                    String sourceState = (String) sourceUUidMap.get("SWITCH_STATE");
                    dfDiffInfo.setName(sourceName);
                    excelInfo.setSourceSwitchName(sourceName);
                    if ("1".equals(sourceState)) {
                        excelInfo.setSourceSwitchState("闭合");
                    } else {
                        excelInfo.setSourceSwitchState("开启");
                    }
                    dfDiffInfo.setName(sourceName);
                    dfDiffInfo.setType("开关");
                } else if (83 == type) {
                    String sourceName = (String) sourceUUidMap.get("CAPACITORBANK_NAME");
                    String sourceCap = (String) sourceUUidMap.get("CAPACITORBANK_CAP");
                    if (null == sourceUUidMap.get("CAPACITORBANK_TAN")) {
                        sourceUUidMap.put("CAPACITORBANK_TAN", "");
                    }
                    String sourceTan = (String) sourceUUidMap.get("CAPACITORBANK_TAN");
                    if (null == sourceUUidMap.get("CAPACITORBANK_LOSS")) {
                        sourceUUidMap.put("CAPACITORBANK_LOSS",1);
                    }
                    int sourceLoss = (Integer) sourceUUidMap.get("CAPACITORBANK_LOSS");
                    int sourceClean = (Integer) sourceUUidMap.get("CAPACITORBANK_CLEARANCETAG");
                    excelInfo.setSourceCapacitorbankName(sourceName);
                    excelInfo.setSourceCapacitorbankTan(sourceTan);
                    excelInfo.setSourceCapacitorbankCap(sourceCap);
                    if (1 == sourceLoss) {
                        excelInfo.setSourceCapacitorbankLoss("是");
                    } else {
                        excelInfo.setSourceCapacitorbankLoss("否");
                    }
                    dfDiffInfo.setName(sourceName);
                    dfDiffInfo.setType("电容");
                } else if (82 == type || 84 == type) {
                    String sourceName = (String) sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_NAME");
                    String sourceModel = (String) sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_MODEL");
                    if (null == sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_BH")) {
                        sourceUUidMap.put("DISTRIBUTIONTRANSFORMER_BH", "");
                    }
                    String sourceBH = (String) sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_BH");
                    String sourceType = (String) sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_TYPE");
                    if (null == sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_LOSS")) {
                        sourceUUidMap.put("DISTRIBUTIONTRANSFORMER_LOSS", 1);
                    }
                    int sourceLoss = (Integer) sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_LOSS");
                    int sourceClean = (Integer) sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_CLEARANCETAG");
                    excelInfo.setSourceDistributiontransformerName(sourceName);
                    excelInfo.setSourceDistributiontransformerModel(sourceModel);
                    // The raw source type is written first and then replaced by its 专变 or 公变 label
                    // below.
                    excelInfo.setSourceDistributiontransformerType(sourceType);
                    if ("PRIVATE".equals(sourceType)) {
                        dfDiffInfo.setType("专变");
                        excelInfo.setSourceDistributiontransformerType("专变");
                    } else {
                        dfDiffInfo.setType("公变");
                        excelInfo.setSourceDistributiontransformerType("公变");
                    }
                    if (1 == sourceLoss) {
                        excelInfo.setSourceDistributiontransformerLoss("是");
                    } else {
                        excelInfo.setSourceDistributiontransformerLoss("否");
                    }
                    if (1 == sourceClean) {
                        excelInfo.setSourceDistributiontransformerClear("是");
                    } else {
                        excelInfo.setSourceDistributiontransformerClear("否");
                    }
                    dfDiffInfo.setName(sourceName);
                }
                dfDiffInfos.add(dfDiffInfo);
                excelInfoList.add(excelInfo);
            }
        }

        for (int j = 0; j < currCount; j++) {
            //判断新图元
            Map newShape = (Map) currShapes1.get("shape" + (j + 1));
            // Second pass: a current shape whose uuid never appeared among the source shapes is
            // new. It turns green and is reported with current values only, so its parameter entry
            // must exist in the current parameter map.
            int currID = (int) newShape.get("id");
            int typeT = (int) newShape.get("type");
            String newUUid = (String) newShape.get("uuid");
            Map newUUidMap = (Map) currParamMap.get(newUUid);

            if (!ids.contains(newUUid)) {
                newShape.put("lineColor", "0xff00ff00");
                //将新图元插入列表
                DFDiffExcelInfo dfDiffExcelInfo = new DFDiffExcelInfo();
                dfDiffExcelInfo.setId(String.valueOf(currID));
                dfDiffExcelInfo.setType(typeT);
                dfDiffExcelInfo.setState("新增");

                DFDiffInfo dfDiffInfoT = new DFDiffInfo();
                dfDiffInfoT.setId(String.valueOf(currID));
                dfDiffInfoT.setState("新增");
                dfDiffInfoT.setParam("是");
                dfDiffInfoT.setTopology("是");

                if (55 == typeT) {//导线
                    String newLength = newUUidMap.get("FEEDLINE_LENGTH").toString();
                    String neweModel = (String) newUUidMap.get("FEEDLINE_MODEL");
                    String newName = (String) newUUidMap.get("FEEDLINE_NAME");
                    dfDiffExcelInfo.setCurrFeedlineLength(newLength);
                    dfDiffExcelInfo.setCurrFeedlineModel(neweModel);
                    dfDiffExcelInfo.setCurrFeedlineName(newName);

                    dfDiffInfoT.setType("导线");
                    dfDiffInfoT.setName(newName);
                }
                if (81 == typeT) {
                    String currSubName = (String) newUUidMap.get("SUB_NAME");
                    String currOutName = (String) newUUidMap.get("OUTLINE_NAME");
                    dfDiffExcelInfo.setCurrSubName(currSubName);
                    dfDiffExcelInfo.setCurrOutLineName(currOutName);

                    dfDiffInfoT.setType("出线");
                    dfDiffInfoT.setName(currOutName);
                }
                if (80 == typeT || 801 == typeT) {
                    String newName = (String) newUUidMap.get("SWITCH_NAME");
                    String newState = (String) newUUidMap.get("SWITCH_STATE");
                    dfDiffExcelInfo.setCurrSwitchName(newName);
                    if ("1".equals(newState)) {
                        dfDiffExcelInfo.setCurrSwitchState("闭合");
                    } else {
                        dfDiffExcelInfo.setCurrSwitchState("开启");
                    }
                    dfDiffInfoT.setType("开关");
                    dfDiffInfoT.setName(newName);
                }
                if (83 == typeT) {
                    String sourceName = (String) newUUidMap.get("CAPACITORBANK_NAME");
                    String sourceCap = (String) newUUidMap.get("CAPACITORBANK_CAP");
                    if (null == newUUidMap.get("CAPACITORBANK_TAN")) {
                        newUUidMap.put("CAPACITORBANK_TAN", "");
                    }
                    String sourceTan = (String) newUUidMap.get("CAPACITORBANK_TAN");
                    if (null == newUUidMap.get("CAPACITORBANK_LOSS")) {
                        newUUidMap.put("CAPACITORBANK_LOSS",1);
                    }
                    int sourceLoss = (Integer) newUUidMap.get("CAPACITORBANK_LOSS");
                    int sourceClean = (Integer) newUUidMap.get("CAPACITORBANK_CLEARANCETAG");

                    dfDiffExcelInfo.setCurrCapacitorbankName(sourceName);
                    dfDiffExcelInfo.setCurrCapacitorbankTan(sourceTan);
                    dfDiffExcelInfo.setCurrCapacitorbankCap(sourceCap);
                    if (1 == sourceLoss) {
                        dfDiffExcelInfo.setCurrCapacitorbankLoss("是");
                    } else {
                        dfDiffExcelInfo.setCurrCapacitorbankLoss("否");
                    }
                    if (1 == sourceClean) {
                        dfDiffExcelInfo.setCurrCapacitorbankClear("是");
                    } else {
                        dfDiffExcelInfo.setCurrCapacitorbankClear("否");
                    }

                    dfDiffInfoT.setType("电容");
                    dfDiffInfoT.setName(sourceName);
                }
                if (82 == typeT || 84 == typeT) {
                    String sourceName = (String) newUUidMap.get("DISTRIBUTIONTRANSFORMER_NAME");
                    String sourceModel = (String) newUUidMap.get("DISTRIBUTIONTRANSFORMER_MODEL");
                    if (null == newUUidMap.get("DISTRIBUTIONTRANSFORMER_BH")) {
                        newUUidMap.put("DISTRIBUTIONTRANSFORMER_BH", "");
                    }
                    String sourceBH = (String) newUUidMap.get("DISTRIBUTIONTRANSFORMER_BH");
                    String sourceType = (String) newUUidMap.get("DISTRIBUTIONTRANSFORMER_TYPE");
                    if (null == newUUidMap.get("DISTRIBUTIONTRANSFORMER_LOSS")) {
                        newUUidMap.put("DISTRIBUTIONTRANSFORMER_LOSS", 1);
                    }
                    int sourceLoss = (Integer) newUUidMap.get("DISTRIBUTIONTRANSFORMER_LOSS");
                    int sourceClean = (Integer) newUUidMap.get("DISTRIBUTIONTRANSFORMER_CLEARANCETAG");

                    dfDiffExcelInfo.setCurrDistributiontransformerName(sourceName);
                    dfDiffExcelInfo.setCurrDistributiontransformerModel(sourceModel);
                    if ("PRIVATE".equals(sourceType)) {
                        dfDiffInfoT.setType("专变");
                        dfDiffExcelInfo.setCurrDistributiontransformerType("专变");
                    } else {
                        dfDiffInfoT.setType("公变");
                        dfDiffExcelInfo.setCurrDistributiontransformerType("公变");
                    }
                    if (1 == sourceLoss) {
                        dfDiffExcelInfo.setCurrDistributiontransformerLoss("是");
                    } else {
                        dfDiffExcelInfo.setCurrDistributiontransformerLoss("否");
                    }
                    if (1 == sourceClean) {
                        dfDiffExcelInfo.setCurrDistributiontransformerClear("是");
                    } else {
                        dfDiffExcelInfo.setCurrDistributiontransformerClear("否");
                    }

                    dfDiffInfoT.setName(sourceName);
                }

                List currPointsExcel = (List) newShape.get("points");
                //设置gps坐标的值
                FloatPoint currdp1 = new FloatPoint(Float.parseFloat(currPointsExcel.get(0).toString()), Float.parseFloat(currPointsExcel.get(1).toString()));
                // Added shapes get only the current GPS column, converted the same way as above.
                Point2d currp2d = new Point2d(currdp1.getX(), currdp1.getY());
                LatLng currlatLng1 = mapUtil.WorldToGeo(currp2d);

                FloatPoint currdp2 = new FloatPoint(Float.parseFloat(currPointsExcel.get(2).toString()), Float.parseFloat(currPointsExcel.get(3).toString()));
                Point2d currp2d2 = new Point2d(currdp2.getX(), currdp2.getY());
                LatLng currlatLng2 = mapUtil.WorldToGeo(currp2d2);
                dfDiffExcelInfo.setCurrGPS("[" + currlatLng1.longitude + "," + currlatLng1.latitude + "],[" + currlatLng2.longitude + "," + currlatLng2.latitude + "]");

                excelInfoList.add(dfDiffExcelInfo);
                dfDiffInfos.add(dfDiffInfoT);
            }
        }
        // The recoloured content replaces what hlp shows; nothing here writes it to the database,
        // but a later save stores whatever hlp holds then.
        hlp.setContent(JSON.toJSONString(currContentMap));
    }





	/**
	 * Runs diffAnalyseGraph first, then covers the screen with a popup holding the difference table
	 * and an export button.
	 */
	private void diffAnalyseText() {
		diffAnalyseGraph();
		diff_info = getLayoutInflater().inflate(
				R.layout.diffentinfo_popupwindow, null);
		// The popup is full width and as tall as the screen plus the bottom bar, focusable,
		// anchored to the detached mainV and allowed to extend past the screen edges.
		final PopupWindow mPopupWindow = new PopupWindow(diff_info,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenUtils.getScreenHeight(getApplicationContext())
						+ ScreenUtils.getBottomKeyboardHeight(activity), true);
		Toolbar backToolbar = diff_info.findViewById(R.id.toolbar);
		Button export_report = (Button) diff_info
				.findViewById(R.id.export_report);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);// 设置点击外部消失
		mPopupWindow.showAsDropDown(mainV);// 以哪个View为基准弹出
		mPopupWindow.setClippingEnabled(false);// 可超出屏幕

		ViewGroup tableTitle = (ViewGroup) diff_info
				.findViewById(R.id.diff_table_title);
		tableTitle.setBackgroundColor(Color.parseColor("#1C9F91"));

		ListView tableListView = (ListView) diff_info
				.findViewById(R.id.diffinfo_list);
		tableListView.setBackgroundColor(Color.WHITE);
		DiffTableAdapter adapter = new DiffTableAdapter(
				diff_info.getContext(), dfDiffInfos);
		// The table lists dfDiffInfos exactly as diffAnalyseGraph just built them.
		tableListView.setAdapter(adapter);

		backToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow dismisses the popup and drops the reference to its view.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					diff_info = null;
					if (null == mPopupWindow) {
						Log.e("关闭参数设置框-MainActivity", "null == mPopupWindow");
					}
				}
			}
		});
		export_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Tools tools = new Tools();
				// The report is named from sourceOutName and built from excelInfoList; a null or
				// empty file name shows a failure toast, otherwise the file is offered to an email
				// app chooser.
				String excelName = tools.createDiffExcel(sourceOutName
						+ "——差异对比报表", excelInfoList);
				if (null == excelName || "".equals(excelName)) {
					Toast.makeText(GraphicsActivity.this, "发送失败!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent email = tools.email(GraphicsActivity.this, excelName);
				startActivity(Intent.createChooser(email, "请选择邮件发送软件!"));
			}
		});
	}


	private void showDiffDialog() {
		// The flag must be up before saveBeforeAnalyse, because the save runs synchronously inside
		// that call.
		isDiffAnalyse = true;
		saveBeforeAnalyse();

		// The first choice only recolours the drawing; the second also recolours it and opens the
		// table popup, since diffAnalyseText runs diffAnalyseGraph first.
		final String[] items = new String[] { "图形展示", "文字展示" };
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("选择展示模式")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if ("图形展示".equals(items[i]))
							diffAnalyseGraph();
						else
							diffAnalyseText();
					}
				}).create();
		alertDialog.show();
	}




    /**
     * 初始化按钮.
     */
    protected void initButtons() {

        // Each of these five buttons selects one drawing command through initCommandButton.
        initCommandButton(R.id.btn_outline, "vgOutLine");//出线ID 81
        initCommandButton(R.id.btn_feederACLineSegment, "LineSegment");//线路ID55
        initCommandButton(R.id.btn_switch, "vgSwitchClose");//开关ID80
        initCommandButton(R.id.btn_distributiontransformer, "vgDistributionTransformer");//配变ID82
        initCommandButton(R.id.btn_capacitorbank, "vgCapacitorBank");//电容ID83

        // The nav button only toggles the navigation panel.
        findViewById(R.id.btn_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout layout = findViewById(R.id.nav);

                if (layout.getVisibility() == View.VISIBLE) {
                    //设置控件已经是显示状态;
                    layout.setVisibility(View.GONE);
                } else {
                    //设置控件已经是隐藏状态
                    layout.setVisibility(View.VISIBLE);
                }
            }
        });



        // The car, walk and bike buttons share this logic and differ only in the AmapNaviType.
        // Exactly one selected shape is required; the panel is toggled, and the destination is the
        // first coordinate pair stored for the shape's uuid in the GIS JSON or, without one, a
        // point from tools.getPoint2d converted with mapUtil. No start point is passed to the
        // route page.
        findViewById(R.id.btn_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count that is non-zero and at most 1 means exactly one selection; no selection
                // and several selections get separate toasts.
                if (hlp.getSelectedCount() != 0 && hlp.getSelectedCount() <= 1) {
                    LinearLayout layout = findViewById(R.id.nav);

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
                    String gisStr = gis_map.get(select_uuid) ==null?null:gis_map.get(select_uuid).toString();
                    if(gisStr == null){
                        Point2d p2d = tools.getPoint2d(hlp,select_id,gisStr);
                        end = mapUtil.WorldToGeo(p2d);
                    }else{
                        // From a stored entry such as "a,b;c,d" the first pair is used, with a as
                        // latitude and b as longitude.
                        String str = gisStr.split(";")[0];
                        end = new LatLng(Double.parseDouble(str.split(",")[0]),Double.parseDouble(str.split(",")[1]));
                    }
                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(),new AmapNaviParams(null,null,new Poi("目的地",end,""), AmapNaviType.DRIVER, AmapPageType.NAVI),null);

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
                if (hlp.getSelectedCount() != 0 && hlp.getSelectedCount() <= 1) {
                    LinearLayout layout = findViewById(R.id.nav);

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
                    String gisStr = gis_map.get(select_uuid) ==null?null:gis_map.get(select_uuid).toString();
                    if(gisStr == null){
                        Point2d p2d = tools.getPoint2d(hlp,select_id,gisStr);
                        end = mapUtil.WorldToGeo(p2d);
                    }else{
                        String str = gisStr.split(";")[0];
                        end = new LatLng(Double.parseDouble(str.split(",")[0]),Double.parseDouble(str.split(",")[1]));

                    }
                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(),new AmapNaviParams(null,null,new Poi("目的地",end,""), AmapNaviType.WALK, AmapPageType.NAVI),null);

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
                if (hlp.getSelectedCount() != 0 && hlp.getSelectedCount() <= 1) {
                    LinearLayout layout = findViewById(R.id.nav);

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
                    String gisStr = gis_map.get(select_uuid) ==null?null:gis_map.get(select_uuid).toString();
                    if(gisStr == null){
                        Point2d p2d = tools.getPoint2d(hlp,select_id,gisStr);
                        end = mapUtil.WorldToGeo(p2d);
                    }else{
                        String str = gisStr.split(";")[0];
                        end = new LatLng(Double.parseDouble(str.split(",")[0]),Double.parseDouble(str.split(",")[1]));
                    }
                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(),new AmapNaviParams(null,null,new Poi("目的地",end,""), AmapNaviType.RIDE, AmapPageType.NAVI),null);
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
                // Centres the canvas on the latest location update: the position is converted to
                // canvas coordinates, zoomToModel frames a 10 by 10 area there, and the map's real
                // scale at factor 1 is applied. Without any update yet only a toast appears.
                if(dot_pre_latlng == null){
                    Toast.makeText(GraphicsActivity.this,"定位异常，采集坐标失败，请检查是否开启GPS及网络！",Toast.LENGTH_LONG).show();
                }else {

                    DPoint newMapPosition = mapUtil.getNewMapPosition(dot_pre_latlng);
                    float scale = mapUtil.getRealScale(1.0f);
                    hlp.zoomToModel(Float.parseFloat(newMapPosition.x+""), Float.parseFloat(newMapPosition.y+""), 10.0f, 10.0f, 0f);
                    hlp.setViewScale(scale);
                }
            }
        });
        // The diff button only works for drawings that have a source record; otherwise it is
        // hidden.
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
        // A locked drawing hides the dot button, shows the lock label and disables the edit,
        // import and save buttons; none of the listeners in the other branch is installed, so
        // neither saving nor point recording is available.
        if(lock == 1 ){
            findViewById(R.id.dot_button).setVisibility(View.GONE);
            findViewById(R.id.lock_text).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_ht).setEnabled(false);
            findViewById(R.id.btn_imp).setEnabled(false);
            findViewById(R.id.btn_ht).setEnabled(false);
            findViewById(R.id.btn_save).setEnabled(false);

        }else{
            findViewById(R.id.lock_text).setVisibility(View.GONE);
            fix_button = this.findViewById(R.id.fix_button);
            //计算当前位置点
            findViewById(R.id.dot_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap records the latest location as a point: the marker moves there, its
                    // canvas position is kept for the map picker, and when an earlier point exists
                    // a line is drawn from the new point to it. Taps at A, B and C give the lines
                    // B–A and C–B.
                    dot_latlng = dot_pre_latlng;
                    if(dot_latlng != null){
                        fix_button.setVisibility(View.VISIBLE);
                        if(dot_marker != null){
                            dot_marker.remove();
                        }
                        dot_marker = aMap.addMarker(new MarkerOptions().position(dot_latlng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dot_marker))));
                        dot_floatPoint = mapUtil.getNewMapPosition(dot_latlng);
                        if(last_latlng!=null){
                            drawDxByFixPosition(dot_latlng,last_latlng,0);
                        }
                        // The new point becomes the start of the next line.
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
                    // Opens MapsActivity with the recorded point as "x,y" canvas and "lat,lon"
                    // strings plus the drawing's GIS JSON; the result comes back under request
                    // code 3. Nothing happens before a point has been recorded.
                    if(dot_latlng!=null){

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
                    // Any file type may be picked; the result arrives under request code 12, and a
                    // missing file picker is silently ignored.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 12);
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            });


            //保存
            findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save validates and writes the drawing: it counts outline shapes (type 81)
                    // and collects all shape uuids, refuses more than one outline, prunes
                    // parameters of deleted shapes, adds default parameters for new shapes,
                    // settles the record name, derives the map state, writes through the DAO,
                    // writes a PNG and uploads an archive on a background thread. pMap is a
                    // snapshot of jsonMap taken before any of these changes.
                    String pMap = JSON.toJSONString(jsonMap);
                    Map contentMap =JSON.parseObject(hlp.getContent());
                    FloatPoint dp1 = null;
                    Boolean isOutline = false;
                    if(contentMap != null){
                        List list = new ArrayList();
                        Map shapedocMap =(Map) contentMap.get("shapedoc");
                        Map shapes1 = (Map)shapedocMap.get("shapes1");
                        int count = Integer.parseInt(shapes1.get("count").toString());
                        int outline_cnt = 0;
                        // dp1 ends up as the first point of the last outline in shape order; it
                        // feeds the stored state.
                        for(int i = 0;i<count;i++){
                            Map shapeMap =(Map)shapes1.get("shape"+(i+1));
                            String type = shapeMap.get("type").toString();
                            if("81".equals(type)){
                                List points = (List)shapeMap.get("points");
                                dp1 = new FloatPoint(Float.parseFloat(points.get(0).toString()),Float.parseFloat(points.get(1).toString()));
                                isOutline = true;
                                outline_cnt ++;
                            }
                            String id = shapeMap.get("id").toString();
                            // Shapes without a uuid are listed as "", so a parameter entry under
                            // "" is kept.
                            String _uuid = shapeMap.get("uuid")==null?"":shapeMap.get("uuid").toString();
                            list.add(_uuid);
                        }
                        if(outline_cnt>1){
                            Toast.makeText(GraphicsActivity.this,"不能有两条出线，请删除一条再保存！",Toast.LENGTH_LONG).show();
                        }else{
                            //图形中没有出线时，以10000保留原出线参数
                            if(outline_cnt == 0 && !"".equals(outline_uuid) ){
                                // This copy must come before the pruning below, which removes the
                                // outline's own entry once its shape is gone. "10000" is exempt
                                // from pruning, so the outline data wait there for the next
                                // outline that is drawn or imported.
                                Map map = jsonMap.get(outline_uuid);
                                jsonMap.put("10000",map);
                            }
                            //更新jsonMap，删除图形中的没有的元素
                            List keylist = new ArrayList();
                            // Keys to drop are collected first and removed in a second loop,
                            // because removing from jsonMap while iterating its key set would
                            // break the iteration.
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

                                list = new ArrayList();
                                shapedocMap =(Map) contentMap.get("shapedoc");
                                shapes1 = (Map)shapedocMap.get("shapes1");
                                count = Integer.parseInt(shapes1.get("count").toString());
                                // Shapes without a parameter entry get one with fresh ids and a
                                // TYPE chosen by shape type; other types get an empty map. Names
                                // and other user fields stay absent until the popup is used.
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
                                                // OUTLINE_YEARMONTH is the month of creation as six
                                                // digits, four for the year and two for the month.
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
                                // tools.getOutLineId gives the outline shape's id as text; its
                                // uuid then finds the outline parameters that name the record.
                                outLineId = Integer.parseInt(tools.getOutLineId(content));//get outline id
                                String _uuid = tools.getSymbolUuid(content,outLineId);
                                Map disctricMap = jsonMap.get(_uuid);
                                // With an outline entry the record name becomes its OUTLINE_NAME,
                                // null when that field is missing; without an entry the previous
                                // name stays.
                                graphicName = disctricMap==null?graphicName:(disctricMap.get("OUTLINE_NAME")==null?null:disctricMap.get("OUTLINE_NAME").toString());
                                String subName = disctricMap==null?null:(disctricMap.get("SUB_NAME")==null?null:disctricMap.get("SUB_NAME").toString());
                                // Without an outline the name gets the suffix "-未画出线" once, the
                                // indexOf check preventing a second copy; with an outline the
                                // suffix is removed. "L1" saved without an outline becomes
                                // "L1-未画出线", and a later save with an outline restores "L1". A
                                // null name stops the save with a toast and leaves the pruned
                                // jsonMap in place.
                                if(!isOutline){
                                    if(graphicName == null){
                                        Toast.makeText(GraphicsActivity.this,"出线必须录入参数！",Toast.LENGTH_LONG).show();
                                        return ;
                                    }else{
                                        if(graphicName.indexOf("-未画出线") == -1){
                                            graphicName = graphicName+"-未画出线";
                                        }
                                    }
                                }else{
                                    if(graphicName == null){
                                        Toast.makeText(GraphicsActivity.this,"出线必须录入参数！",Toast.LENGTH_LONG).show();
                                        return ;
                                    }else{
                                        if(graphicName.indexOf("-未画出线") != -1){
                                            graphicName = graphicName.split("-未画出线")[0];
                                        }
                                    }
                                }
                                // state records the outline's first point and the canvas centre as
                                // lat-lon-lat-lon, the format initMapView parses; with no
                                // ll_center, llat gives a two-field state. Without an outline or
                                // mapUtil the previous state is kept.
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
                                // Derived drawings keep the name they were opened with, whatever
                                // the outline says.
                                if(source != 0){
                                    graphicName = currname;
                                }
                                graphicsContentDao.updateContent(graphicId,graphicName,content,paraJson,state,gisJson,source);
                                // The substation name is also recorded as a recently used entry of
                                // type "Substation".
                                if(subName != null){
                                    graphicsContentDao.insertModelsUsually(subName,"Substation",new Date());
                                }
                                // jsonMap is rebuilt from the snapshot, so the pruning and
                                // defaults reach the database but not the map used for further
                                // editing.
                                jsonMap =(Map)JSON.parseObject(pMap);

                                isSaveFinish = true;
                                // The PNG is named by image_id; the upload started below reads the
                                // record back from the database on its own thread.
                                tools.createPNG(hlp,image_id);
                                // isBackKey suppresses the success toasts. A save made for diff
                                // analysis shows no toast and flips isDiffAnalyse back to false,
                                // so the flag affects one save only.
                                if(!isBackKey){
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
                                // The upload runs on a new thread so the network work stays off
                                // the UI thread; its errors are only printed.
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
                // Opens a full-screen popup for the single selected shape: the layout depends on
                // the shape type, fields get focus highlighting and switch labels, stored values
                // from jsonMap are filled in, and the confirm button rebuilds the shape's
                // parameter entry while keeping its existing raw ids, then applies labels and
                // symbol changes through update_map and addOrUpdateShapeByPoints.
                Toolbar backToolbar = null;
                Button confirmButton = null;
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
                        // These are fields, so the confirm listener later reads the selection as
                        // it was when the popup opened.
                        shapeid =hlp.getSelectedShapeID();
                        uuid = tools.getSymbolUuid(hlp.getContent(),shapeid);
                        type = hlp.getSelectedType();
                        viewScale = hlp.getViewScale();
                        if(type == 81){//出线
                            outline_popupView = getLayoutInflater().inflate(R.layout.outline_popupwindow, null);

                            // Every parameter popup is as tall as the screen plus the bottom bar
                            // and takes focus.
                            mPopupWindow = new PopupWindow(outline_popupView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getApplicationContext())+ScreenUtils.getBottomKeyboardHeight(activity), true);
                            confirmButton = outline_popupView.findViewById(R.id.btn_save_pop);
                            backToolbar = outline_popupView.findViewById(R.id.toolbar);
                            pop_height = outline_popupView.getHeight();
                            llSub=outline_popupView.findViewById(R.id.ll_sub);
                            final LinearLayout llDist = outline_popupView.findViewById(R.id.ll_distline);

                            EditText subName = outline_popupView.findViewById(R.id.sub_name);
                            // Focus on the substation name activates its row and deactivates the
                            // line row; losing focus swaps them back.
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
                            // Wires the substation-name dropdown of this popup.
                            showListPopupWindow();
                        }else if(type == 55){
                            feedline_popupView = getLayoutInflater().inflate(R.layout.feedlineparam_popupwindow, null);
                            pop_height = feedline_popupView.getHeight();
                            mPopupWindow = new PopupWindow(feedline_popupView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getApplicationContext())+ScreenUtils.getBottomKeyboardHeight(activity), true);
                            confirmButton = feedline_popupView.findViewById(R.id.btn_save_pop);
                            backToolbar = feedline_popupView.findViewById(R.id.toolbar);
                            final LinearLayout llLineName=feedline_popupView.findViewById(R.id.ll_line_name);
                            final LinearLayout llLineType=feedline_popupView.findViewById(R.id.ll_line_type);
                            final LinearLayout llLineLength=feedline_popupView.findViewById(R.id.ll_line_length);

                            final EditText lineName=feedline_popupView.findViewById(R.id.feedline_name);
                            final EditText lineModel=feedline_popupView.findViewById(R.id.feedline_model);
                            final EditText lineLength=feedline_popupView.findViewById(R.id.feedline_length);

                            // Each field activates its own row and deactivates the other rows when
                            // it gains focus.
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
                            f_model=feedline_popupView.findViewById(R.id.feedline_model);
                            // The model starts as the last confirmed feed-line model and the
                            // length as "50"; for a shape with stored parameters, the values
                            // loaded further down replace both.
                            f_model.setText(feedlineNo);
                            ((EditText)feedline_popupView.findViewById(R.id.feedline_length)).setText("50");


                            btn_model_select=feedline_popupView.findViewById(R.id.btn_model_select);
                            // Left column: recently used line models from the database; right
                            // column: the catalogue from resources.
                            modelsusually = graphicsContentDao.getUsuallyModels("DFDistributionACLineSegment");
                            Resources res =getResources();
                            models = res.getStringArray(R.array.distlineac_models);
                            inputMethodManager = (InputMethodManager) feedline_popupView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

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
                                                                        // CommonUtils.isFastClick gates repeated taps, and
                                                                        // the keyboard is hidden first. The dropdown is as
                                                                        // wide as the model row and a third of the screen
                                                                        // tall, shown below the row on API 25 and later,
                                                                        // otherwise centred on fullV and shifted 100 pixels
                                                                        // down.
                                                                        if (CommonUtils.isFastClick()) { //重复点击控制
                                                                            //关闭输入法
                                                                            inputMethodManager.hideSoftInputFromWindow(f_model.getWindowToken(),0);

                                                                            width = llLineType.getWidth();
                                                                            screenHeight = ScreenUtils.getScreenHeight(getApplicationContext());

                                                                            // pop is a shared field: the first tap builds it,
                                                                            // later taps close it when it is showing or rebuild
                                                                            // it from fresh model lists when it is not. A choice
                                                                            // in DropdownAdapter also dismisses it, and the
                                                                            // dismiss listener restores the down arrow.
                                                                            if (pop == null) {
                                                                                Resources res = getResources();
                                                                                adapter = new DropdownAdapter(feedline_popupView.getContext(), modelsusually, models,"DFDistributionACLineSegment");
                                                                                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                                                                View vv = LayoutInflater.from(GraphicsActivity.this).inflate(R.layout.line_type_list, null);
                                                                                ListView listView = vv.findViewById(R.id.list_view_line_type);
                                                                                listView.setAdapter(adapter);
                                                                                listView.setBackgroundColor(Color.WHITE);
                                                                                pop = new PopupWindow(vv, width, screenHeight / 3, true);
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
                            Switch s = feedline_popupView.findViewById(R.id.feedline_trunk);
                            trunk_text = feedline_popupView.findViewById(R.id.trunk_text);
                            // Checked means trunk (主干); the label follows the switch.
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
                            // Pole (type 68) and customer (type 67) popups have no focus
                            // highlighting; the customer popup's scan button routes the next scan
                            // result into the customer number field.
                            wirepole_popupview = getLayoutInflater().inflate(R.layout.wirepole_popupwindow, null);
                            mPopupWindow = new PopupWindow(wirepole_popupview, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getApplicationContext())+ScreenUtils.getBottomKeyboardHeight(activity), true);
                            confirmButton = wirepole_popupview.findViewById(R.id.btn_save_pop);
                            backToolbar = wirepole_popupview.findViewById(R.id.toolbar);
                            pop_height = wirepole_popupview.getHeight();
                        }else if(type == 67){
                            customer_popupView = getLayoutInflater().inflate(R.layout.customerparam_popupwindow, null);
                            mPopupWindow = new PopupWindow(customer_popupView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getApplicationContext())+ScreenUtils.getBottomKeyboardHeight(activity), true);
                            confirmButton = customer_popupView.findViewById(R.id.btn_save_pop);
                            f_layout = customer_popupView.findViewById(R.id.f_layout);
                            customer_no =customer_popupView.findViewById(R.id.customer_no);
                            btn_customer_scan=customer_popupView.findViewById(R.id.btn_customer_scan);
                            btn_customer_scan.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    currentScan = customer_no;
                                    testScan(fullV);
                                }
                            });
                            pop_height = customer_popupView.getHeight();
                        }else if(type == 80||type == 801){
                            switch_popupView = getLayoutInflater().inflate(R.layout.switchparam_popupwindow, null);

                            mPopupWindow = new PopupWindow(switch_popupView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getApplicationContext())+ScreenUtils.getBottomKeyboardHeight(activity), true);
                            confirmButton = switch_popupView.findViewById(R.id.btn_save_pop);

                            // Checked means open (开启) and is saved as state 0; unchecked means
                            // closed (闭合), state 1.
                            Switch s = switch_popupView.findViewById(R.id.switch_state);
                            switch_text = switch_popupView.findViewById(R.id.switch_text);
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
                            backToolbar = switch_popupView.findViewById(R.id.toolbar);
                            pop_height = switch_popupView.getHeight();

                            final LinearLayout llSwitch=switch_popupView.findViewById(R.id.ll_switch_name);

                            EditText switchName = switch_popupView.findViewById(R.id.switch_name);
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
                            confirmButton = capa_popupView.findViewById(R.id.btn_save_pop);
                            backToolbar = capa_popupView.findViewById(R.id.toolbar);
                            pop_height = capa_popupView.getHeight();

                            // For capacitors a checked loss switch means losses are computed and
                            // is saved as 1, and a checked clearance switch means out of service
                            // (停运), also saved as 1.
                            Switch loss = capa_popupView.findViewById(R.id.capacitorbank_loss);
                            Switch ClearanceTag = capa_popupView.findViewById(R.id.capacitorbank_ClearanceTag);

                            capacitorbank_loss_text =capa_popupView.findViewById(R.id.capacitorbank_loss_text);
                            capacitorbank_ClearanceTag_text =capa_popupView.findViewById(R.id.capacitorbank_ClearanceTag_text);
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

                            final LinearLayout llCapName =capa_popupView.findViewById(R.id.ll_cap_name);
                            final LinearLayout llCapKVA=capa_popupView.findViewById(R.id.ll_cap_kvar);
                            final LinearLayout llCapTan=capa_popupView.findViewById(R.id.ll_cap_tan);

                            final EditText capName=capa_popupView.findViewById(R.id.capacitorbank_name);
                            final EditText capCap=capa_popupView.findViewById(R.id.capacitorbank_cap);
                            final EditText capTan=capa_popupView.findViewById(R.id.capacitorbank_tan);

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
                            pop_height = distributiontransformerView.getHeight();
                            mPopupWindow = new PopupWindow(distributiontransformerView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getApplicationContext())+ScreenUtils.getBottomKeyboardHeight(activity), true);
                            confirmButton = distributiontransformerView.findViewById(R.id.btn_save_pop);
                            backToolbar = distributiontransformerView.findViewById(R.id.toolbar);

                            f_model=distributiontransformerView.findViewById(R.id.distributiontransformer_model);
                            f_model.setText(distformerNo);

                            lossSpinner =distributiontransformerView.findViewById(R.id.distributiontransformer_loss);
                            Switch typeSpinner = distributiontransformerView.findViewById(R.id.distributiontransformer_type);
                            Switch distributiontransformer_ClearanceTag = distributiontransformerView.findViewById(R.id.distributiontransformer_ClearanceTag);
                            distributiontransformer_type_text =distributiontransformerView.findViewById(R.id.distributiontransformer_type_text);
                            distributiontransformer_loss_text =distributiontransformerView.findViewById(R.id.distributiontransformer_loss_text);
                            distributiontransformer_ClearanceTag_text =distributiontransformerView.findViewById(R.id.distributiontransformer_ClearanceTag_text);
                            // For transformers the loss switch works the other way round: checked
                            // means losses are not computed and is saved as 0. Choosing the
                            // private type (checked) also checks the loss switch, and public
                            // unchecks it.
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

                            final LinearLayout llTransName =distributiontransformerView.findViewById(R.id.ll_trans_name);
                            final LinearLayout llTransBH=distributiontransformerView.findViewById(R.id.ll_trans_bh);
                            final LinearLayout llTransType=distributiontransformerView.findViewById(R.id.ll_trans_type);

                            final EditText transName=distributiontransformerView.findViewById(R.id.distributiontransformer_name);
                            final EditText transBH=distributiontransformerView.findViewById(R.id.distributiontransformer_bh);
                            transModel = distributiontransformerView.findViewById(R.id.distributiontransformer_model);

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
                            transModel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
                            // The transformer model dropdown works like the feed-line one, with
                            // transformer model lists and a 350-pixel offset before API 25.
                            f_layout = distributiontransformerView.findViewById(R.id.f_layout);
                            btn_model_select=distributiontransformerView.findViewById(R.id.btn_model_select);
                            inputMethodManager = (InputMethodManager) distributiontransformerView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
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
                                        inputMethodManager.hideSoftInputFromWindow(f_model.getWindowToken(),0);
                                        width = llTransType.getWidth();
                                        screenHeight = ScreenUtils.getScreenHeight(getApplicationContext());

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

                        // Prefill: the selected shape's stored parameters, when present, overwrite
                        // the popup defaults. Feed-line, pole, switch and capacitor values are
                        // used only when the stored TYPE matches the shape type.
                        if(jsonMap != null){
                            Map vmap = jsonMap.get(uuid);
                            if(vmap != null){
                                String psrType = vmap.get("TYPE")==null?"":vmap.get("TYPE").toString();
                                if(type == 81){
                                    String subName = vmap.get("SUB_NAME")==null?"":vmap.get("SUB_NAME").toString();
                                    EditText sub_name = outline_popupView.findViewById(R.id.sub_name);
                                    String distlineName = vmap.get("DISTLINE_NAME")==null?"":vmap.get("DISTLINE_NAME").toString();
                                    EditText distline_name = outline_popupView.findViewById(R.id.distline_name);
                                    String outlineName = vmap.get("OUTLINE_NAME")==null?"":vmap.get("OUTLINE_NAME").toString();
                                    EditText OUTLINE_NAME = outline_popupView.findViewById(R.id.distline_name);
                                    sub_name.setText(subName);
                                    distline_name.setText(distlineName);
                                    OUTLINE_NAME.setText(outlineName);
                                }else if(type == 55){
                                    if("DFDistributionACLineSegment".equals(psrType)){

                                        String feedlineName = vmap.get("FEEDLINE_NAME")==null?"":vmap.get("FEEDLINE_NAME").toString();
                                        EditText feedline_name = feedline_popupView.findViewById(R.id.feedline_name);

                                        String feedlineModel = vmap.get("FEEDLINE_MODEL")==null?"":vmap.get("FEEDLINE_MODEL").toString();
                                        EditText feedline_model = feedline_popupView.findViewById(R.id.feedline_model);

                                        String feedlineLength = vmap.get("FEEDLINE_LENGTH")==null?"":vmap.get("FEEDLINE_LENGTH").toString();
                                        EditText feedline_length = feedline_popupView.findViewById(R.id.feedline_length);

                                        String feedlineTrunk = vmap.get("FEEDLINE_TRUNK")==null?"":vmap.get("FEEDLINE_TRUNK").toString();
                                        Switch feedline_trunk = feedline_popupView.findViewById(R.id.feedline_trunk);

                                        feedline_name.setText(feedlineName);
                                        feedline_model.setText(feedlineModel);
                                        feedline_length.setText(feedlineLength);
                                        // Trunk "1" checks the switch and "0" clears it; other
                                        // values leave it as laid out.
                                        if("1".equals(feedlineTrunk)){
                                            feedline_trunk.setChecked(true);
                                        }else if("0".equals(feedlineTrunk)){
                                            feedline_trunk.setChecked(false);
                                        }

                                    }
                                }else if(type == 67){
                                    String customerName=vmap.get("CUSTOMER_NAME")==null?"":vmap.get("CUSTOMER_NAME").toString() ;
                                    EditText customer_name = customer_popupView.findViewById(R.id.customer_name);

                                    String customerNo=vmap.get("CUSTOMER_NO")==null?"":vmap.get("CUSTOMER_NO").toString() ;
                                    EditText customer_no = customer_popupView.findViewById(R.id.customer_no);

                                    String customer_abc=vmap.get("CUSTOMER_ABC")==null?"":vmap.get("CUSTOMER_ABC").toString() ;
                                    Spinner customerabc = customer_popupView.findViewById(R.id.customer_abc);

                                    String customerType=vmap.get("CUSTOMER_TYPE")==null?"":vmap.get("CUSTOMER_TYPE").toString() ;
                                    Spinner custome_type = customer_popupView.findViewById(R.id.customer_type);

                                    customer_name.setText(customerName);
                                    customer_no.setText(customerNo);
                                    // Phase A, B, C and ABC select spinner positions 0 to 3; an
                                    // unknown value leaves the spinner unchanged. Meter type
                                    // ELECTRONIC selects 0 and anything else 1.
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

                                    if("ELECTRONIC".equals(customerType)){
                                        custome_type.setSelection(0);
                                    }
                                    else
                                        custome_type.setSelection(1);

                                }else if(type == 68){
                                    if("DFWirePole".equals(psrType)){
                                        String wirepoleName = vmap.get("WIREPOLE_NAME")==null?"":vmap.get("WIREPOLE_NAME").toString() ;
                                        EditText wirepole_name = wirepole_popupview.findViewById(R.id.wirepole_name);

                                        String wirepoleType = vmap.get("WIREPOLE_TYPE")==null?"":vmap.get("WIREPOLE_TYPE").toString() ;
                                        Spinner wirepole_type=wirepole_popupview.findViewById(R.id.wirepole_type);

                                        wirepole_name.setText(wirepoleName);

                                        // CEMENT_WIRE_POLE selects spinner position 0 and
                                        // STELL_WIRE_POLE position 1.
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
                                        EditText switch_name = switch_popupView.findViewById(R.id.switch_name);

                                        String switchState = vmap.get("SWITCH_STATE")==null?"":vmap.get("SWITCH_STATE").toString() ;
                                        Switch switch_state = switch_popupView.findViewById(R.id.switch_state);
                                        switch_name.setText(switchName);
                                        // State "1" (closed) leaves the switch unchecked and "0"
                                        // checks it, matching what the confirm handler stores.
                                        if("1".equals(switchState)){
                                            switch_state.setChecked(false);
                                        }else if("0".equals(switchState)){
                                            switch_state.setChecked(true);
                                        }
                                    }

                                }else if(type == 83){
                                    if("DFCapacitorBank".equals(psrType)){
                                        String capaName = vmap.get("CAPACITORBANK_NAME")==null?"":vmap.get("CAPACITORBANK_NAME").toString();
                                        EditText capa_name = capa_popupView.findViewById(R.id.capacitorbank_name);

                                        String capaCap = vmap.get("CAPACITORBANK_CAP")==null?"":vmap.get("CAPACITORBANK_CAP").toString();
                                        EditText capa_cap = capa_popupView.findViewById(R.id.capacitorbank_cap);
                                        String capaTan = vmap.get("CAPACITORBANK_TAN")==null?"":vmap.get("CAPACITORBANK_TAN").toString();
                                        EditText capa_tan = capa_popupView.findViewById(R.id.capacitorbank_tan);

                                        String capa_loss = vmap.get("CAPACITORBANK_LOSS")==null?"":vmap.get("CAPACITORBANK_LOSS").toString();
                                        Switch capaLoss = capa_popupView.findViewById(R.id.capacitorbank_loss);
                                        String capa_ClearanceTag = vmap.get("CAPACITORBANK_CLEARANCETAG")==null?"":vmap.get("CAPACITORBANK_CLEARANCETAG").toString() ;
                                        Switch capaClearanceTag = capa_popupView.findViewById(R.id.capacitorbank_ClearanceTag);
                                        // Clearance and loss "1" check their switches and "0"
                                        // clears them, as the capacitor confirm stores them.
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
                                    EditText former_name = distributiontransformerView.findViewById(R.id.distributiontransformer_name);

                                    String formerBh= vmap.get("DISTRIBUTIONTRANSFORMER_BH")==null?"":vmap.get("DISTRIBUTIONTRANSFORMER_BH").toString();
                                    EditText former_bh = distributiontransformerView.findViewById(R.id.distributiontransformer_bh);

                                    String formerModel= vmap.get("DISTRIBUTIONTRANSFORMER_MODEL")==null?"":vmap.get("DISTRIBUTIONTRANSFORMER_MODEL").toString();
                                    EditText former_model = distributiontransformerView.findViewById(R.id.distributiontransformer_model);

                                    String former_type = vmap.get("DISTRIBUTIONTRANSFORMER_TYPE")==null?"":vmap.get("DISTRIBUTIONTRANSFORMER_TYPE").toString();
                                    Switch formertype = distributiontransformerView.findViewById(R.id.distributiontransformer_type);

                                    String former_loss = vmap.get("DISTRIBUTIONTRANSFORMER_LOSS")==null?"":vmap.get("DISTRIBUTIONTRANSFORMER_LOSS").toString();
                                    Switch formerLoss = distributiontransformerView.findViewById(R.id.distributiontransformer_loss);

                                    // Loss "0", or any value other than "1" and empty, checks the
                                    // switch (no loss computation); "1" or a missing value leaves
                                    // it off.
                                    isLoss = former_loss;
                                    Log.e("former_loss:",former_loss);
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
                                    Switch formerClearanceTag = distributiontransformerView.findViewById(R.id.distributiontransformer_ClearanceTag);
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
                // A background drawable together with outside-touchable lets a touch outside close
                // the popup.
                mPopupWindow.setTouchable(true);
                mPopupWindow.setOutsideTouchable(true);
                if (backToolbar != null) {
                    backToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Backing out abandons any pending edit: autoDrawDxFlag returns to 0
                            // and update_map to null, so the observer stops labelling from it.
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
                        // Confirm checks the required fields for the type, builds a new parameter
                        // map, reuses the raw and terminal ids of the stored entry (removing that
                        // entry first) or creates new uuids, stores the map under the shape's
                        // uuid, and fills update_map with the label to show.
                        if (null != mPopupWindow && mPopupWindow.isShowing()) {

                            if(type == 55){
                                final EditText feedline_name = feedline_popupView.findViewById(R.id.feedline_name);
                                final EditText feedline_model = feedline_popupView.findViewById(R.id.feedline_model);
                                final EditText feedline_length = feedline_popupView.findViewById(R.id.feedline_length);
                                final Switch feedline_trunk = feedline_popupView.findViewById(R.id.feedline_trunk);

                                String feedline_model_text = feedline_model.getText() ==null?"":feedline_model.getText().toString();
                                String feedline_name_text = feedline_name.getText() ==null?"":feedline_name.getText().toString();
                                String feedline_length_text = feedline_length.getText() ==null ? "":feedline_length.getText().toString();
                                boolean feedlineTrunk_check = feedline_trunk.isChecked();

                                Map paramMap = new HashMap<>();
                                int trunk = 0;
                                if(feedlineTrunk_check){
                                    trunk = 1;
                                }

                                // Required: model, then length, then name; the first empty one
                                // stops the confirm with a toast and leaves the popup open.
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
                                // The feed-line label is "model/lengthm", such as "M1/50m".
                                auto_displayText = feedline_model_text+"/"+feedline_length_text+"m";
                                update_map.put("displayText",auto_displayText);

                                Map vmap = jsonMap.get(uuid);
                                psr_param_map = vmap;
                                if(vmap!=null){
                                    // A stored entry must hold all three raw ids, since they are
                                    // read with toString.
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

                                // The model becomes the default for the next feed-line popup.
                                feedlineNo = feedline_model_text;
                                jsonMap.put(uuid,paramMap);
                                feedline_popupView =null;

                            }else if(type == 81){
                                final EditText OUTLINE_NAME =outline_popupView.findViewById(R.id.distline_name);
                                final EditText sub_name = outline_popupView.findViewById(R.id.sub_name);
                                final EditText distline_name = outline_popupView.findViewById(R.id.distline_name);

                                String outline_name_text = OUTLINE_NAME.getText() ==null?"":OUTLINE_NAME.getText().toString();
                                String sub_name_text =sub_name.getText() ==null ?"":sub_name.getText().toString();
                                String distline_name_text =distline_name.getText() ==null?"":distline_name.getText().toString();
                                // Substation, line and outline names are required; the label is
                                // the outline name, and update_map carries the uuid so a shape
                                // added while it is pending takes the outline's uuid.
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
                                String outline_yearmonth = "";
                                if(vmap!=null){

                                    outline_id = vmap.get("OUTLINE_RAWID").toString();
                                    terminal_rawid = vmap.get("TERMINAL_RAWID").toString();
                                    distributiontransformer_rawid = vmap.get("DISTRIBUTIONTRANSFORMER_RAWID").toString();
                                    sub_rawid = vmap.get("SUB_RAWID").toString();
                                    company_rawid = vmap.get("COMPANY_RAWID").toString();
                                    distline_rawid = vmap.get("DISTLINE_RAWID").toString();
                                    // A stored outline entry must carry every raw id and
                                    // OUTLINE_YEARMONTH; a new entry leaves the year-month empty.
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
                                final EditText customer_name = customer_popupView.findViewById(R.id.customer_name);
                                final EditText customer_no = customer_popupView.findViewById(R.id.customer_no);
                                final Spinner customer_abc = customer_popupView.findViewById(R.id.customer_abc);
                                final Spinner customer_type = customer_popupView.findViewById(R.id.customer_type);

                                String customer_name_text = customer_name.getText() ==null?"":customer_name.getText().toString();
                                String customer_no_text =customer_no.getText() ==null ?"":customer_no.getText().toString();
                                String customer_abc_text =customer_abc.getSelectedItem().toString();
                                String customer_type_text =customer_type.getSelectedItem().toString();

                                update_map = new HashMap<>();
                                update_map.put("displayText",customer_name_text);

                                Map vmap = jsonMap.get(uuid);
                                String customer_id = tools.getUUID();
                                String terminal_rawid1 = tools.getUUID();
                                String terminal_rawid2 = tools.getUUID();
                                // Stored customer ids are reused only when the entry is non-empty.
                                if(vmap!= null && vmap.size()!=0){
                                    customer_id = vmap.get("CUSTOMER_RAWID").toString();
                                    terminal_rawid1 = vmap.get("TERMINAL_RAWID1").toString();
                                    terminal_rawid2 = vmap.get("TERMINAL_RAWID2").toString();
                                    jsonMap.remove(uuid);}

                                Map paramMap = new HashMap<>();
                                // Meter type text 电子式 maps to ELECTRONIC and anything else to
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

                                final EditText wirepole_name = wirepole_popupview.findViewById(R.id.wirepole_name);
                                final Spinner wirepole_type = wirepole_popupview.findViewById(R.id.wirepole_type);

                                String wirepole_name_text = wirepole_name.getText() ==null?"":wirepole_name.getText().toString();
                                String wirepole_type_text =wirepole_type.getSelectedItem().toString();

                                String wt="";
                                Map paramMap = new HashMap<>();

                                // Spinner texts 水泥杆 and 钢管杆 map to CEMENT_WIRE_POLE and
                                // STELL_WIRE_POLE; any other text stores an empty type.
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
                                final EditText capa_name = capa_popupView.findViewById(R.id.capacitorbank_name);
                                final EditText capa_cap = capa_popupView.findViewById(R.id.capacitorbank_cap);
                                final EditText capa_tan = capa_popupView.findViewById(R.id.capacitorbank_tan);
                                final Switch capa_loss = capa_popupView.findViewById(R.id.capacitorbank_loss);
                                final Switch capa_clearancetag = capa_popupView.findViewById(R.id.capacitorbank_ClearanceTag);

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

                                // Only the capacitor name is required.
                                if("".equals(capa_name_text)){
                                    Toast.makeText(GraphicsActivity.this,"电容名称不能为空！",Toast.LENGTH_LONG).show();
                                    return;
                                }

                                Map paramMap = new HashMap<>();
                                String cname = "";
                                // The label is the name alone when capacity is empty, otherwise
                                // "name/cap(kvar)", such as "C1/100(kvar)".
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
                                final EditText former_name = distributiontransformerView.findViewById(R.id.distributiontransformer_name);
                                final EditText former_bh = distributiontransformerView.findViewById(R.id.distributiontransformer_bh);
                                final EditText former_model = distributiontransformerView.findViewById(R.id.distributiontransformer_model);
                                final Switch former_type = distributiontransformerView.findViewById(R.id.distributiontransformer_type);
                                final Switch former_loss = distributiontransformerView.findViewById(R.id.distributiontransformer_loss);
                                final Switch former_clearancetag = distributiontransformerView.findViewById(R.id.distributiontransformer_ClearanceTag);

                                String former_name_text = former_name.getText() ==null?"":former_name.getText().toString();
                                String former_bh_text =former_bh.getText() ==null ? "":former_bh.getText().toString();
                                String former_model_text =former_model.getText() ==null ? "":former_model.getText().toString();

                                // Model is checked before name; either being empty stops the
                                // confirm with a toast.
                                if("".equals(former_model_text)){
                                    Toast.makeText(GraphicsActivity.this,"配变型号不能为空！",Toast.LENGTH_LONG).show();
                                    return;
                                }else if("".equals(former_name_text)){
                                    Toast.makeText(GraphicsActivity.this,"配变名称不能为空！",Toast.LENGTH_LONG).show();
                                    return;
                                }


                                Map paramMap = new HashMap<>();
                                // The type switch sets both dType and the shape type: checked is
                                // PRIVATE (84), unchecked PUBLIC (82). The changed type field is
                                // what addOrUpdateShapeByPoints receives below.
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
                                // Checked loss means no loss computation and is stored as 0,
                                // unchecked as 1.
                                if(former_loss.isChecked()){
                                    loss = 0;
                                }else loss = 1;

                                int clearancetag = 0;
                                if(former_clearancetag.isChecked()){
                                    clearancetag = 1;
                                }
                                // Unlike the other branches, an existing update_map is kept and
                                // added to here.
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

                                // Stored ids are reused only from a non-empty entry, and that
                                // entry must hold all of them including its type.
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
                                // A stored type that differs from the chosen one, such as PUBLIC
                                // stored and PRIVATE chosen, adds dType and uuid so the symbol is
                                // replaced.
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

                                // The model becomes the default for the next transformer popup.
                                distformerNo=former_model_text;
                                jsonMap.put(uuid,paramMap);

                                distributiontransformerView=null;

                            }else if(type == 80||type == 801){

                                final EditText switch_name = switch_popupView.findViewById(R.id.switch_name);
                                final Switch switch_state = switch_popupView.findViewById(R.id.switch_state);

                                String switch_name_text = switch_name.getText() ==null?"":switch_name.getText().toString();

                                // The switch name is required.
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
                                // swState is 0 for a checked (open) switch and 1 for unchecked
                                // (closed); a redraw is requested only when it differs from the
                                // stored SWITCH_STATE string, for example stored "1" and now 0.
                                int swState =0;
                                if(switch_state.isChecked()){
                                    swState = 0;
                                    sState = "0";
                                }
                                else {
                                    swState = 1;
                                    sState = "1";
                                }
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

                            // The popup closes before the drawing is updated, and the current
                            // selection is then set again.
                            mPopupWindow.dismiss();

                            if (null == mPopupWindow) {
                                Log.e("保存参数设置框-MainActivity", "null == mPopupWindow");
                            }

                            // type may have moved between 82 and 84 above; auto_dp and move_dp
                            // matter only when autoDrawDxFlag is not 0.
                            addOrUpdateShapeByPoints(type,auto_dp,move_dp,update_map);
                            hlp.setSelectedShapeID(hlp.getSelectedShapeID());
                        }
                    }
                });
                // Every parameter popup opens anchored to the detached fullV.
                mPopupWindow.showAsDropDown(fullV);
            }
        });


    }
    /**
     *
     * 选择命令时初始化组态命令值

     * @param cmd
     */
    private void initCommandButton(int btnId, final String cmd) {
        // A drawing button enables gestures, resets the helper, hides the secondary toolbar and
        // selects its command; outlines then draw 30 wide and everything else 5.
        findViewById(btnId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hlp.setGestureEnabled(true);
                initHlp(cmd);
                closeSecondTools("ht");
                hlp.setCommand(cmd);
                if("vgOutLine".equals(cmd)){
                    hlp.setStrokeWidth(30);
                }else{
                    hlp.setStrokeWidth(5);
                }
            }
        });
    }

    //按下HOME键的时候执行
    @Override
    protected void onUserLeaveHint(){
        super.onUserLeaveHint();
    }

    //监听返回按钮，如果不保存，则不退回首页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back on a locked drawing finishes at once with no result; otherwise it runs the save
        // click silently through isBackKey and finishes with result code 1 once isSaveFinish is
        // set. Every other key is consumed without action, since true is returned for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBackKey = true;
            // 锁图，保存图直接退出
            if(lock == 1){
                GraphicsActivity.this.finish();
            }else{
                findViewById(R.id.btn_save).callOnClick();
                isBackKey = false;
                if(isSaveFinish){
                    Intent intent=new Intent();
                    GraphicsActivity.this.setResult(1,intent);
                    GraphicsActivity.this.finish();
                }else{
                    isSaveFinish = false;
                    // Returning false here leaves the activity open.
                    return false;
                }
            }
        }
        return true;
    }
    //光迹图或者导线修改标记信息
    public void setFeedTrunkAndWireContent(IViewHelper hlp, int trunk,int id,String wireSystem,String displaytext){
        // Edits one shape's style in a parsed copy of the helper's content and stores the text in
        // graphicContent; hlp itself is not reloaded. Type 55 gets width -10 for trunk or -5, a
        // colour by wire system and the display text; types 81, 80, 801, 67 and 68 get only the
        // text; types 83, 82 and 84 get the text and a colour, red for wireSystem "1" and teal
        // otherwise.
        String content = hlp.getContent();
        Map contentjson = JSON.parseObject(content);
        Map shapedoc = (Map) contentjson.get("shapedoc");
        Map shapes1 = (Map) shapedoc.get("shapes1");
        int count = Integer.parseInt(shapes1.get("count").toString());
        for(int i=1;i<=count;i++){
            Map shape = (Map) shapes1.get("shape"+i);
            int shapetype = Integer.parseInt(shape.get("type").toString());
            int shapeid = Integer.parseInt(shape.get("id").toString());
            if(shapetype==55 && shapeid== id){
                //干线
                if(trunk==1){
                    // Widths are stored negative, like those of the generated shapes in drawDxd
                    // and drawCx.
                    int lineWidth = -10;
                    shape.put("lineWidth",lineWidth);
                }else{
                    int lineWidth = -5;
                    shape.put("lineWidth",lineWidth);
                }
                if(wireSystem!=null && !"".equals(wireSystem)){
                    // -65536 is the int value of Color.RED (0xFFFF0000).
                    if("SINGLE_PHASE_TWO_WIRE".equals(wireSystem)){
                        //单相：红色
                        shape.put("lineColor",-65536);
                    }else if("THREE_PHASE_THREE_WIRE".equals(wireSystem)){
                        //三相三线：橙色
                        shape.put("lineColor",Color.rgb(255, 153, 0));
                    }else if("THREE_PHASE_FOUR_WIRE".equals(wireSystem)){
                        //三相四线：青色
                        shape.put("lineColor",Color.rgb(0, 128, 129));
                    }

                }
                if(displaytext!=null && !"".equals(displaytext)){
                    shape.put("displaytext",displaytext);
                }
                break;
            }else if((shapetype==81 || shapetype==80 || shapetype==801)&& shapeid == id){
                if(displaytext!=null && !"".equals(displaytext)){
                    shape.put("displaytext",displaytext);
                }
                break;
            }else if(((shapetype==67 || shapetype==68) && shapeid == id)){
                if(displaytext!=null && !"".equals(displaytext)){
                    shape.put("displaytext",displaytext);
                }
                break;
            }else if(((shapetype==83 || shapetype==82 || shapetype==84) && shapeid == id)){
                if(displaytext!=null && !"".equals(displaytext)){
                    shape.put("displaytext",displaytext);
                }
                if(wireSystem!=null && !"".equals(wireSystem)){
                    if("1".equals(wireSystem)){
                        //双电源：红色
                        shape.put("lineColor",-65536);
                    }else{
                        //单电源
                        shape.put("lineColor",Color.rgb(0, 128, 129));
                    }

                }
            }
        }
        // The edited map is serialized back to text.
        graphicContent = JSON.toJSON(contentjson).toString();

    }

    protected void createGraphView(Bundle savedInstanceState) {
        // Creates the graph view in R.id.frame and configures it: zoom on, snapping off, zoom
        // changes reported to this activity.
        setContentView(R.layout.activity_graphics);
        ViewGroup layout = findViewById(R.id.frame);
        hlp.createGraphView(this, layout, savedInstanceState);
        hlp.setOption("zoomEnabled", true);
        hlp.setOption("snapNear", false);
        hlp.setOption("perpOut", false);
        hlp.setOption("snapPerp", false);
        hlp.setOption("snapCross", false);
        hlp.activeView().setOnZoomChangedListener(this); //比例尺变化监听

        // 注册命令监听，用于在命令发生变化后相应的处理。
        ViewFactory.registerCmdObserver(hlp, mObserver);
        // The observer and the native command set are registered only after the view exists,
        // because registerCmds needs its command handle.
        galroRia = new galroriaJNI();
        galroriaJNI.GalroRiaGate_registerCmds(hlp.getGraphView().cmdViewHandle());

    }
    @Override
    public void onZoomChanged(IGraphView iGraphView) {
        // Keeps the map in step with canvas zoom: when the view scale differs from the last one
        // seen, calcNewZoom runs, except on the first change, which only records the scale; the
        // map position is recalculated on every call. Scales 0 then 2.0 record 2.0 only; 2.0 then
        // 2.5 call calcNewZoom and record 2.5. Before mapUtil exists nothing happens.
        float oldv = hlp.getViewScale();
        float zoom = aMap.getCameraPosition().zoom;
        Log.d("Hippo","onZoomChanged: old_viewscale = "+oldv + ",zoomPosition:"+zoom + ",oldScale:"+oldScale);
        if(mapUtil!=null){
            if(oldv!=oldScale){
                if(oldScale!=0){
                    mapUtil.calcNewZoom();
                }
                oldScale = oldv;
            }
            mapUtil.calcNewMapPosition();
        }
    }

    /**
     *
     * 开始创建命令

     * @param hlp
     */
    protected void afterViewCreated(IViewHelper hlp) {
        // Puts the helper in the "@draw" command.
        hlp.setCommand("@draw");
    }

    /**
     *
     * 表示菜单按钮

     */
    public void closeTools() {
        // Each toolbar flips between visible and gone; tool_r follows tool_v's new state, showing
        // when tool_v is hidden.
        tool_h.setVisibility(tool_h.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        tool_v.setVisibility(tool_v.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        tool_r.setVisibility(tool_v.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

    }

    /**
     *
     * 显示第二组工具

     */
    public void showSecondTools(String flag) {
        // The "ht" flag toggles the vertical toolbar; any other flag sets tool_r opposite to
        // tool_v's visibility.
        if("ht".equals(flag)){
            tool_v.setVisibility(tool_v.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        }else{
            tool_r.setVisibility(tool_v.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * 关闭第二组工具
     */
    public void closeSecondTools(String flag) {
        // Hides the vertical toolbar for "ht" and tool_r for any other flag.
        if("ht".equals(flag)){
            tool_v.setVisibility(View.GONE);
        }else{
            tool_r.setVisibility(View.GONE);
        }
    }

    /**
     *
     * Zoom Regen之后开始undo

     */
    @Override
    public void onFirstRegen(IGraphView arg0) {
        // Undo recording starts after the first regeneration and writes to
        // "mnt/sdcard/TouchVG/undo"; onCreate registers this only on a fresh start.
        hlp.startUndoRecord(PATH + "undo");
    }
    /**
     *
     * 调用扫码功能

     * @param v
     */
    public void testScan(View v) {
        // Starts the scanner when the camera permission is held; otherwise it asks for the
        // permission and shows a toast, and a grant then starts the scan from
        // onRequestPermissionsResult. Any exception shows a failure toast.
        try{
            int hasCameraPermission = ContextCompat.checkSelfPermission(mainV.getContext(),
                    Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                // The scan's request code also asks for the camera permission, so
                // onRequestPermissionsResult and onActivityResult both switch on it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, SCANNING_REQUEST_CODE);
                Toast.makeText(getApplicationContext(),"权限异常",Toast.LENGTH_SHORT).show();
            } else{
                doScan();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"操作失败",Toast.LENGTH_SHORT).show();
        }

    }
    public void doScan(){
        // Opens the capture activity for a result under SCANNING_REQUEST_CODE;
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing capture activity to the top instead of
        // stacking another.
        Intent openCameraIntent = new Intent();
        openCameraIntent.setClass(fullV.getContext(),MipcaActivityCapture.class);
        openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivityForResult(openCameraIntent, SCANNING_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the scan request is handled here: a grant starts the scan, while a denial or an
        // empty result shows a toast.
        switch (requestCode) {
            case SCANNING_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doScan();
                } else{
                    Toast.makeText(this,"摄像头权限异常",Toast.LENGTH_SHORT).show();
                }
                break;
            default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three results: a scan (request 1), a corrected point from MapsActivity (request
        // 3 with result code 3) and an imported file (request 12).
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNING_REQUEST_CODE: // 处理自定义扫码
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // 显示扫描到的内容
                    if(currentScan != null){
                        // The scanned text arrives as the "result" extra.
                        String result = bundle.getString("result");
                        int len = result.length();
                        // 位数不少于15位时，按第4位截取
                        if(len >= 15){
                            // Results of 15 or more characters are trimmed and always lose their
                            // last character: if the fourth character is "0" the 14 characters
                            // before it are kept, otherwise the 10 before it. For a 20-character
                            // result that is indices 5–18 or 9–18. Shorter results are used as
                            // they are.
                            if(result.substring(3,4).equals("0")){
                                result = result.substring(len-15,len-1);
                            }else if(!result.substring(3,4).equals("0")){
                                result = result.substring(len-11,len-1);
                            }
                        }
                        currentScan.setText(result);
                        currentScan = null;
                    }
                }
                break;
                case 3: // 处理地图模式下选择设备起始位置的经纬度
                    if(resultCode ==3){
                        // MapsActivity returns points as "lat-lon" strings. The start replaces
                        // both the recorded point and the origin of the next line, and the marker
                        // moves there; with an end point the last generated line is replaced by
                        // one from start to end.
                        String ll_start = data.getStringExtra("ll_center");
                        String ll_end = data.getStringExtra("ll_target");
                        LatLng lstart = new LatLng(Double.parseDouble(ll_start.split("-")[0]),Double.parseDouble(ll_start.split("-")[1]));
                        dot_latlng = lstart;
                        last_latlng = lstart;
                        dot_marker.setPosition(lstart);
                        if(ll_end!=null){
                            LatLng lend = new LatLng(Double.parseDouble(ll_end.split("-")[0]),Double.parseDouble(ll_end.split("-")[1]));
                            // type 1 makes drawDxByFixPosition delete the line drawn by the
                            // previous call before drawing this one.
                            drawDxByFixPosition(lstart,lend,1);
                        }

                    }
                    break;
                case 12: //处理导入
                    if(resultCode == RESULT_OK) {
                        Uri uri = data.getData();
                            // The file text comes back through tools.getImportPath; 6 characters
                            // are cut from the front and 7 from the back, so a 20-character string
                            // keeps indices 6–12.
                            String imgPath =tools.getImportPath(GraphicsActivity.this,uri,requestCode);
                            if(!"".equals(imgPath)){
                                imgPath =imgPath.substring(6,imgPath.length()-7);
                                if(!"".equals(imgPath)){
                                    // 合成图元
                                    String content =  hlp.getContent();
                                        //图元解析为json
                                    Map contentjson = (Map) JSON.parse(content);
                                        // 在json中提取线段信息
                                    Map shapedoc = (Map) contentjson.get("shapedoc");
                                    Map shapes1 = (Map) shapedoc.get("shapes1");
                                    Map paramjson = (Map) JSON.parse(graphicParam);
                                    // The trimmed text is parsed by drawPsr as the device JSON;
                                    // new parameter entries go straight into jsonMap, and the
                                    // enlarged shape map is serialized and reloaded into hlp.
                                    drawPsr(shapes1,jsonMap,imgPath);
                                    content = JSON.toJSONString(contentjson);
                                    hlp.setContent(content);
                                    Toast.makeText(this,"导入成功！",Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(this,"导入失败！",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(this,"导入失败！",Toast.LENGTH_SHORT).show();
                            }

                    }
                    break;
            default:
                    break;
        }
    }

    /**
     * 根据点位的底图位置绘入导线
     * @param lstart
     * @param lend
     * @param type
     */
    public void drawDxByFixPosition(LatLng lstart,LatLng lend,int type){
            // 清理上一条导线
            if(type ==1&& new_symbol_id!=0){
            hlp.setSelectedShapeID(new_symbol_id);
                hlp.coreView().doContextAction(5);
            }

        // Draws a teal line segment, 5 wide, between two geographic points by converting both with
        // mapUtil and passing them as the LineSegment command's points. The id selected after the
        // command is kept in new_symbol_id, so a following type 1 call first selects and clears
        // it; type 0 keeps earlier lines.
        DPoint p1 = mapUtil.getNewMapPosition(lstart);
        DPoint p2 = mapUtil.getNewMapPosition(lend);
        double [] posion = {p1.x,p1.y,p2.x,p2.y} ;
        Map pram = new HashMap();
        pram.put("points",posion);
        String paramP = JSON.toJSONString(pram);
        hlp.setStrokeWidth(5);
        hlp.setLineColor(Color.rgb(0,128,129));
        hlp.setCommand("LineSegment",paramP);
        new_symbol_id = hlp.getSelectedShapeID();
        // The selection then moves to that id plus 12345, and the view scale is raised by 0.01
        // before a full regeneration and redraw.
        hlp.setSelectedShapeID(hlp.getSelectedShapeID()+12345);

        hlp.setViewScale(hlp.getViewScale()+0.01f);
        hlp.cmdView().regenAll(true);
        hlp.cmdView().redraw();
    }

    /**
     * 重写保存数据
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Besides the activity's own state, the helper saves its state under PATH.
        hlp.onSaveInstanceState(outState,PATH);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The helper restores its own state after the activity's.
        hlp.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * 定位到设备点
     * @param hlp
     * @param contentjson
     * @param deviceid
     */
    public void toPosition(IViewHelper hlp,String contentjson,int type,int deviceid, FloatPoint fp){
        // Sets the document's pageExtent to the two endpoints of the shape with the given id,
        // reloads the content into hlp and selects the shape. If several shapes share the id the
        // last one wins; with none the extent stays as it was.
        Map map = (Map) JSON.parse(contentjson);
        Map shapedoc = (Map) map.get("shapedoc");
        Map shapes1 = (Map) shapedoc.get("shapes1");
        Map positions = new LinkedHashMap();
        int cnt = Integer.parseInt(shapes1.get("count").toString());
        for(int i=0;i<cnt;i++){
            Map shape = (Map) shapes1.get("shape"+(i+1));
            int sid = (int) shape.get("id");
            if(sid==deviceid){
                List points = (List) shape.get("points");
                DoublePoint dp1 = new DoublePoint(Double.parseDouble(points.get(0).toString()),
                        Double.parseDouble(points.get(1).toString()));
                DoublePoint dp2 = new DoublePoint(Double.parseDouble(points.get(2).toString()),
                        Double.parseDouble(points.get(3).toString())
                );
                double [] posion = {dp1.x,dp1.y,dp2.x,dp2.y} ;
                shapedoc.put("pageExtent",posion);
            }
        }

        contentjson = JSON.toJSON(map).toString();
        hlp.setContent(contentjson);
        hlp.setSelectedShapeID(deviceid);
    }

    /**
     * Reads the record by image id, zips it with tools.getAppZipFile and uploads the archive over
     * SFTP under a name made of the record name, the device id and the local time. It runs on the
     * thread started by the save handler; any failure is printed and dropped.
     */
    public void sftpUpload(String image_id){

        // 图文store json包
        GraphicsContent gc = graphicsContentDao.getGraphicsContentByImageId(image_id);
        String zipFileName = tools.getAppZipFile(gc,gc.getContent(),this,gc.getParam(),null,null);
        try {
            // Connects with the host, user and password given to SFTPUtils.
            sftp = new SFTPUtils("files.example","appdata","YOUR_SFTP_PASSWORD");
            Log.d("Hippo","上传文件");
            sftp.connect();
            Log.d("Hippo","连接成功");
            String remotePath = "/home/appdata/10kVApp/android_upload";
            TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            tm.getLine1Number();
            String device_id = null;
            // Reading the IMEI, with getImei from Android 8.0 on and getDeviceId before, needs the
            // phone-state permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                device_id = tm.getImei();
            }else{
                device_id = tm.getDeviceId();
            }
            //获取当前时间
            long time=System.currentTimeMillis();
            SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd HHmmss");
            Date d2=new Date(time);
            String t1=format.format(d2);


            // The remote name looks like "<record name>-<device id>-<yyyyMMdd HHmmss>.zip", filled
            // from the values above.
            String remoteFileName = gc.getName()+"-"+device_id+"-"+t1+".zip";
            sftp.uploadFile(remotePath,remoteFileName,zipFileName);
            Log.d("Hippo","上传成功");
            sftp.disconnect();
            Log.d("Hippo","断开连接");
        }catch (Exception e){
            e.printStackTrace();
        }
    }


















    private void showListPopupWindow() {
        // Wires the substation dropdown button of the outline popup: each allowed tap reads
        // substation names from the database and shows them in a list half the screen tall and as
        // wide as the substation row. The adapter receives the name field and the popup itself.
        subNameText = outline_popupView.findViewById(R.id.sub_name);
        final ImageView btn_name_select = outline_popupView.findViewById(R.id.iv_login_username_del);

        btn_name_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick()) {
                    LinkedList<String> nameList = graphicsContentDao.getSubName();

                    int height = ScreenUtils.getScreenHeight(getApplicationContext());
                    int width = llSub.getWidth();

                    // A null popup means none is open; since dismissal resets it to null, every
                    // opening after a dismissal builds a new list with fresh names.
                    if (sub_namePop == null) {

                        ListView list_View = new ListView(outline_popupView.getContext());
                        sub_namePop = new PopupWindow(list_View, width, height / 2, true);
                        sub_namePop.setTouchable(true);
                        sub_namePop.setOutsideTouchable(true);
                        sub_namePop.setBackgroundDrawable(new BitmapDrawable());

                        subNameAdapter = new com.welvetro.hippo_10.adapter.DropdownAdapter(outline_popupView.getContext(), nameList, subNameText, sub_namePop);
                        list_View.setAdapter(subNameAdapter);
                        list_View.setBackgroundColor(Color.WHITE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            sub_namePop.showAsDropDown(llSub);
                        } else {
                            sub_namePop.showAtLocation(fullV, Gravity.CENTER, 0, 0);
                        }
                        btn_name_select.setImageResource(R.drawable.arrow_up);

                    } else if (sub_namePop.isShowing() && sub_namePop != null) {
                        // Dismissing runs the listener set below, which clears sub_namePop.
                        sub_namePop.dismiss();
                        return;
                    } else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            sub_namePop.showAsDropDown(llSub);
                        } else {
                            sub_namePop.showAtLocation(fullV, Gravity.CENTER, 0, 0);
                        }
                        btn_name_select.setImageResource(R.drawable.arrow_up);
                    }

                    // The dismiss listener is set again on each opening and restores the down
                    // arrow.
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
        /**
         * Adapter for the model dropdown. Row i shows recent model i (if there is one) on the left
         * and catalogue model i on the right, so the row count is the catalogue length and recent
         * models beyond it are not shown. Tapping either text records it as recently used for the
         * adapter's device type, puts it in f_model and closes pop; row 0 ignores taps.
         */
        private String[] recentModels;
        private String[] allModels;
        private Context context;
        private LayoutInflater layoutInflater;
        private TextView recentText;
        private TextView modelText;

        private ImageButton close;

        private String type;

        public DropdownAdapter(Context context, String[] recentModels, String[] allModels, String type) {
            this.context = context;
            this.recentModels = recentModels;
            this.allModels = allModels;
            this.type = type;
        }

        @Override
        public int getCount() {
            // allModels must be non-null, since the count dereferences it.
            return allModels.length;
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
            // A fresh row is inflated for every call; convertView is not reused.
            layoutInflater = LayoutInflater.from(context);

            View view = layoutInflater.inflate(R.layout.layout, null);
            recentText = view.findViewById(R.id.text_row);
            if (recentModels != null && position < recentModels.length) {
                final String editContent = recentModels[position];
                recentText.setText(editContent);
                recentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position != 0) {
                            // The choice is recorded with the current time, so it counts as the
                            // newest recently used model.
                            graphicsContentDao.insertModelsUsually(editContent, type, new Date());
                            f_model.setText(editContent);
                            pop.dismiss();
                        }
                    }
                });
            }

            modelText = view.findViewById(R.id.text_row2);
            if (allModels != null && position < allModels.length) {
                final String editContent2 = allModels[position];
                //将下拉列表赋值显示
                modelText.setText(allModels[position]);
                modelText.setOnClickListener(new View.OnClickListener() {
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
     * Command observer registered in createGraphView: it logs additions, remembers the shape last
     * drawn in the select command for showPropertyBySet, and attaches uuids and display texts to
     * new or edited shapes through galroriaJNI, using update_map, autoDrawDxFlag and jsonMap
     * shared with the activity.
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
            // Returning true lets every proposed shape be added.
            return true;
        }

        @Override
        public void drawInSelectCommand(MgMotion sender, MgShape sp, int segIndex, GiGraphics gs) {
            // Only the latest call is kept; showPropertyBySet labels that shape, so such a drawing
            // must have happened before it is used.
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
            // Three cases, in order: an automatic line (flag -1) takes auto_uuid and
            // auto_displayText and resets the flag; a pending update_map labels the added shape
            // and gives it the edited shape's uuid, keeping a redrawn switch or transformer linked
            // to its jsonMap entry; otherwise the shape is new and gets a fresh uuid and a
            // generated label.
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
                // An empty display text or uuid in update_map leaves the shape's own value.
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
                // The label header is the last feed-line model for type 65591, the last
                // transformer model for type 65618, and the feed-line model for any other type.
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
                    // The map distance between the first two points becomes the length used in the
                    // label, once mapUtil exists.
                    FloatPoint fp = new FloatPoint(sp.getPoint(0).getX(), sp.getPoint(0).getY());
                    FloatPoint fpp = new FloatPoint(sp.getPoint(1).getX(), sp.getPoint(1).getY());
                    if (mapUtil != null) {
                        defaultLength = mapUtil.getLenDistance(fp, fpp);
                    }
                }

                // tools.getDisplayTextAfterDraw builds the label from the new uuid, the type,
                // jsonMap, the header and the length; for type 65617 it is replaced below when
                // outline data exist.
                String displayText = tools.getDisplayTextAfterDraw(_uuid, sp.getType(), jsonMap, header, hlp, hlp.getContent(), defaultLength);

                // an entry under key "10000" is attached to the new shape as its outline data
                if (sp.getType() == 65617) {
                    if (jsonMap.size() > 0) {
                        for (String key : jsonMap.keySet()) {
                            if ("10000".equals(key)) {
                                _isoutline = true;
                                // The same map object now sits under both "10000" and the new
                                // uuid, so an edit through one key shows under the other; the
                                // label becomes DISTLINE_NAME, which must be present.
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
            // When a type 65591 shape is edited in the select command with no pending update, its
            // length is recomputed from the map distance between its endpoints, stored as
            // FEEDLINE_LENGTH and used in a rebuilt label; with a pending update_map the label
            // comes from update_map instead.
            Log.i("Hippo", "onShapeChanged: " + "Type= " + sp.getType() + " Id = " + sp.getID());
            String displayText = "";
            String del_uuid = "";
            String feedline_model = "";
            if (sp.getType() == 65591 && "select".equals(hlp.getCommand()) && (update_map == null || update_map.size() == 0)) {
                String shapeText = hlp.getContent();
                Map<String, Object> shapesMap = (Map<String, Object>) JSON.parse(shapeText);
                Map<String, Object> shapedoc = (Map<String, Object>) shapesMap.get("shapedoc");
                Map<String, Object> shapes1 = (Map<String, Object>) shapedoc.get("shapes1");
                int shape_count = Integer.parseInt(shapes1.get("count").toString());
                // The shape is found in the current content by id, and its uuid must have an entry
                // in jsonMap, which is read without a null check.
                for (int i = 0; i < shape_count; i++) {
                    Map<String, Object> shape = (Map<String, Object>) shapes1.get("shape" + (i + 1));
                    int id = (Integer) shape.get("id");
                    if (id == sp.getID()) {
                        List<Object> lst = (List) shape.get("points");
                        if (shape.get("displaytext") != null) {
                            del_uuid = shape.get("displaytext").toString();
                        }
                        if (shape.get("uuid") == null) {
                            del_uuid = null;
                        } else {
                            del_uuid = shape.get("uuid").toString();
                        }

                        FloatPoint fp = new FloatPoint(Float.parseFloat(lst.get(0).toString()), Float.parseFloat(lst.get(1).toString()));
                        FloatPoint fpp = new FloatPoint(Float.parseFloat(lst.get(2).toString()), Float.parseFloat(lst.get(3).toString()));
                        if (mapUtil != null) {
                            defaultLength = mapUtil.getLenDistance(fp, fpp);
                        }

                        if (jsonMap.get(del_uuid).get("FEEDLINE_MODEL") == null) {
                            feedline_model = null;
                        } else {
                            feedline_model = jsonMap.get(del_uuid).get("FEEDLINE_MODEL").toString();
                        }
                        // The label is "lengthm" without a model and "model/lengthm" with one,
                        // such as "M1/37.5m" for a distance of 37.5.
                        if (feedline_model == null || "".equals(feedline_model)) {
                            displayText = defaultLength + "m";
                        } else {
                            displayText = feedline_model + "/" + defaultLength + "m";
                        }
                        Map m = jsonMap.get(del_uuid);
                        // FEEDLINE_LENGTH is stored as a number here while the popup stores text;
                        // the readers in diffAnalyseGraph use toString, which handles both.
                        m.put("FEEDLINE_LENGTH", defaultLength);


                        galroriaJNI.GalroRiaGate_setLineSegmentDisplayText(sp.toHandle(), displayText);

                    }
                }
            }
            // Pending update_map text is applied to the changed shape while in the select command;
            // update_map stays until addOrUpdateShapeByPoints clears it.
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
            // Shape creation is left to the default observer.
            return super.createShape(sender, shapeType);
        }
    }
}
