package com.welvetro.hippo_10;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.welvetro.hippo_10.component.Tools;
import com.welvetro.hippo_10.dao.GraphicsContent;
import com.welvetro.hippo_10.dao.GraphicsContentDao;
import com.welvetro.hippo_10.entitv.DFDiffExcelInfo;
import com.welvetro.hippo_10.entitv.DFDiffInfo;
import com.welvetro.hippo_10.entitv.DoublePoint;
import com.welvetro.hippo_10.entitv.FloatPoint;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import brimeria.touchvg.IGraphView;
import brimeria.touchvg.IViewHelper;
import brimeria.touchvg.ViewFactory;
import brimeria.touchvg.core.Point2d;

/**
 * Activity that shows a drawing through the TouchVG helper on a map, and can compare that drawing
 * with an earlier source drawing to colour and list what changed.
 */
public class GraphicsActivity extends BaseActivity implements IGraphView.OnFirstRegenListener,
        IGraphView.OnZoomChangedListener, AMap.OnMapLoadedListener, AMapLocationListener {

    /**
     * Receives the recoloured drawing content at the end of diffAnalyseGrap, so the comparison
     * result is what gets displayed.
     */
    protected IViewHelper hlp = ViewFactory.createHelper();  // CRUD Method for shape

    private GraphicsContent sourceGraphicsContent;
    /**
     * Id of the source drawing to compare against; it is looked up as a string through
     * graphicsContentDao.
     */
    private int source = 0;
    private GraphicsContentDao graphicsContentDao;
    private Tools tools = new Tools();

    /**
     * Must be set before diffAnalyseGrap runs, because every endpoint is converted to
     * longitude/latitude through WorldToGeo.
     */
    public CadAMapUtil mapUtil = null;
    private String sourceOutName;

    private List<DFDiffExcelInfo> excelInfoList;
    private List<DFDiffInfo> dfDiffInfos;
    private DFDiffInfo dfDiffInfo;

    private String uuid;

    private int type;

    private int graphicId;

    /**
     * Compares the current drawing (graphicId) with the source drawing (source) shape by shape,
     * matching shapes by uuid. Matched shapes are coloured by topology and parameter change,
     * source shapes with no match are reported as deleted, and current shapes with no source uuid
     * are reported as new. The results fill dfDiffInfos (list rows) and excelInfoList (export
     * rows), and the recoloured content is pushed to hlp.
     */
    private void diffAnalyseGrap() {
        //解析当前图纸的content
        GraphicsContent currContent = graphicsContentDao.getGraphicsContentById(String.valueOf(graphicId));
        // Both drawing records must exist and hold JSON content and param text; the param JSON is
        // keyed by shape uuid.
        Map currContentMap = JSON.parseObject(currContent.getContent());
        Map currParamMap = JSON.parseObject(currContent.getParam());
        //解析源图纸content
        sourceGraphicsContent = graphicsContentDao.getGraphicsContentById(String.valueOf(source));
        Map sourceContentMap = JSON.parseObject(sourceGraphicsContent.getContent());
        Map sourceParamMap = JSON.parseObject(sourceGraphicsContent.getParam());

        //解析shapedoc
        Map shapedocMap = (Map) sourceContentMap.get("shapedoc");
        //解析shapes1
        Map shapes1 = (Map) shapedocMap.get("shapes1");
        //根据shapes1获取图形总数
        int count = Integer.parseInt(shapes1.get("count").toString());

        //解析当前图纸  shapedoc
        Map currChapedocMap = (Map) currContentMap.get("shapedoc");
        //解析当前图纸  shapes1
        Map currShapes1 = (Map) currChapedocMap.get("shapes1");
        //根据当前图纸  shapes1获取图形总数
        int currCount = Integer.parseInt(currShapes1.get("count").toString());

        // Collects every source uuid, matched or not, so the second pass can tell which current
        // shapes are new.
        List<String> ids = new ArrayList<String>();

        // Both result lists are replaced on each call, so results never accumulate across runs.
        excelInfoList = new ArrayList<>();
        dfDiffInfos = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            DFDiffInfo dfDiffInfo = new DFDiffInfo();
            DFDiffExcelInfo excelInfo = new DFDiffExcelInfo();
            // Shapes are stored under the keys "shape1" to "shapeN", one-based, with N taken from
            // "count"; the loop index is shifted by one to match.
            Map sourceShape = (Map) shapes1.get("shape" + (i + 1));
            //获取到源图形的id和uuid
            int type = (int) sourceShape.get("type");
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
            Point2d p2d = new Point2d(dp1.getX(), dp1.getY());
            LatLng latLng1 = mapUtil.WorldToGeo(p2d);

            FloatPoint dp2 = new FloatPoint(Float.parseFloat(sourcePoints.get(2).toString()), Float.parseFloat(sourcePoints.get(3).toString()));
            Point2d p2d2 = new Point2d(dp2.getX(), dp2.getY());
            LatLng latLng2 = mapUtil.WorldToGeo(p2d2);
            // GPS text has the form "[lon1,lat1],[lon2,lat2]", for example
            // "[116.3,39.9],[116.4,39.8]".
            excelInfo.setSourceGPS("[" + latLng1.longitude + "," + latLng1.latitude + "],[" + latLng2.longitude + "," + latLng2.latitude + "]");

            //根据源图形的uuid获取源图形的Param信息
            Map sourceUUidMap = (Map) sourceParamMap.get(sourceUUID);
            //声明当前图纸图形的变量
            Map currShape = null;
            //循环遍历找到当前图纸对应图形 相同图形即uuid相同
            for (int c = 0; c < currCount; c++) {
                // Linear search of the current drawing for each source shape, so the cost grows
                // with the product of the two shape counts. The first shape with an equal uuid
                // wins.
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
                // Records a topology change so the parameter checks below do not overwrite its
                // colour with the unchanged colour.
                boolean isPointsChanged = false;
                //获取当前图纸图形的uuid
                String currUUid = (String) currShape.get("uuid");
                //根据当前图纸图形的uuid获取当前图形的Param信息
                Map currUUidMap = (Map) currParamMap.get(currUUid);
                List currPoints = (List) currShape.get("points");
                // Exact comparison of the whole points list. It is the final answer only for types
                // that the tolerance checks below do not cover.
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
                DoublePoint sourceDP2 = new DoublePoint(Double.parseDouble(sourcePoints.get(2).toString()), Double.parseDouble(sourcePoints.get(3).toString()));
                DoublePoint currDP1 = new DoublePoint(Double.parseDouble(currPoints.get(0).toString()), Double.parseDouble(currPoints.get(1).toString()));
                DoublePoint currDP2 = new DoublePoint(Double.parseDouble(currPoints.get(2).toString()), Double.parseDouble(currPoints.get(3).toString()));

                // For types 80 and 801 the result of tools.getPntFEqual on both endpoints replaces
                // the exact comparison above, including the colour and the topology flag.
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
                // For types 82 and 84 only the first endpoint is compared, so a change in the
                // second endpoint alone does not count as a topology change.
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

                FloatPoint currdp1 = new FloatPoint(Float.parseFloat(currPoints.get(0).toString()), Float.parseFloat(currPoints.get(1).toString()));
                Point2d currp2d = new Point2d(currdp1.getX(), currdp1.getY());
                LatLng currlatLng1 = mapUtil.WorldToGeo(currp2d);

                FloatPoint currdp2 = new FloatPoint(Float.parseFloat(currPoints.get(2).toString()), Float.parseFloat(currPoints.get(3).toString()));
                Point2d currp2d2 = new Point2d(currdp2.getX(), currdp2.getY());
                LatLng currlatLng2 = mapUtil.WorldToGeo(currp2d2);
                excelInfo.setCurrGPS("[" + currlatLng1.longitude + "," + currlatLng1.latitude + "],[" + currlatLng2.longitude + "," + currlatLng2.latitude + "]");
//------------------------------------------------------------------------------------- 以下为参数变化判断 ---------------------------------------------------------------------------------------
                if (55 == type) {//导线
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
                    // Length differences up to 5 are not treated as changes. For example, 100
                    // against 104.9 is unchanged, while 100 against 105.5 is changed.
                    if (Math.abs(sourceLengthF - currLengthF) > 5 ||
                            !sourceModel.equals(currModel) ||
                            !sourceName.equals(currName) ||
                            currTrunk != sourceTrunk) {
                        currShape.put("lineColor", "0xffffff00");
                        dfDiffInfo.setParam("是");
                    } else {
                        // When no parameter changed, the unchanged colour is set only if the
                        // points did not change, so the topology colour set above is kept.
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
                    // This assigns the field sourceOutName, not a local variable, so after the
                    // loop it holds the value from the last matched shape of type 81.
                    sourceOutName = (String) sourceUUidMap.get("OUTLINE_NAME");
                    String currSubName = (String) currUUidMap.get("SUB_NAME");
                    String currOutName = (String) currUUidMap.get("OUTLINE_NAME");
                    dfDiffInfo.setName(currOutName);

                    excelInfo.setSourceSubName(sourceSubName);
                    excelInfo.setCurrSubName(currSubName);
                    excelInfo.setSourceOutLineName(sourceOutName);
                    excelInfo.setCurrOutLineName(currOutName);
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
                    // SWITCH_STATE "1" is labelled closed; any other value, including a missing
                    // one, is labelled open.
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
                    if (!sourceName.equals(currName) || !sourceState.equals(currState)) {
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
                    // A missing TAN becomes an empty string so the equals comparison below has a
                    // value on both sides. The default is written back into the param map.
                    if (null == sourceUUidMap.get("CAPACITORBANK_TAN")) {
                        sourceUUidMap.put("CAPACITORBANK_TAN", "");
                    }
                    String sourceTan = (String) sourceUUidMap.get("CAPACITORBANK_TAN");
                    if (null == sourceUUidMap.get("CAPACITORBANK_LOSS")) {
                        // A missing LOSS defaults to 1, so it is reported as "是". CLEARANCETAG has
                        // no default and must be present as an integer.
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
                    if (1 == sourceLoss) {
                        excelInfo.setSourceCapacitorbankLoss("是");
                    } else {
                        excelInfo.setSourceCapacitorbankLoss("否");
                    }
                    if (1 == currLoss) {
                        excelInfo.setCurrCapacitorbankLos("是");
                    } else {
                        excelInfo.setCurrCapacitorbankLos("否");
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

                    // Capacitor parameters count as changed if the name, capacity, TAN, LOSS or
                    // CLEARANCETAG differ.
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
                    String sourceName = (String) sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_NAME");
                    String sourceModel = (String) sourceUUidMap.get("DISTRIBUTIONTRANSFORMER_MODEL");
                    // Same defaulting as for capacitors: a missing BH becomes an empty string and
                    // a missing LOSS becomes 1, both written back into the param map.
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
                    // The type label for both the source and the current export columns comes from
                    // the source TYPE alone. A changed TYPE still shows through the comparison
                    // below.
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

                    // Transformer parameters count as changed if the name, model, BH, TYPE, LOSS
                    // or CLEARANCETAG differ.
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

                // Matched shapes are added in source order. New shapes are appended after all
                // source shapes by the second loop.
                dfDiffInfos.add(dfDiffInfo);
                excelInfo.setState("正常");
                excelInfoList.add(excelInfo);
            } else {
                // A source shape missing from the current drawing has both flags set to "是". It
                // has no current GPS and no current column values, and it is not recoloured,
                // because it is not in the current content.
                dfDiffInfo.setState("删除");
                dfDiffInfo.setTopology("是");
                dfDiffInfo.setParam("是");

                //如果相同图形为空，则当前图纸缺少该图元，
                excelInfo.setState("删除");
                // Only source parameters exist here, so the row name and the export columns are
                // filled from the source param entry.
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
                    // For this type the deleted row is named by SUB_NAME, while matched and new
                    // rows use OUTLINE_NAME.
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

        // Second pass over the current drawing. Any uuid not found among the source shapes is new,
        // whether or not it was matched above.
        for (int j = 0; j < currCount; j++) {
            //判断新图元
            Map newShape = (Map) currShapes1.get("shape" + (j + 1));
            int currID = (int) newShape.get("id");
            int typeT = (int) newShape.get("type");
            String newUUid = (String) newShape.get("uuid");
            // Every current shape needs a param entry under its uuid for the type-specific
            // branches below.
            Map newUUidMap = (Map) currParamMap.get(newUUid);

            if (!ids.contains(newUUid)) {
                // New shapes get their own colour, written into the current content so it shows
                // when the content is passed to hlp.
                newShape.put("lineColor", "0xff00ff00");
                //将新图元插入列表
                DFDiffExcelInfo dfDiffExcelInfo = new DFDiffExcelInfo();
                dfDiffExcelInfo.setId(String.valueOf(currID));
                dfDiffExcelInfo.setType(typeT);
                dfDiffExcelInfo.setState("新增");

                DFDiffInfo dfDiffInfoT = new DFDiffInfo();
                dfDiffInfoT.setId(String.valueOf(currID));
                dfDiffInfoT.setState("新增");
                // New shapes, like deleted ones, have both flags set to "是".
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
                    // Same defaults as in the comparison: a missing TAN becomes an empty string
                    // and a missing LOSS becomes 1, while CLEARANCETAG must be present.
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
                        dfDiffExcelInfo.setCurrCapacitorbankLos("是");
                    } else {
                        dfDiffExcelInfo.setCurrCapacitorbankLos("否");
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

                // Only the current GPS is filled for new shapes, since they have no source
                // position. The points need at least four numbers here as well.
                List currPointsExcel = (List) newShape.get("points");
                //设置gps坐标的值
                FloatPoint currdp1 = new FloatPoint(Float.parseFloat(currPointsExcel.get(0).toString()), Float.parseFloat(currPointsExcel.get(1).toString()));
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
        // The colours were put into maps nested in currContentMap, so serialising that same map
        // carries every recolouring into the view. Putting this call before the loops would show
        // no changes.
        hlp.setContent(JSON.toJSONString(currContentMap));
    }

}
