package com.welvetro.hippo_10;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import brimeria.touchvg.IGraphView;
import brimeria.touchvg.IViewHelper;
import brimeria.touchvg.ViewFactory;

/**
 * Activity that draws TouchVG shapes over an AMap map. It receives first-regen and zoom callbacks
 * from the graph view, and map-loaded and location callbacks from AMap.
 */
public class GraphicsActivity extends BaseActivity implements  IGraphView.OnFirstRegenListener,
        IGraphView.OnZoomChangedListener, AMap.OnMapLoadedListener, AMapLocationListener{


    protected IViewHelper hlp = ViewFactory.createHelper();

    private int type ;
    private String uuid;
    private Tools tools =  new Tools();
    public CadAMapUtil mapUtil = null;
    /**
     * Stays null until the first converted point is seen. After that it is the geo centre, and its
     * non-null value stops the camera and coordinate mapping from being set up again.
     */
    private  LatLng llat = null;

    InputMethodManager m ;
    public AMap aMap = null;


    /**
     * POSION holds "lon,lat" pairs separated by ';'. NODE1 and NODE2 are optional comma-separated
     * keys into m1 for the devices at the first and last point. An empty POSION draws nothing.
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
            String[] zb = zbs.split(";");
            if (zb.length > 0) {
                List<DPoint> dpointlist = new ArrayList<>();
                for (int i = 0; i < zb.length; i++) {
                    // Each pair is stored longitude first, so index 1 is the latitude and index 0
                    // the longitude.
                    c1 = new LatLng(Double.parseDouble(zb[i].split(",")[1]), Double.parseDouble(zb[i].split(",")[0]));
                    // The converter takes longitude before latitude, which is the reverse of the
                    // LatLng constructor.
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
                    // mapUtil must exist before this call, so the setup block above runs on the
                    // first point of the first call.
                    DPoint p = mapUtil.getNewMapPosition(c1);
                    dpointlist.add(p);
                    // c_1 is the first point and c_2 the last. With a single point only the i == 0
                    // branch runs, so c_2 stays null.
                    if (i == 0) {
                        c_1 = p;
                    } else if (i == zb.length - 1) {
                        c_2 = p;
                    }
                }

                if (dpointlist != null && dpointlist.size() > 1) {
                    DPoint a1 = dpointlist.get(0);
                    DPoint a2 = dpointlist.get(2);
                    double[] d_d = new double[4];
                    d_d[0] = a1.x;
                    d_d[1] = a1.y;
                    d_d[2] = a2.x;
                    d_d[3] = a2.y;


                    Map p = (Map) shapes.get("shape1");
                    int ty = 81;
                    String uuid =  tools.getUUID();
                    Map ss = new HashMap();
                    // The key number is size − 2. For example, a map with 5 entries gets "shape3".
                    // Every put into shapes shifts the numbering for later shapes.
                    int i = shapes.size() - 3 + 1;
                    ss.put("type",ty);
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
                    // The template parameters stored under "10000" are registered under the new
                    // uuid as the same Map object, not a copy. An edit through either key shows
                    // under both.
                    Map pm = (Map)paramMap.get("10000");
                    paramMap.put(uuid,pm);
                }

                // c_2 and c_1 are passed as the reference points. Both device groups therefore
                // take their direction from the slope between the line's first and last point.
                drawByTopo(shapes,paramMap,m1,node1,node2,c_1,c_2,c_2,c_1);

            }

        }
    }

    /**
     * For each key in node1 and node2 whose m1 value is non-empty and has SBLX
     * "DFDistributionTransformer", this adds a short transformer shape and its parameter entry.
     */
    private void drawByTopo(Map shapes, Map paramMap,Map<String, Object> m1,String node1, String node2,DPoint c_1,DPoint c_2,DPoint c_1_1,DPoint c_2_2) {
        if(node1 != null && !"".equals(node1)){
            String[] nodes1 =  node1.split(",");
            for(int i=0;i<nodes1.length;i++){
                String n_key = nodes1[i];
                String value = m1.get(n_key) == null ? null :m1.get(n_key).toString();
                if(value == null || "".equals(value)){
                    continue;
                }
                Map map = JSON.parseObject(m1.get(n_key).toString());
                // Math.atan returns an angle in (−π/2, π/2), so the offset always points towards
                // larger x, whichever end it starts from. When the two x values are equal the
                // slope is ±Infinity, and the angle becomes ±π/2, giving a vertical offset.
                double k1 = (c_1.y - c_1_1.y)/(c_1.x - c_1_1.x);
                double k = Math.atan(k1);
                // On this side the offset is 1 unit long; the node2 side uses 20.
                double k_x = c_1.x + Math.cos(k);
                double k_y = c_1.y + Math.sin(k);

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
                        int id = shapes.size() - 3 + 1;
                        // String.valueOf turns a missing LX into "null", so only an explicit
                        // "PRIVATE" gives type 84. Everything else gives 82, which matches the
                        // "PUBLIC" default below.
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
                        // Each of these ids is a fresh UUID that is independent of the shape's
                        // uuid.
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
                            // The m1 key is always appended in parentheses, so transformers with
                            // the same SBMC still get distinct names.
                            pm.put("DISTRIBUTIONTRANSFORMER_NAME","("+n_key+")");
                        }else {
                            pm.put("DISTRIBUTIONTRANSFORMER_NAME",map.get("SBMC").toString()+"("+n_key+")");
                        }
                        pm.put("DISTRIBUTIONTRANSFORMER_CLEARANCETAG",0);
                        // Parameters are keyed by the shape's uuid, and that key is what links a
                        // shape to its device data.
                        paramMap.put(uuid,pm);
                    }
                }
            }
        }
        if(node2 != null && !"".equals(node2)){
            String[] nodes2 =  node2.split(",");
            for(int i=0;i<nodes2.length;i++){
                String n_key = nodes2[i];
                String value = m1.get(n_key) == null ? null :m1.get(n_key).toString();
                if(value == null || "".equals(value)){
                    continue;
                }
                Map map = JSON.parseObject(m1.get(n_key).toString());
                double k1 = (c_2.y - c_2_2.y)/(c_2.x - c_2_2.x);
                double k = Math.atan(k1);
                // On this side the offset is 20 units long.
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
     * Draws every device in the JSON object. Afterwards "count" holds the number of devices, not
     * the number of shapes drawn.
     */
    private void drawPsr(Map shapes, Map paramMap, String json) {
        int i = 0;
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
        for (String key : m.keySet()) {
            String value = m.get(key).toString();
            Map mp = JSON.parseObject(value);
            mp.get("POSION").toString();
            String type =  mp.get("SBLX").toString();
            if("DFDistributionACLineSegment".equals(type)){
                drawDxd(key,value,shapes,paramMap,m);
            }else if("DFSwitch".equals(type)){
                drawDFSwitch(key,value,shapes,paramMap,m);
            }
        }
        // "count" is written only after drawing. Adding it earlier would change shapes.size() and
        // so shift the shape numbering used by the draw methods.
        shapes.put("count", i);
    }

    /**
     * Draws a transformer as a 20-unit stub starting at its first point. It needs mapUtil to be
     * set up already, and POSION to hold at least two points. With exactly three points the third
     * is used for direction, otherwise the second.
     */
    private void drawDFPowerTransformer(String key, String value, Map shapes, Map paramMap) {
        Map m = JSON.parseObject(value);
        String zbs = m.get("POSION").toString();
        if(!"".equals(zbs)){
            String[] zb = zbs.split(";");
            String z1;
            String z2;
            if(zb.length == 3){
                z1 = zb[0];
                z2 = zb[2];
            }else {
                z1 = zb[0];
                z2 = zb[1];
            }
            LatLng c1 = new LatLng(Double.parseDouble(z1.split(",")[1]), Double.parseDouble(z1.split(",")[0]));
            LatLng c2 = new LatLng(Double.parseDouble(z2.split(",")[1]), Double.parseDouble(z2.split(",")[0]));
            c1 = PositionUtil.gps84_To_Gcj02(c1.longitude,c1.latitude);
            c2 = PositionUtil.gps84_To_Gcj02(c2.longitude,c2.latitude);
            DPoint a1 = mapUtil.getNewMapPosition(c1);
            DPoint a2 = mapUtil.getNewMapPosition(c2);
            // Because atan folds the direction into (−π/2, π/2), the stub points towards larger x.
            // For example, a1 = (10,0) and a2 = (0,0) give k = 0 and a3 = (30,0), pointing away
            // from a2.
            double k1 = (a2.y - a1.y)/(a2.x - a1.x);
            double k = Math.atan(k1);
            // Short stub of length 20 from the first point along the direction to the second
            DPoint a3 = new DPoint(a1.x + (float)(20*Math.cos(k)), a1.y + (float)(20*Math.sin(k)));
            double[] d_d = new double[4];
            d_d[0] = a1.x;
            d_d[1] = a1.y;
            d_d[2] = a3.x;
            d_d[3] = a3.y;
            Map s_m = new LinkedHashMap();
            String uuid = tools.getUUID();
            // The key number uses the same size − 2 rule as the other draw methods, so shapes
            // added by any of them share one sequence.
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
}
