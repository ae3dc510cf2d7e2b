package com.welvetro.hippo_10;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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

import brimeria.touchvg.IGraphView;
import brimeria.touchvg.IViewHelper;
import brimeria.touchvg.ViewFactory;

/**
 * This activity shows the editable drawing over an AMap map. It loads the record for the image id
 * passed in the intent and keeps the canvas scale tied to the map.
 */
public class GraphicsActivity extends BaseActivity implements IGraphView.OnFirstRegenListener,
        IGraphView.OnZoomChangedListener,AMap.OnMapLoadedListener,AMapLocationListener {

    public IViewHelper getHlp() {
        return hlp;
    }
    public void setHlp(IViewHelper hlp) {
        this.hlp = hlp;
    }

    /**
     * These are 0 when no stored record was found.
     */
    public int getLock() {
        return lock;
    }

    public int getSource() {
        return source;
    }

    private static final int SCANNIN_GREQUEST_CODE = 1;
    private static long lastClickTime;
    private DropdownAdapter adapter;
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
    public Map<String, Map> jsonMap;
    private ListPopupWindow listPopupWindow;
    private ListView listView;
    private LinearLayout llSub;
    private MyListView mListView1;
    private MyListView mListView2;
    LocationManager mLocationManager;
    private PopupWindow mPopupWindow;
    private View mainV;
    private String[] modelsusually;
    public MotionEvent motionEvent;
    private FloatPoint move_dp;
    private MyLocationStyle myLocationStyle;
    private View outline_popupView;
    private String pb_type;
    private PopupWindow pop;
    private int pop_heigth;
    private SFTPUtils sftp;
    private int shapeid;
    private GraphicsContent sourceGraphicsContent;
    private String sourceOutName;
    private View switch_popupView;
    private String switch_type;
    private ListView tableListView;
    private LinearLayout tool_h;
    private LinearLayout tool_r;
    private LinearLayout tool_v;
    private Toolbar toolbar;
    private EditText transNodel;
    private int type;
    private String uuid;
    float viewScale;
    private View wirepole_popupview;
    private Context xContext;
    private EditText xEditText;

    private galroriaJNI galroRia;
    /**
     * The helper is created with the activity, so hlp is never null.
     */
    protected IViewHelper hlp = ViewFactory.createHelper();
    private String graphicName = "";
    public String graphicContent = "";
    private String graphicParam = "";
    private String image_id = "";

    private String state = null;                               // 地图位置 <边界点纬度-经度-中心点纬度-经度>
    private int lock=0;                                     // 编辑锁定
    private int source=0;                                   // 来源

    private String currname = "";
    private String feed_id = "";
    private String meterbox_id = "";
    private Tools tools = new Tools();
    private EditText currentScan = null;
    private int spid = 0;
    private boolean isBlackKey = false;
    private boolean isSaveFinish = false;
    public String feedlineNo = "";
    public float defaultLength = 50.0F;
    public String distformerNo = "";
    public String dType = "";
    public String sState = "";
    private Map psr_param_map = new HashMap<>();

    private final static String TAG = "Hippo";

    private int graphicId;
    private GraphicsContentDao graphicsContentDao;

    protected static final String PATH = "mnt/sdcard/TouchVG/";
    private static final String VGFILE = "demo.vg";

    private com.welvetro.hippo_10.adapter.DropdownAdapter subNameAdapter;
    private android.widget.PopupWindow sub_namePop; //定义弹出式窗体

    public ImageButton fix_button;

    private String[] models;

    public int outLineId = 10000;

    public boolean isRedo = false;
    public CadAMapUtil mapUtil = null;

    private boolean _isoutline = false;

    private String outline_uuid = "";

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;

    private boolean isFirst = false; //第一次显示定位点

    private LatLng ll_center = null; // 画布的中心点对应的LatLng
    private LatLng ll_outline = null; // 地图初始视角的LatLng

    private LatLng llat = null;

    public int autoDrawDxFlag = 0;

    private Map update_map = null;

    private AMapLocationClientOption locationClientSingleOption = null;
    private AMapLocationClient locationClientSingle;

    private LatLng dot_pre_latlng = null; //最近一次定位的LatLng
    private LatLng dot_latlng = null;
    private DPoint dot_floatPoint = null;

    private LatLng last_latlng = null;
    private DPoint last_floatPoint = null;
    public Marker dot_marker = null;

    private int new_symbole_id = 0;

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
    int popFlag = 0;

    private MyCmdObserver mObserver = new MyCmdObserver();

//  高德地图使用属性  AMap对象和MapView对象
    public com.amap.api.maps.MapView gdmapView = null;
    public AMap aMap = null;

    int mapflag = 0;

    // 地图视角变化结束后，按需在中心放置标记并把画布移到对应位置
    AMap.OnCameraChangeListener camerachangelistener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
            // mapflag is reset to 0 after every camera stop. So the marker and canvas move happen
            // only for the first stop after mapflag is raised, and each such stop adds another
            // marker without removing earlier ones.
            if (GraphicsActivity.this.mapflag > 0) {
                LatLng ll1 = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                GraphicsActivity.this.aMap.addMarker(new MarkerOptions().position(ll1)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(GraphicsActivity.this.getResources(),
                        R.drawable.marker_red))));
                DPoint newMapPosition = GraphicsActivity.this.mapUtil.getNewMapPosition(ll1);
                float scale = GraphicsActivity.this.mapUtil.getRealScale(1.0F);
                // All four corners are the same point, which centers the canvas on the mapped
                // position. setViewScale then sets the zoom. The double-to-float conversion goes
                // through a string.
                GraphicsActivity.this.hlp.zoomToModel(Float.parseFloat("" + newMapPosition.x),
                        Float.parseFloat("" + newMapPosition.y), Float.parseFloat("" + newMapPosition.x),
                        Float.parseFloat("" + newMapPosition.y));
                GraphicsActivity.this.hlp.setViewScale(scale);
            }
            GraphicsActivity.this.mapflag = 0;
        }
    };

    private int ItemId = -1;
    private Activity activity = this;
    Boolean isDiffAnalyse = false;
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
            // The listener removes itself, so it reports only the first position it receives.
            GraphicsActivity.this.mLocationManager.removeUpdates(GraphicsActivity.this.locationListener);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // These values match LocationProvider.OUT_OF_SERVICE (0), TEMPORARILY_UNAVAILABLE (1)
            // and AVAILABLE (2).
            switch (status) {
                case 0:
                    Toast.makeText(GraphicsActivity.this,
                            "onStatusChanged:\u5f53\u524dGPS\u72b6\u6001\u4e3a\u670d\u52a1\u533a\u5916\u72b6\u6001", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1:
                    Toast.makeText(GraphicsActivity.this,
                            "onStatusChanged:\u5f53\u524dGPS\u72b6\u6001\u4e3a\u6682\u505c\u670d\u52a1\u72b6\u6001", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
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
        super.onResume();
        // The MapView follows the activity lifecycle and is forwarded after the superclass call.
        gdmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gdmapView.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        gdmapView.onDestroy();
        // The client is null if the activity is destroyed before initMapView ran.
        if(null != mlocationClient){
            mlocationClient.onDestroy();
        }
    }

    private void initMapView(Bundle savedInstanceState){

        gdmapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate before getMap and any map calls.
        gdmapView.onCreate(savedInstanceState);
        aMap =gdmapView.getMap();

        aMap.setMapType(1);
        aMap.getUiSettings().setZoomControlsEnabled(false);  // 不显示缩放按钮
        aMap.getUiSettings().setLogoBottomMargin(-100);  //隐藏logo
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        if (state != null && !"".equals(state))  {
            // The state string splits on "-" into outline latitude, outline longitude, center
            // latitude and center longitude. For example, "31.2-121.4-31.3-121.5" gives an outline
            // camera target of (31.2, 121.4) and a canvas center of (31.3, 121.5).
            ll_outline = new LatLng(Double.parseDouble(state.split("-")[0]), Double.parseDouble(state.split("-")[1]));
            ll_center = new LatLng(Double.parseDouble(state.split("-")[2]), Double.parseDouble(state.split("-")[3]));

            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(ll_outline,18,0,0));
            aMap.animateCamera(cameraUpdate);
            // The center and DPI are set on mapUtil before the scale array and the initial view
            // scale are read from it. The array is installed before the scale is chosen.
            mapUtil = new CadAMapUtil(aMap, hlp);
            mapUtil.DPI = getDensity();
            mapUtil.setGeoCenter(ll_center);
            hlp.cmdView().xform().setViewScaleArray(mapUtil.getMapScales());
            hlp.setViewScale(mapUtil.getRealScale(1));
            isFirst = false;
        } else {

            // With no saved state, mapUtil is not created here. It stays null until the first
            // successful fix in onLocationChanged builds it.
            ll_outline = PositionUtil.gps84_To_Gcj02(117.3349649, 33.31789171);
            ll_center = ll_outline;

            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(ll_outline,18,0,0));
            aMap.animateCamera(cameraUpdate);
            isFirst = true;
        }

        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);

        myLocationStyle.interval(2000);

        // Alpha 0 makes the accuracy circle's outline invisible.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));

        // Alpha 0 also makes the accuracy circle's fill invisible.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));

        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);//设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。


        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // The client keeps locating every 2000 ms until onDestroy destroys it.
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
        if (amapLocation != null) {
            // An AMap error code of 0 means the fix succeeded. Fixes with any other code are
            // ignored.
            if (amapLocation.getErrorCode() == 0) {
                double lat, lon;// 经纬度
                lat = amapLocation.getLatitude();// 获取纬度
                lon = amapLocation.getLongitude();// 获取经度
                // This is updated on every successful fix.
                dot_pre_latlng = new LatLng(lat, lon);
                // This runs once. isFirst is set true only in the no-state path of initMapView and
                // is cleared at the end of this block, so later fixes only refresh dot_pre_latlng.
                if (isFirst) {
                    LatLng ll = null;
                    if (state != null && !"".equals(state)) {
                        ll = new LatLng(Double.parseDouble(state.split("-")[0]), Double.parseDouble(state.split("-")[1]));
                        ll_center = new LatLng(Double.parseDouble(state.split("-")[2]), Double.parseDouble(state.split("-")[3]));
                    } else {
                        // With no saved state, the first fix becomes the outline target and the
                        // canvas center.
                        ll = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        ll_center = ll;
                        ll_outline = ll;
                    }

                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(ll, 18, 0, 0));
                    aMap.animateCamera(cameraUpdate);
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
     * This returns densityDpi, for example 480 on an xxhdpi screen, not the scale factor of 3.0.
     */
    private float getDensity() {
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        float densityDpi = dm.densityDpi;     //屏幕密度DPI
        return densityDpi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_graphics);

        graphicsContentDao =new GraphicsContentDao(this);
        // The launching intent must carry extras. getExtras() returns null otherwise, and the get
        // call would then throw.
        String graphic_imageid = (String)this.getIntent().getExtras().get("graphic_imageid");

        GraphicsContent graphicsContent = graphicsContentDao.getGraphicsContentByImageId(graphic_imageid);
        // If no record matches the image id, the fields keep their defaults: empty content, null
        // state, and lock and source at 0.
        if (graphicsContent != null){
            graphicId = graphicsContent.getId();
            graphicName = graphicsContent.getName();
            graphicContent = graphicsContent.getContent();
            graphicParam = graphicsContent.getParam();
            image_id=graphicsContent.getImage_id();
            state=graphicsContent.getState();
            // Lock and source are stored as strings. A non-numeric value throws
            // NumberFormatException here.
            lock= Integer.valueOf(graphicsContent.getLock());
            source= Integer.valueOf(graphicsContent.getSource());

            currname = graphicsContent.getName();
        }

        // jsonMap is never null after this block. A null or empty param gives an empty map.
        if(!"".equals(graphicParam) && graphicParam!=null){
            // The cast through a raw Map only relabels the parsed JSON object. Its values are not
            // checked to be maps.
            jsonMap= (Map<String, Map>) (Map) JSON.parseObject(graphicParam);
        } else {
            jsonMap=new HashMap<>();
        }

        fullV = this.getLayoutInflater().inflate(R.layout.activity_graphics, null);
        fullV.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mainV= this.getLayoutInflater().inflate(R.layout.activity_main, null);

        // The graph view is created before anything below that uses hlp.
        createGraphView(savedInstanceState);

        tool_h = (LinearLayout)findViewById(R.id.fullscreen_content_controls_h);
        tool_v = (LinearLayout)findViewById(R.id.fullscreen_content_controls_v);
        initButtons();

        // The first-regen listener is attached only on a fresh start, not when the activity is
        // restored from saved state.
        if (hlp.getGraphView() != null && savedInstanceState == null) {
            hlp.getGraphView().setOnFirstRegenListener(this);
        }

        hlp.setContent(graphicContent);

        hlp.setCommand("select");

        // This runs last because it reads state, which was loaded from the record above, and
        // configures hlp's view scale.
        initMapView(savedInstanceState);
    }

}
