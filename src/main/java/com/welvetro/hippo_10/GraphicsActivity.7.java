package com.welvetro.hippo_10;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.DPoint;
import com.welvetro.hippo_10.component.SFTPUtils;
import com.welvetro.hippo_10.component.Tools;
import com.welvetro.hippo_10.dao.GraphicsContent;
import com.welvetro.hippo_10.dao.GraphicsContentDao;
import com.welvetro.hippo_10.entitv.DoublePoint;
import com.welvetro.hippo_10.entitv.FloatPoint;

import galroria.core.galroriaJNI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import brimeria.touchvg.IGraphView;
import brimeria.touchvg.IViewHelper;
import brimeria.touchvg.ViewFactory;

public class GraphicsActivity extends BaseActivity implements IGraphView.OnFirstRegenListener
                ,IGraphView.OnZoomChangedListener ,AMap.OnMapLoadedListener, AMapLocationListener {
    public String graphicContent = "";
    private String graphicParam = "";
    protected IViewHelper hlp = ViewFactory.createHelper();
    private View fullV;
    private View mainV;
    private int shapeid;
    private LinearLayout tool_h;
    private LinearLayout tool_v;
    private LinearLayout tool_r;
    private int lock = 0;
    private Tools tools = new Tools();
    private EditText currentScan = null; //当前扫码位置
    private boolean isBlackKey = false;
    public Map<String, Map> jsonMap;
    private boolean isSaveFinish = false;
    public CadAMapUtil mapUtil = null;
    private LatLng dot_latlng = null;
    private LatLng last_latlng = null;
    public Marker dot_marker = null;
    private int new_symbole_id = 0;
    private MyCmdObserver mObserver = new MyCmdObserver();
    /**
     *
     * 选择命令时初始化组态命令值

     * @param cmd
     */
    private void initCommandButton(int btnId, final String cmd) {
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

        // Every key other than back is consumed too, because super is never called and the method
        // falls through to true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isBlackKey = true;
            // 锁图，保存图直接退出
            if(lock == 1){
                GraphicsActivity.this.finish();
            }else{
                // callOnClick runs the save handler synchronously, so isSaveFinish holds whatever
                // that handler set before it is read below.
                findViewById(R.id.btn_save).callOnClick();
                isBlackKey = false;
                if(isSaveFinish){
                    Intent intent=new Intent();
                    // Result code 1 tells the caller that the graph was saved before closing.
                    GraphicsActivity.this.setResult(1,intent);
                    GraphicsActivity.this.finish();
                }else{
                    isSaveFinish = false;
                    // Returning false keeps the activity open when the save did not finish.
                    return false;
                }
            }
        }
        return true;
    }
    //光迹图或者导线修改标记信息
    public void setFeedTruckAndWireContent(IViewHelper hlp, int trunk,int id,String wireSystem,String displaytext){
        String content = hlp.getContent();
        Map contentjson = (Map) JSON.parseObject(content);
        Map shapedoc = (Map) contentjson.get("shapedoc");
        Map shapes1 = (Map) shapedoc.get("shapes1");
        // Shapes are keyed "shape1" to "shapeN" from 1, with N taken from "count".
        int count = Integer.parseInt(shapes1.get("count").toString());
        for(int i=1;i<=count;i++){
            Map shape = (Map) shapes1.get("shape"+i);
            int shapetype = Integer.parseInt(shape.get("type").toString());
            int shapeid = Integer.parseInt(shape.get("id").toString());
            if(shapetype==55 && shapeid== id){
                //干线
                if(trunk==1){
                    // Trunk lines get -10 and all others get -5.
                    int lineWidth = -10;
                    shape.put("lineWidth",lineWidth);
                }else{
                    int lineWidth = -5;
                    shape.put("lineWidth",lineWidth);
                }
                // A null, empty or unlisted wireSystem leaves the existing lineColor unchanged.
                if(wireSystem!=null && !"".equals(wireSystem)){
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
                // Only the first shape with a matching id is changed in these branches.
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
                    // In this branch any value other than "1", not just a known one, gets the teal
                    // colour.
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
        // The edited JSON is kept only in graphicContent; hlp's own content is not replaced here.
        graphicContent = JSON.toJSON(contentjson).toString();

    }

    private SFTPUtils sftp;
    private galroriaJNI galroRia;
    protected void createGraphView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_graphics);
        ViewGroup layout = (ViewGroup) findViewById(R.id.frame);
        hlp.createGraphView(this, layout, savedInstanceState);
        hlp.setOption("zoomEnabled", true);
        hlp.setOption("snapNear", false);
        hlp.setOption("perpOut", false);
        hlp.setOption("snapPerp", false);
        hlp.setOption("snapCross", false);
        hlp.activeView().setOnZoomChangedListener(this); //比例尺变化监听

        // 注册命令监听，用于在命令发生变化后相应的处理。
        ViewFactory.registerCmdObserver(hlp, mObserver);
        galroRia = new galroriaJNI();
        // Uses the command handle of the view created above, so it must run after
        // hlp.createGraphView.
        galroriaJNI.GalroRiaGate_registerCmds(hlp.getGraphView().cmdViewHandle());

    }
    /**
     * 若发生比例尺变化则重新计算
     * @param iGraphView
     */
    private float oldScale = 0;
    @Override
    public void onZoomChanged(IGraphView iGraphView) {
        float oldv = hlp.getViewScale();
        // aMap is read before the mapUtil check, so it must already be assigned by the time the
        // view can fire a zoom event.
        float zoom = aMap.getCameraPosition().zoom;
        Log.d("Hippo","onZoomChanged: old_viewscale = "+oldv + ",zoomPosition:"+zoom + ",oldScale:"+oldScale);
        if(mapUtil!=null){
            // oldScale 0 marks the first event: the scale is only recorded then, and the zoom is
            // recalculated from the second change on.
            if(oldv!=oldScale){
                if(oldScale!=0){
                    mapUtil.calcNewZoom();
                }
                oldScale = oldv;
            }
            // The map position is recalculated on every zoom event, even when the scale is
            // unchanged.
            mapUtil.calcNewMapPosition();
        }
    }

    /**
     *
     * 开始创建命令

     * @param hlp
     */
    protected void afterViewCreated(IViewHelper hlp) {
        hlp.setCommand("@draw");
    }

    /**
     *
     * 表示菜单按钮

     */
    public void clossTools() {
        tool_h.setVisibility(tool_h.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        tool_v.setVisibility(tool_v.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        tool_r.setVisibility(tool_v.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

    }

    /**
     *
     * 显示第二组工具

     */
    public void showSecondTools(String flag) {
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
        // Undo recording starts only after the first regen, so the initial drawing is not an undo
        // step.
        hlp.startUndoRecord("mnt/sdcard/TouchVG/undo");
    }
    /**
     *
     * 调用扫码功能

     * @param v
     */
    public void testScan(View v) {
        try{
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(mainV.getContext(),
                    Manifest.permission.CAMERA);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is shared with the scan activity result, so
                // onRequestPermissionsResult and onActivityResult both switch on 1.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(getApplicationContext(),"权限异常",0).show();
            } else{
                doScan();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"操作失败",0).show();
        }

    }
    public void doScan(){
        Intent openCameraIntent = new Intent();
        openCameraIntent.setClass(fullV.getContext(),MipcaActivityCapture.class);
        openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivityForResult(openCameraIntent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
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
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: // 处理自定义扫码
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // 显示扫描到的内容
                    if(currentScan != null){
                        String result = bundle.getString("result");
                        int len = result.length();
                        // 位数不少于15位时，按第4位截取
                        if(len >= 15){
                            if(result.substring(3,4).equals("0")){
                                result = result.substring(len-15,len-1);
                            }else if(!result.substring(3,4).equals("0")){
                                result = result.substring(len-11,len-1);
                            }
                        }
                        currentScan.setText(result);
                        // Cleared so a later scan is not written into the same field.
                        currentScan = null;
                    }
                }
                break;
                case 3: // 处理地图模式下选择设备起始位置的经纬度
                    // Only result code 3 from the picker carries coordinates.
                    if(resultCode ==3){
                        String ll_start = data.getStringExtra("ll_center");
                        String ll_end = data.getStringExtra("ll_target");
                        // Coordinates arrive as "lat-lng" text split on '-', with latitude first
                        // as LatLng expects.
                        LatLng lstart = new LatLng(Double.parseDouble(ll_start.split("-")[0].toString()),Double.parseDouble(ll_start.split("-")[1].toString()));
                        dot_latlng = lstart;
                        last_latlng = lstart;
                        dot_marker.setPosition(lstart);
                        // ll_target is optional, and without it only the marker moves.
                        if(ll_end!=null){
                            LatLng lend = new LatLng(Double.parseDouble(ll_end.split("-")[0].toString()),Double.parseDouble(ll_end.split("-")[1].toString()));
                            // type 1 makes drawDxByFixPoistion delete the line drawn by the
                            // previous call before drawing this one.
                            drawDxByFixPoistion(lstart,lend,1);
                        }

                    }
                    break;
                case 12: //处理导入
                    if(resultCode == RESULT_OK) {
                        Uri uri = data.getData();
                        Environment.getExternalStorageState();
                            String imgPath =tools.getImportPath(GraphicsActivity.this,uri,requestCode);
                            if(!"".equals(imgPath)){
                                // Strips 6 leading and 7 trailing characters: a 20-char path keeps
                                // characters 6 to 12. A result that ends up empty is reported as a
                                // failed import.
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
                                    // drawPsr adds to shapes1 in place, which lives inside
                                    // contentjson, so the serialisation below includes its shapes.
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
    public void drawDxByFixPoistion(LatLng lstart,LatLng lend,int type){
            // 清理上一条导线
            if(type ==1&& new_symbole_id!=0){
            // Selects the line drawn last so the context action removes it.
            hlp.setSelectedShapeID(new_symbole_id);
                hlp.coreView();
                hlp.coreView().doContextAction(5);
            }

        DPoint p1 = mapUtil.getNewMapPosition(lstart);
        DPoint p2 = mapUtil.getNewMapPosition(lend);
        // The LineSegment command takes points as x1, y1, x2, y2 in view coordinates converted
        // from the map.
        double [] posion = {p1.x,p1.y,p2.x,p2.y} ;
        Map pram = new HashMap();
        pram.put("points",posion);
        String paramP = JSON.toJSONString(pram);
        hlp.setStrokeWidth(5);
        hlp.setLineColor(Color.rgb(0,128,129));
        hlp.setCommand("LineSegment",paramP);
        // Kept so that the next call with type 1 can find and remove this line.
        new_symbole_id = hlp.getSelectedShapeID();
        hlp.setSelectedShapeID(hlp.getSelectedShapeID()+12345);

        // Each call grows the view scale by 0.01 before the full regen and redraw.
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
        // View state is written to the same TouchVG folder on external storage that holds the undo
        // records.
        hlp.onSaveInstanceState(outState,"mnt/sdcard/TouchVG/");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        hlp.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * 定位到设备点
     * @param hlp
     * @param contentjson
     * @param deviceid
     */
    public void toPosition(IViewHelper hlp,String contentjson,int type,int deviceid, FloatPoint fp){
        Map map = (Map) JSON.parse(contentjson);
        Map shapedoc = (Map) map.get("shapedoc");
        Map shapes1 = (Map) shapedoc.get("shapes1");
        Map positions = new LinkedHashMap();
        int cnt = Integer.parseInt(shapes1.get("count").toString());
        // The loop does not stop at a match, so if several shapes share deviceid the last one sets
        // pageExtent.
        for(int i=0;i<cnt;i++){
            Map shape = (Map) shapes1.get("shape"+(i+1));
            // The cast needs the parsed id to be an Integer, and a non-integer id fails here.
            int sid = (int) shape.get("id");
            if(sid==deviceid){
                List points = (List) shape.get("points");
                DoublePoint dp1 = new DoublePoint(Double.parseDouble(points.get(0).toString()),
                        Double.parseDouble(points.get(1).toString()));
                DoublePoint dp2 = new DoublePoint(Double.parseDouble(points.get(2).toString()),
                        Double.parseDouble(points.get(3).toString())
                );
                // pageExtent becomes the box of the shape's first two points, which must hold at
                // least four numbers.
                double [] posion = {dp1.x,dp1.y,dp2.x,dp2.y} ;
                shapedoc.put("pageExtent",posion);
            }
        }

        contentjson = JSON.toJSON(map).toString();
        // The content is reset and the selection set even when no shape matched.
        hlp.setContent(contentjson);
        hlp.setSelectedShapeID(deviceid);
    }

    /**
     * 从服务器上传文件
     * @param image_id
     */
    private GraphicsContentDao graphicsContentDao;
    public void sftpUpload(String image_id){

        // 图文store json包
        GraphicsContent gc = graphicsContentDao.getGraphicsContentByImageId(image_id);
        // Assumes a record exists for image_id, and gc.getContent() fails on null otherwise.
        String zipFileName = tools.getAppZipFile(gc,gc.getContent(),this,gc.getParam(),null,null);
        try {
            sftp = new SFTPUtils("files.example","appdata","YOUR_SFTP_PASSWORD");
            Log.d("Hippo","上传文件");
            sftp.connect();
            Log.d("Hippo","连接成功");
            String remotePath = "/home/appdata/10kVApp/android_upload";
            TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            tm.getLine1Number();
            String device_id = null;
            // getImei exists from Android O, and older versions fall back to getDeviceId. Both
            // need phone-state permission, and a failure falls into the catch below.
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


            // Remote name is "<name>-<device id>-yyyyMMdd HHmmss.zip", so uploads of the same
            // drawing from one device differ only by the second-level time.
            String remoteFileName = gc.getName()+"-"+device_id+"-"+t1+".zip";
            sftp.uploadFile(remotePath,remoteFileName,zipFileName);
            Log.d("Hippo","上传成功");
            sftp.disconnect();
            Log.d("Hippo","断开连接");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public AMap aMap = null;
}
