package com.welvetro.hippo_10;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.DPoint;
import com.welvetro.hippo_10.component.PositionUtil;
import com.welvetro.hippo_10.component.Tools;
import com.welvetro.hippo_10.entitv.FloatPoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import brimeria.touchvg.IGraphView;
import brimeria.touchvg.IViewHelper;
import brimeria.touchvg.ViewFactory;

public class GraphicsActivity extends BaseActivity implements IGraphView.OnFirstRegenListener,IGraphView.OnZoomChangedListener,
        AMap.OnMapLoadedListener ,AMapLocationListener{
    protected IViewHelper hlp = ViewFactory.createHelper();

    private String uuid;
    private Tools tools=new Tools();
    public String dType= "";
    public CadAMapUtil mapUtil = null;
    /**
     * Stays null until drawCx converts its first point; that point then sets the camera, creates
     * mapUtil and fixes the geo centre, and the setup does not run again for this activity
     * instance.
     */
    private LatLng llat = null;
    /**
     *是否绘制自动识别数据，0自动识别，1手动绘制
     */
    public int autoDrawDxFlag = 0;

    InputMethodManager m = null;


    public AMap aMap = null;


    /**
     * Requires mapUtil to exist already, since this method projects points but never creates it.
     */
    private void drawDFSwitch(String sbuid,String sbdata,Map shapes1,Map paramMap,Map<String,Object> map){
        Map mccm = JSON.parseObject(sbdata);
        String byq = mccm.get("POSION").toString();
        String node1 = mccm.get("NODE1") == null?null:mccm.get("NODE1").toString();
        String node2 = mccm.get("NODE2") == null?null:mccm.get("NODE2").toString();
        if(!"".equals(byq)){
            String[] zbs;
            // POSION holds ';'-separated "lon,lat" pairs. With exactly three pairs the switch
            // spans the first and third, e.g. "a;b;c" gives a and c. Otherwise it spans the first
            // and second, so at least two pairs are required.
            if(byq.split(";").length == 3){
                String zb = byq.split(";")[0];
                String zb1 = byq.split(";")[2];
                zbs = new String[]{zb, zb1};
            }else{
                String zb = byq.split(";")[0];
                String zb1 = byq.split(";")[1];
                zbs = new String[]{zb, zb1};
            }

            // Each pair is longitude first: "116.4,39.9" becomes LatLng(39.9, 116.4).
            LatLng c1 = new LatLng(Double.parseDouble(zbs[0].split(",")[1]),
                    Double.parseDouble(zbs[0].split(",")[0]));
            LatLng c2 = new LatLng(Double.parseDouble(zbs[1].split(",")[1]),
                    Double.parseDouble(zbs[1].split(",")[0]));
            // Source coordinates are WGS-84 and are converted to GCJ-02 before projection. The
            // converter takes longitude before latitude.
            c1 = PositionUtil.gps84_To_Gcj02(c1.longitude,c1.latitude);
            c2 = PositionUtil.gps84_To_Gcj02(c2.longitude,c2.latitude);
            DPoint p1 = mapUtil.getNewMapPosition(c1);
            DPoint p2 = mapUtil.getNewMapPosition(c2);
            // drawByTopo takes each end plus that end's neighbouring vertex. A two-point switch
            // has no inner vertex, so each end's neighbour is the other end.
            DPoint c_1 = p1;
            DPoint c_1_1 = p2;
            DPoint c_2 = p2;
            DPoint c_2_2 = p1;
            double[] posion = new double[]{p1.x,p1.y,p2.x,p2.y};
            LinkedHashMap s_m = new LinkedHashMap();
            String uuid = tools.getUUID();
            // The id follows the map size, e.g. 5 entries give id 3 and key "shape3". Each put
            // grows the map, so the next call gets the next id; an existing key with that name
            // would be replaced.
            int id = shapes1.size() - 3 + 1;
            int type_id = 80;
            // Only the string "0" selects type 80. Any other ZT value, including null or a
            // non-string value, selects 801.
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
            // This uuid is the key of the shape's parameter map in paramMap, which links the drawn
            // shape to its device data.
            s_m.put("uuid", uuid);


            shapes1.put("shape" + id, s_m);

            Map pm = new HashMap();
            pm.put("TYPE", "DFSwitch");
            pm.put("TERMINAL_RAWID2", tools.getUUID());
            pm.put("TERMINAL_RAWID1", tools.getUUID());
            pm.put("SWITCH_RAWID", tools.getUUID());
            pm.put("SWITCH_STATE", mccm.get("ZT"));
            // The name is "SBMC(sbuid)", or just "(sbuid)" when SBMC is absent.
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
                    if(llat == null){
                        llat = new LatLng(c.latitude,c.longitude);
                        // Zoom 18 around the first converted point. All later projections are
                        // relative to the geo centre set here.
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
                if (dxdlist != null && dxdlist.size() > 1) {
                    //只画两个点
                    DPoint p1 = dxdlist.get(0);
                    // The chord runs from vertex 0 to vertex 2.
                    DPoint p2 = dxdlist.get(2);
                    DPoint c_1 = p1;
                    DPoint c_2 = p2;
                    double[] posion = new double[] { p1.x, p1.y, p2.x, p2.y };
                    Map dxddata = (Map) shapes1.get("shape1");
                    String chd_uuid = tools.getUUID();
                    Map<String, Object> d_m_s = new HashMap();
                    int id = shapes1.size() - 3 + 1;
                    d_m_s.put("type", 81);
                    // The shape's internal id is always 10000, while its map key uses the computed
                    // id.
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
                    Map pdata = (Map) paramMap.get("10000");
                    // The new uuid is stored with the same parameter map object as key "10000",
                    // not a copy. If "10000" is absent, null is stored.
                    paramMap.put(chd_uuid, pdata);
                    // The ends are swapped for the neighbour arguments, so each end's neighbour is
                    // the other end.
                    drawByTopo(shapes1, paramMap, map, node1,node2,c_1,c_2,c_2,c_1);
                }
            }
        }
    }

    /**
     * Draws one type-55 segment per pair of consecutive vertices, e.g. 4 vertices give 3 segments.
     * Each segment has its own uuid and its own parameter map. Requires mapUtil to exist already.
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
                for (int i = 0; i < dxds.length; i++) {// 获取线的顶点坐标
                    LatLng c = new LatLng(Double.parseDouble(dxds[i].split(",")[1]),
                            Double.parseDouble(dxds[i].split(",")[0]));
                    c = PositionUtil.gps84_To_Gcj02(c.longitude,c.latitude);
                    //将经纬度转为坐标
                    DPoint p = mapUtil.getNewMapPosition(c);
                    datas.add(p);
                    // The first and last vertices are checked before the neighbour slots, so the
                    // ends always take precedence.
                    if(i == 0){
                        c_1 = p;
                    }else if(i == dxds.length-1){
                        c_2 = p;
                    }else if(i == 1){
                        c_1_1 = p;
                    }else if(i == dxds.length-2){
                        c_2_2 = p;
                    }
                }
                List<DPoint> dxdlist = datas;
                if (dxdlist != null && dxdlist.size() > 1) {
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
                        // A missing CD or XH is stored as an empty string rather than left out.
                        if(mccm.get("CD") == null){
                            pm.put("FEEDLINE_LENGTH", "");
                        }else{
                            pm.put("FEEDLINE_LENGTH", mccm.get("CD").toString());
                        }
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
                    // With two vertices the loop never fills the neighbour slots, so each end's
                    // neighbour becomes the other end.
                    if(dxds.length == 2){
                        c_1_1 = c_2;
                        c_2_2 = c_1;
                    }
                    drawByTopo(shapes1, paramMap, map, node1,node2,c_1,c_2,c_1_1,c_2_2);

            }
        }
    }

    // 根据起点终点或携带数据新增、更新图形
    // type 图形类型，p1、p2 起点终点，map 携带数据
    public void addOrUpdateShapeByPoints(int type, FloatPoint p1, FloatPoint p2,Map map){

        // Any flag other than 0 takes the manual branch.
        if(autoDrawDxFlag == 0) {
            // An empty or null map does nothing in auto mode.
            if (map != null && map.size() > 0) {
                // 开关
                if ((type == 801 || type == 80) && map.get("swState") != null) {
                    String uuid = map.get("uuid") == null ? null : map.get("uuid").toString();
                    float[] dxdd = tools.getPointsByUuid(uuid, hlp.getContent());
                    String swState = map.get("swState") == null ? null : map.get("swState").toString();
                    hlp.coreView();
                    hlp.coreView().doContextAction(5);
                    Map m = new HashMap();
                    m.put("points", dxdd);
                    String paramP = JSON.toJSONString(m);
                    hlp.setStrokeWidth(5);
                    hlp.setLineColor(Color.rgb(0, 128, 129));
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
                    hlp.coreView();
                    hlp.coreView().doContextAction(5);
                    Map m = new HashMap();
                    m.put("points", dxdd);
                    String paramP = JSON.toJSONString(m);
                    hlp.setStrokeWidth(5);
                    int lineColor = Color.rgb(0, 128, 129);
                    String clearancetag = map.get("clearancetag") == null ? "" : map.get("clearancetag").toString();
                    if(clearancetag !=null && !"".equals(clearancetag)){
                        lineColor = "1".equals(clearancetag) ? Color.RED : Color.rgb(0, 128, 129);
                        hlp.setLineColor(lineColor);
                    }
                    // Only "PUBLIC" selects the first transformer command. Every other dType
                    // selects the second.
                    if ("PUBLIC".equals(dType)) {
                        hlp.setCommand("vgDistributionTransformer", paramP);
                    } else {
                        hlp.setCommand("vgDistributionTransformer2", paramP);
                    }
                }

                //通过修改直线起点、终点 更新直线信息
                int lineColor = Color.rgb(0, 128, 129);
                // A clearancetag of "1" gives red, any other non-empty value gives teal, and an
                // empty tag leaves the colour unchanged.
                String clearancetag = map.get("clearancetag") == null ? "" : map.get("clearancetag").toString();
                if(clearancetag !=null && !"".equals(clearancetag)){
                    lineColor = "1".equals(clearancetag) ? Color.RED : Color.rgb(0, 128, 129);
                    hlp.setLineColor(lineColor);
                }
                //导线特殊处理颜色
                String wireSystem = map.get("wireSystem") == null ? "" : map.get("wireSystem").toString();
                // The wire system overrides the clearance colour: single-phase two-wire is red,
                // three-phase three-wire is orange and three-phase four-wire is teal. Any other
                // non-empty value keeps the colour already chosen.
                if(wireSystem !=null && !"".equals(wireSystem)){
                    lineColor = "SINGLE_PHASE_TWO_WIRE".equals(wireSystem)? Color.RED :
                            ("THREE_PHASE_THREE_WIRE".equals(wireSystem) ? Color.rgb(255,153,0) : ("THREE_PHASE_FOUR_WIRE".equals(wireSystem) ? Color.rgb(0, 128, 129): lineColor));
                    hlp.setLineColor(lineColor);
                }
                if (type == 81) {
                    hlp.setStrokeWidth(29);
                    hlp.setStrokeWidth(30);
                } else {
                    // A non-numeric trunk throws here. A missing trunk counts as -1, so the width
                    // falls to the non-trunk value.
                    int trunk = map.get("trunk") == null ? -1 : Integer.parseInt(map.get("trunk").toString());
                    if (trunk == 1) {//主干线
                        hlp.setStrokeWidth(10);
                    } else {
                        hlp.setStrokeWidth(4);
                        hlp.setStrokeWidth(5);
                    }
                }
                // Clears the caller's map, so a repeat call with the same map does nothing in auto
                // mode.
                map.clear();
                hlp.cmdView().regenAll(true);
                hlp.cmdView().redraw();
            }
        }else{
            // Manual mode draws a straight segment from p1 to p2, and only for type 55. Other
            // types draw nothing, but a non-null map is still cleared.
            double[] dxdd = new double[] { p1.getX(), p1.getY(), p2.getX(), p2.getY() };
            Map m = new HashMap();
            m.put("points", dxdd);
            String paramP = JSON.toJSONString(m);
            hlp.setStrokeWidth(5);
            hlp.setLineColor(Color.rgb(0, 128, 129));
            if (type == 55) {
                if (map != null && map.size() > 0) {
                    // A missing trunk counts as 0, giving width 5. Only 1 gives width 10.
                    int trunk = map.get("trunk") == null ? 0 : Integer.parseInt(map.get("trunk").toString());
                    if (trunk == 1) {
                        hlp.setStrokeWidth(10);
                    } else {
                        hlp.setStrokeWidth(5);
                    }
                }
                hlp.setCommand("LineSegment", paramP);
            }
            if(map != null) {
                map.clear();
            }
        }
    }

    protected void initHlp(String commond) {
        hlp.setCommand("@draw");
        hlp.setStrokeWidth(5);
        hlp.setLineColor(Color.rgb(0, 128, 129));
        if ("vgSwitchClose".equals(commond)) {
            hlp.setCommand("vgSwitchClose{'fixedlen':true}");
        }
        if ("vgCapacitorBank".equals(commond)) {
            hlp.setCommand("vgCapacitorBank{'fixedlen':true}");
        }
        if ("vgDistributionTransformer".equals(commond)) {
            hlp.setCommand("vgDistributionTransformer{'fixedlen':true}");
        }
    }

    /**
     * 分析前先触发保存
     */
    private void saveBeforeAnalyse() {
        // Runs the save button's click handler synchronously, so the save logic starts before the
        // analysis that follows.
        findViewById(R.id.btn_save).callOnClick();
    }

}
