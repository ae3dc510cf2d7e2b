package com.welvetro.hippo_10.component;

import com.alibaba.fastjson.JSON;
import com.welvetro.hippo_10.entitv.DoublePoint;
import java.util.List;
import java.util.Map;

/**
 * Turns a diagram's JSON content and its per-object parameters into the XML elements of a
 * distribution outline. Calls on one instance share state through outLine_uuid and ym.
 */
public class Tools {

    /**
     * Key of the outline's entry in the parameter JSON. getBaseDate returns null when the
     * parameters hold no entry under it.
     */
    private String outLine_uuid;
    /**
     * Year-month of the outline last built by getBaseDate, overwritten by each call that finds its
     * outline entry. A call that returns null leaves the previous value in place.
     */
    String ym = "";

    /**
     * Builds the XML fragment for a distribution outline: the company, substation, line,
     * outline and the shapes on the diagram, read from the JSON content and parameter maps.
     * Returns null when the parameters hold no entry for the outline.
     */
    private StringBuffer getBaseDate(String content, String param) {
        // content describes the diagram under shapedoc. param maps each uuid, the outline's and
        // each shape's, to that object's attribute map.
        Map<String, Object> contentMap = JSON.parseObject(content);
        Map<String, Object> paramMap;
        paramMap = JSON.parseObject(param);
        StringBuffer sb = new StringBuffer();
        //获取折点信息
        Map<String, Object> shapedocMap;
        Map<String, Object> shapes1Map;
        Map<String, Object> shapeMap;

        Map<String, Object> outline_paramMap;
        // The outline's own parameters sit in the same map as the shapes' parameters, under the
        // key held in outLine_uuid. When that entry is missing the method returns null rather than
        // an empty buffer, so callers must check for null before using the result.
        if (null == (outline_paramMap = (Map) paramMap.get(outLine_uuid))) {
            sb = null;
        } else {
            //解析
            String ouline_yearmonth = "";
            String outline_name = "";
            String outline_rawid = "";
            String distline_name = "";
            String distline_rawid = "";
            String sub_rawid = "";
            String sub_name = "";

            // Each missing outline field becomes an empty string. Each present one is escaped
            // because it is written into element text below, and the same applies to every shape
            // parameter that is written out.
            if (null == outline_paramMap.get("OUTLINE_YEARMONTH")) {
                ouline_yearmonth = "";
            } else {
                ouline_yearmonth = escapeXml(outline_paramMap.get("OUTLINE_YEARMONTH").toString());
            }
            // ym is set before any output because the OutLine element below reads the year-month
            // from the field instead of the local. During a call both hold the same escaped value.
            ym = ouline_yearmonth;

            if (null == outline_paramMap.get("SUB_NAME")) {
                sub_name = "";
            } else {
                sub_name = escapeXml(outline_paramMap.get("SUB_NAME").toString());
            }

            if (null == outline_paramMap.get("SUB_RAWID")) {
                sub_rawid = "";
            } else {
                sub_rawid = escapeXml(outline_paramMap.get("SUB_RAWID").toString());
            }

            if (null == outline_paramMap.get("DISTLINE_NAME")) {
                distline_name = "";
            } else {
                distline_name = escapeXml(outline_paramMap.get("DISTLINE_NAME").toString());
            }
            if (null == outline_paramMap.get("DISTLINE_RAWID")) {
                distline_rawid = "";
            } else {
                distline_rawid = escapeXml(outline_paramMap.get("DISTLINE_RAWID").toString());
            }
            if (null == outline_paramMap.get("OUTLINE_NAME")) {
                outline_name = "";
            } else {
                outline_name = escapeXml(outline_paramMap.get("OUTLINE_NAME").toString());
            }
            if (null == outline_paramMap.get("OUTLINE_RAWID")) {
                outline_rawid = "";
            } else {
                outline_rawid = escapeXml(outline_paramMap.get("OUTLINE_RAWID").toString());
            }

            // The fragment always opens with Company, Substation, DistributionLine and OutLine, in
            // that order. One element per handled shape follows, in shape order, and a type 82
            // transformer adds a District right after itself. Company carries only the year-month
            // and fixed values; the other three take their ids and names from the outline
            // parameters.
            sb.append("<distr:Company>").append("\n");
            sb.append("<dfcim:Naming.dfId></dfcim:Naming.dfId>").append("\n");
            sb.append("<dfcim:Naming.name></dfcim:Naming.name>").append("\n");
            sb.append("<dfcim:Naming.aliasName></dfcim:Naming.aliasName>").append("\n");
            sb.append("<dfcim:Naming.pathName></dfcim:Naming.pathName>").append("\n");
            sb.append("<dfcim:Naming.description></dfcim:Naming.description>").append("\n");
            sb.append("<dfcim:Naming.dfHelperCode></dfcim:Naming.dfHelperCode>").append("\n");
            sb.append("<dfcim:Company.dfRawId></dfcim:Company.dfRawId>").append("\n");
            sb.append("<dfcim:Company.dfYearmonth>"+ ouline_yearmonth+"</dfcim:Company.dfYearmonth>").append("\n");
            sb.append("<dfcim:Company.dfValid>1</dfcim:Company.dfValid>").append("\n");
            sb.append("<dfcim:Company.dfParentId></dfcim:Company.dfParentId>").append("\n");
            sb.append("<dfcim:Company.dfSortNo></dfcim:Company.dfSortNo>").append("\n");
            sb.append("<dfcim:Company.dfLevel></dfcim:Company.dfLevel>").append("\n");
            sb.append("<dfcim:Company.dfDepartment>0</dfcim:Company.dfDepartment>").append("\n");
            sb.append("<dfcim:Company.dfAgent>0</dfcim:Company.dfAgent>").append("\n");
            sb.append("<dfcim:Company.dfUnifiedCode></dfcim:Company.dfUnifiedCode>").append("\n");
            sb.append("<dfcim:Company.dfCompanyType>WHOLE</dfcim:Company.dfCompanyType>").append("\n");
            sb.append("<dfcim:Company.companyLevelType></dfcim:Company.companyLevelType>").append("\n");
            sb.append("<dfcim:Company.dfExistDiagram></dfcim:Company.dfExistDiagram>").append("\n");
            sb.append("</distr:Company>\n");
            sb.append("<distr:Substation>").append("\n");
            sb.append("<dfcim:Naming.dfId>" + sub_rawid + "</dfcim:Naming.dfId>").append("\n");
            sb.append("<dfcim:Naming.name>" + sub_name + "</dfcim:Naming.name>").append("\n");
            sb.append("<dfcim:Naming.aliasName>" + "</dfcim:Naming.aliasName>").append("\n");
            sb.append("<dfcim:Naming.pathName>" + "</dfcim:Naming.pathName>").append("\n");
            sb.append("<dfcim:Naming.description>" + "</dfcim:Naming.description>").append("\n");
            sb.append("<dfcim:Naming.dfHelperCode>" + "</dfcim:Naming.dfHelperCode>").append("\n");
            sb.append("<dfcim:PowerSystemResource.companyId></dfcim:PowerSystemResource.companyId>").append("\n");
            sb.append("<dfcim:PowerSystemResource.PSRTypeCode>Substation</dfcim:PowerSystemResource.PSRTypeCode>").append("\n");
            sb.append("<dfcim:PowerSystemResource.dfYearmonth>" + ouline_yearmonth + "</dfcim:PowerSystemResource.dfYearmonth>").append("\n");
            sb.append("<dfcim:PowerSystemResource.dfValid>" + true + "</dfcim:PowerSystemResource.dfValid>").append("\n");
            sb.append("<dfcim:PowerSystemResource.dfUnifiedCode>" + "</dfcim:PowerSystemResource.dfUnifiedCode>").append("\n");
            sb.append("<dfcim:PowerSystemResource.dfParent></dfcim:PowerSystemResource.dfParent>").append("\n");
            // dfId and dfRawId carry the same raw id here and in every element below except wire
            // poles, which carry it only as DFWirePole.id.
            sb.append("<dfcim:PowerSystemResource.dfRawId>" + sub_rawid + "</dfcim:PowerSystemResource.dfRawId>").append("\n");
            sb.append("<dfcim:Substation.dfBaseVoltageCode>" + "</dfcim:Substation.dfBaseVoltageCode>").append("\n");
            sb.append("<dfcim:Substation.dfSubstationType>" + "GENERAL_SUBSTATION" + "</dfcim:Substation.dfSubstationType>").append("\n");
            sb.append("<dfcim:Substation.dfExistDiagram>" + "</dfcim:Substation.dfExistDiagram>").append("\n");
            sb.append("<dfcim:Substation.dfPowerSupplyArea>" + "CITY" + "</dfcim:Substation.dfPowerSupplyArea>").append("\n");
            sb.append("<dfcim:Substation.dfSupervisorMode>" + "TRACKING" + "</dfcim:Substation.dfSupervisorMode>").append("\n");
            sb.append("<dfcim:Substation.dfInstalledCapacity>" + 0 + "</dfcim:Substation.dfInstalledCapacity>").append("\n");
            sb.append("<dfcim:Substation.dfOffice>" + false + "</dfcim:Substation.dfOffice>").append("\n");
            sb.append("</distr:Substation>").append("\n");

            sb.append("<distr:DistributionLine>").append("\n");
            sb.append("<dfcim:Naming.dfId>"+distline_rawid+"</dfcim:Naming.dfId>").append("\n");
            sb.append("<dfcim:Naming.name>"+distline_name+"</dfcim:Naming.name>").append("\n");
            sb.append("<dfcim:Naming.aliasName>"+"</dfcim:Naming.aliasName>").append("\n");
            sb.append("<dfcim:Naming.pathName>"+"</dfcim:Naming.pathName>").append("\n");
            sb.append("<dfcim:Naming.description>"+"</dfcim:Naming.description>").append("\n");
            sb.append("<dfcim:Naming.dfHelperCode>"+"</dfcim:Naming.dfHelperCode>").append("\n");
            sb.append("<dfcim:PowerSystemResource.companyId></dfcim:PowerSystemResource.companyId>").append("\n");
            sb.append("<dfcim:PowerSystemResource.PSRTypeCode>DFDistributionLine</dfcim:PowerSystemResource.PSRTypeCode>").append("\n");
            sb.append("<dfcim:PowerSystemResource.dfYearmonth>" + ouline_yearmonth + "</dfcim:PowerSystemResource.dfYearmonth>").append("\n");
            sb.append("<dfcim:PowerSystemResource.dfValid>" + true + "</dfcim:PowerSystemResource.dfValid>").append("\n");
            sb.append("<dfcim:PowerSystemResource.dfUnifiedCode>" + "</dfcim:PowerSystemResource.dfUnifiedCode>").append("\n");
            sb.append("<dfcim:PowerSystemResource.dfParent></dfcim:PowerSystemResource.dfParent>").append("\n");
            sb.append("<dfcim:PowerSystemResource.dfRawId>" + distline_rawid + "</dfcim:PowerSystemResource.dfRawId>").append("\n");
            sb.append("<dfcim:DFDistributionLine.special>" + 0 + "</dfcim:DFDistributionLine.special>").append("\n");
            sb.append("<dfcim:DFDistributionLine.meterReadCycle>" + "EVERY_READ_CYCLE" + "</dfcim:DFDistributionLine.meterReadCycle>").append("\n");
            // The line's substation id and name repeat the Substation element above, which is what
            // links the two. The OutLine element repeats them as well.
            sb.append("<dfcim:DFDistributionLine.substationId>" + sub_rawid + "</dfcim:DFDistributionLine.substationId>").append("\n");
            sb.append("<dfcim:DFDistributionLine.substationName>" + sub_name + "</dfcim:DFDistributionLine.substationName>").append("\n");
            sb.append("<dfcim:DFDistributionLine.parent></dfcim:DFDistributionLine.parent>").append("\n");
            sb.append("<dfcim:DFDistributionLine.dfExistDiagram>" + true + "</dfcim:DFDistributionLine.dfExistDiagram>").append("\n");
            sb.append("<dfcim:DFDistributionLine.busId>" + "</dfcim:DFDistributionLine.busId>").append("\n");
            sb.append("<dfcim:DFDistributionLine.energyConsumerId>" + "</dfcim:DFDistributionLine.energyConsumerId>").append("\n");
            sb.append("<dfcim:DFDistributionLine.dfBaseVoltageCode>" + 10 + "</dfcim:DFDistributionLine.dfBaseVoltageCode>").append("\n");
            sb.append("<dfcim:DFDistributionLine.isDiffRead>" + false + "</dfcim:DFDistributionLine.isDiffRead>").append("\n");
            sb.append("<dfcim:DFDistributionLine.readMeterDate>" + 1 + "</dfcim:DFDistributionLine.readMeterDate>").append("\n");
            sb.append("<dfcim:DFDistributionLine.isCross>" + false + "</dfcim:DFDistributionLine.isCross>").append("\n");
            sb.append("<dfcim:DFDistributionLine.dfTypical>" + false + "</dfcim:DFDistributionLine.dfTypical>").append("\n");
            sb.append("<dfcim:DFDistributionLine.dfPowerSupplyArea>" + "</dfcim:DFDistributionLine.dfPowerSupplyArea>").append("\n");
            sb.append("<dfcim:DFDistributionLine.dfClearanceTagId>" + "</dfcim:DFDistributionLine.dfClearanceTagId>").append("\n");
            sb.append("</distr:DistributionLine>").append("\n");

            sb.append("<distr:OutLine>\n");
            sb.append("<dfcim:Naming.dfId>"+outline_rawid+"</dfcim:Naming.dfId>\n");
            sb.append("<dfcim:Naming.name>"+outline_name+"</dfcim:Naming.name>\n");
            sb.append("<dfcim:Naming.aliasName>"+"</dfcim:Naming.aliasName>\n");
            sb.append("<dfcim:Naming.pathName>"+"</dfcim:Naming.pathName>\n");
            sb.append("<dfcim:Naming.description>"+"</dfcim:Naming.description>\n");
            sb.append("<dfcim:Naming.dfHelperCode>"+"</dfcim:Naming.dfHelperCode>\n");
            sb.append("<dfcim:PowerSystemResource.companyId>"+"</dfcim:PowerSystemResource.companyId>\n");
            sb.append("<dfcim:PowerSystemResource.PSRTypeCode>DFOutLine</dfcim:PowerSystemResource.PSRTypeCode>\n");
            sb.append("<dfcim:PowerSystemResource.dfYearmonth>" + ym + "</dfcim:PowerSystemResource.dfYearmonth>\n");
            sb.append("<dfcim:PowerSystemResource.dfValid>" + true + "</dfcim:PowerSystemResource.dfValid>\n");
            sb.append("<dfcim:PowerSystemResource.dfUnifiedCode>" + "</dfcim:PowerSystemResource.dfUnifiedCode>\n");
            // The outline and the segments, transformers, compensators and switches below all use
            // the distribution line's raw id as dfParent. A District points to its transformer
            // instead, and wire poles carry no parent.
            sb.append("<dfcim:PowerSystemResource.dfParent>" + distline_rawid + "</dfcim:PowerSystemResource.dfParent>\n");
            sb.append("<dfcim:PowerSystemResource.dfRawId>" + outline_rawid + "</dfcim:PowerSystemResource.dfRawId>\n");
            sb.append("<dfcim:ConductingEquipment.dfBaseVoltageCode>" + "10" + "</dfcim:ConductingEquipment.dfBaseVoltageCode>\n");
            sb.append("<dfcim:DFOutLine.distributionLineId>" + distline_rawid + "</dfcim:DFOutLine.distributionLineId>\n");
            sb.append("<dfcim:DFOutLine.substationName>" + sub_name + "</dfcim:DFOutLine.substationName>\n");
            sb.append("<dfcim:DFOutLine.substationId>" + sub_rawid + "</dfcim:DFOutLine.substationId>\n");
            sb.append("<dfcim:DFOutLine.busName>" +  "</dfcim:DFOutLine.busName>\n");
            sb.append("<dfcim:DFOutLine.busId>"  + "</dfcim:DFOutLine.busId>\n");
            sb.append("<dfcim:DFOutLine.energyConsumerName>" + "</dfcim:DFOutLine.energyConsumerName>\n");
            sb.append("<dfcim:DFOutLine.energyConsumerId>"  + "</dfcim:DFOutLine.energyConsumerId>\n");
            sb.append("<dfcim:DFOutLine.dfClearanceTagId>"  + "</dfcim:DFOutLine.dfClearanceTagId>\n");
            sb.append("</distr:OutLine>\n");
            // shapedoc and shapes1 must both be present in the content. They are read only after
            // the four header elements have been appended, so a failure here throws instead of
            // returning a partial fragment.
            shapedocMap = (Map) contentMap.get("shapedoc");
            shapes1Map = (Map) shapedocMap.get("shapes1");
            // Shapes are keyed "shape1" to "shapeN" under shapes1, with N read from its count
            // field. A count of 3 reads shape1, shape2 and shape3, and a count of 0 writes no
            // equipment elements at all. A key missing below the count gives a null shapeMap and a
            // NullPointerException.
            int count = Integer.parseInt(shapes1Map.get("count").toString());
            int feedcnt = 1;
            for (int i = 0; i < count; i++) {
                shapeMap = (Map) shapes1Map.get("shape" + (i + 1));
                String mrid = shapeMap.get("id").toString();
                // A shape without a uuid gets "", and that is used as its key into the parameter
                // map. Every shape of a handled type (55, 68, 80, 801, 82, 83, 84) needs an entry
                // under its key there. Without one, paramMap1 is null and the first get on it
                // throws NullPointerException, which abandons the whole fragment.
                String _uuid = shapeMap.get("uuid") == null ? "" : shapeMap.get("uuid").toString();
                // Shape types other than the ones handled below are skipped without any output, so
                // they need no parameter entry.
                int type = Integer.parseInt(shapeMap.get("type").toString());
                if (type == 55) {  //导线
                    Map<String, Object> paramMap1 = (Map) paramMap.get(_uuid);
                    String feedline_trunk = paramMap1.get("FEEDLINE_TRUNK") == null ? "0" : paramMap1.get("FEEDLINE_TRUNK").toString();//主支干标志  干线1，支线0
                    String feedline_rawid = paramMap1.get("FEEDLINE_RAWID") == null ? "" : escapeXml(paramMap1.get("FEEDLINE_RAWID").toString());//id
                    String feedline_length = paramMap1.get("FEEDLINE_LENGTH") == null ? "" : escapeXml(paramMap1.get("FEEDLINE_LENGTH").toString());//长度
                    String feedline_model = paramMap1.get("FEEDLINE_MODEL") == null ? "" : escapeXml(paramMap1.get("FEEDLINE_MODEL").toString());//型号
                    String feedline_name = paramMap1.get("FEEDLINE_NAME") == null ? "" : escapeXml(paramMap1.get("FEEDLINE_NAME").toString());//名称
                    if (paramMap1.get("FEEDLINE_NAME") == null || "".equals(paramMap1.get("FEEDLINE_NAME"))) {
                        feedcnt++;
                    }
                    // A segment is written even when its name is missing or empty; the name
                    // element is then left empty.
                    sb.append("<distr:DistributionACLineSegment>").append("\n");
                    sb.append("<dfcim:Naming.dfId>" + feedline_rawid + "</dfcim:Naming.dfId>").append("\n");
                    sb.append("<dfcim:Naming.name>" + feedline_name + "</dfcim:Naming.name>").append("\n");
                    sb.append("<dfcim:Naming.aliasName>" + "</dfcim:Naming.aliasName>").append("\n");
                    sb.append("<dfcim:Naming.pathName>" + "</dfcim:Naming.pathName>").append("\n");
                    sb.append("<dfcim:Naming.description>" + "</dfcim:Naming.description>").append("\n");
                    sb.append("<dfcim:Naming.dfHelperCode>" + "</dfcim:Naming.dfHelperCode>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.companyId></dfcim:PowerSystemResource.companyId>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.PSRTypeCode>DFDistributionACLineSegment</dfcim:PowerSystemResource.PSRTypeCode>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfYearmonth>" + ouline_yearmonth + "</dfcim:PowerSystemResource.dfYearmonth>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfValid>" + true + "</dfcim:PowerSystemResource.dfValid>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfUnifiedCode>" + "</dfcim:PowerSystemResource.dfUnifiedCode>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfParent>" + distline_rawid + "</dfcim:PowerSystemResource.dfParent>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfRawId>" + feedline_rawid + "</dfcim:PowerSystemResource.dfRawId>").append("\n");
                    sb.append("<dfcim:ConductingEquipment.dfBaseVoltageCode>" + "</dfcim:ConductingEquipment.dfBaseVoltageCode>").append("\n");
                    sb.append("<dfcim:Conductor.length>"+feedline_length+"</dfcim:Conductor.length>").append("\n");
                    sb.append("<dfcim:Conductor.style>"+"solidLine"+"</dfcim:Conductor.style>\n");
                    // Only a flag of exactly "0" marks a branch line. "1", any other value and an
                    // empty string all write isTrunk true. A missing FEEDLINE_TRUNK defaults to
                    // "0" above, so it writes false.
                    if("0".equals(feedline_trunk)){
                        sb.append("<dfcim:DistributionACLineSegment.isTrunk>"+false+"</dfcim:DistributionACLineSegment.isTrunk>\n");
                    }else{
                        sb.append("<dfcim:DistributionACLineSegment.isTrunk>"+true+"</dfcim:DistributionACLineSegment.isTrunk>\n");
                    }
                    sb.append("<dfcim:DistributionACLineSegment.wireTypeCode>"+feedline_model+"</dfcim:DistributionACLineSegment.wireTypeCode>").append("\n");
                    sb.append("<dfcim:DistributionACLineSegment.distributionLineId>"+distline_rawid+"</dfcim:DistributionACLineSegment.distributionLineId>").append("\n");
                    sb.append("<dfcim:DistributionACLineSegment.includingLoss>"+true+"</dfcim:DistributionACLineSegment.includingLoss>").append("\n");
                    sb.append("<dfcim:DistributionACLineSegment.dfClearanceTagId>"+"</dfcim:DistributionACLineSegment.dfClearanceTagId>").append("\n");
                    sb.append("<dfcim:DistributionACLineSegment.maxLoadUseHour>"+"</dfcim:DistributionACLineSegment.maxLoadUseHour>").append("\n");
                    sb.append("</distr:DistributionACLineSegment>").append("\n");
                }else if (type == 82 || type == 84) {         //配电变压器
                    Map<String, Object> paramMap1 = (Map) paramMap.get(_uuid);
                    String former_name = paramMap1.get("DISTRIBUTIONTRANSFORMER_NAME") == null ? "" : escapeXml(paramMap1.get("DISTRIBUTIONTRANSFORMER_NAME").toString());
                    String former_bh = paramMap1.get("DISTRIBUTIONTRANSFORMER_BH") == null ? "" : escapeXml(paramMap1.get("DISTRIBUTIONTRANSFORMER_BH").toString());
                    String former_model = paramMap1.get("DISTRIBUTIONTRANSFORMER_MODEL") == null ? "" : escapeXml(paramMap1.get("DISTRIBUTIONTRANSFORMER_MODEL").toString());
                    String former_rawid = paramMap1.get("DISTRIBUTIONTRANSFORMER_RAWID") == null ? "" : escapeXml(paramMap1.get("DISTRIBUTIONTRANSFORMER_RAWID").toString());
                    // The type, loss and clearance flags are not escaped because they are only
                    // compared against constants and are never written into the output as read.
                    String former_type = paramMap1.get("DISTRIBUTIONTRANSFORMER_TYPE") == null ? "" : paramMap1.get("DISTRIBUTIONTRANSFORMER_TYPE").toString();
                    String former_loss = paramMap1.get("DISTRIBUTIONTRANSFORMER_LOSS") == null ? "" : paramMap1.get("DISTRIBUTIONTRANSFORMER_LOSS").toString();
                    String former_clearancetag = paramMap1.get("DISTRIBUTIONTRANSFORMER_CLEARANCETAG") == null ? "" : paramMap1.get("DISTRIBUTIONTRANSFORMER_CLEARANCETAG").toString();
                    String tag_id = paramMap1.get("DISTRIBUTIONTRANSFORMER_TAG_ID") == null ? "" : escapeXml(paramMap1.get("DISTRIBUTIONTRANSFORMER_TAG_ID").toString());
                    String district_raw_id = paramMap1.get("DISTRICT_ID") == null ? "" : escapeXml(paramMap1.get("DISTRICT_ID").toString());

                    sb.append("<distr:DistributionTransformer>").append("\n");
                    sb.append("<dfcim:Naming.dfId>" + former_rawid + "</dfcim:Naming.dfId>").append("\n");
                    sb.append("<dfcim:Naming.name>" + former_name + "</dfcim:Naming.name>").append("\n");
                    sb.append("<dfcim:Naming.aliasName>" + "</dfcim:Naming.aliasName>").append("\n");
                    sb.append("<dfcim:Naming.pathName>" + "</dfcim:Naming.pathName>").append("\n");
                    sb.append("<dfcim:Naming.description>" + "</dfcim:Naming.description>").append("\n");
                    sb.append("<dfcim:Naming.dfHelperCode>" + "</dfcim:Naming.dfHelperCode>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.companyId></dfcim:PowerSystemResource.companyId>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.PSRTypeCode>DFDistributionTransformer</dfcim:PowerSystemResource.PSRTypeCode>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfYearmonth>" + ouline_yearmonth + "</dfcim:PowerSystemResource.dfYearmonth>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfValid>" + true + "</dfcim:PowerSystemResource.dfValid>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfUnifiedCode>" + former_bh + "</dfcim:PowerSystemResource.dfUnifiedCode>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfParent>" + distline_rawid + "</dfcim:PowerSystemResource.dfParent>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfRawId>" + former_rawid + "</dfcim:PowerSystemResource.dfRawId>").append("\n");
                    sb.append("<dfcim:ConductingEquipment.dfBaseVoltageCode>" + 10 + "</dfcim:ConductingEquipment.dfBaseVoltageCode>").append("\n");
                    sb.append("<dfcim:DFDistributionTransformer.modelCode>" + former_model + "</dfcim:DFDistributionTransformer.modelCode>").append("\n");
                    sb.append("<dfcim:DFDistributionTransformer.lowVoltageLossRate>" + "</dfcim:DFDistributionTransformer.lowVoltageLossRate>").append("\n");
                    sb.append("<dfcim:DFDistributionTransformer.shuntCount>" + "</dfcim:DFDistributionTransformer.shuntCount>").append("\n");
                    sb.append("<dfcim:DFDistributionTransformer.parent>" + "</dfcim:DFDistributionTransformer.parent>").append("\n");
                    // Only type 82 carries a district. It fills districtId here and writes a
                    // District element after the transformer. Type 84 leaves districtId empty and
                    // writes no District, even though DISTRICT_ID was read for both types.
                    if (type == 82) {
                        sb.append("<dfcim:DFDistributionTransformer.districtId>" + district_raw_id + "</dfcim:DFDistributionTransformer.districtId>").append("\n");
                    } else {
                        sb.append("<dfcim:DFDistributionTransformer.districtId>" + "</dfcim:DFDistributionTransformer.districtId>").append("\n");
                    }
                    sb.append("<dfcim:DFDistributionTransformer.distributionLineId>" + distline_rawid + "</dfcim:DFDistributionTransformer.distributionLineId>").append("\n");
                    sb.append("<dfcim:DFDistributionTransformer.dfExistDiagram>" + false + "</dfcim:DFDistributionTransformer.dfExistDiagram>").append("\n");
                    sb.append("<dfcim:DFDistributionTransformer.isDiffRead>" + false + "</dfcim:DFDistributionTransformer.isDiffRead>").append("\n");
                    sb.append("<dfcim:DFDistributionTransformer.readMeterDate>" + "</dfcim:DFDistributionTransformer.readMeterDate>").append("\n");
                    // Only the exact string "PRIVATE" gives PRIVATE. A missing, empty or
                    // differently cased type writes PUBLIC.
                    sb.append("<dfcim:DFDistributionTransformer.distributionTransformerType>" + ("PRIVATE".equals(former_type) ? "PRIVATE" : "PUBLIC") + "</dfcim:DFDistributionTransformer.distributionTransformerType>").append("\n");
                    // Loss is included unless the flag is exactly "0". A missing flag is read as
                    // "", so it writes true.
                    sb.append("<dfcim:DFDistributionTransformer.includingLoss>" + !"0".equals(former_loss) + "</dfcim:DFDistributionTransformer.includingLoss>").append("\n");
                    // The tag id is written unless the clearance flag is exactly "0". A missing
                    // flag therefore writes the tag id, which is itself empty when
                    // DISTRIBUTIONTRANSFORMER_TAG_ID is absent.
                    sb.append("<dfcim:DFDistributionTransformer.dfClearanceTagId>" + ("0".equals(former_clearancetag) ? "" : tag_id) + "</dfcim:DFDistributionTransformer.dfClearanceTagId>").append("\n");
                    sb.append("<dfcim:DFDistributionTransformer.distTranWireMode>" + "</dfcim:DFDistributionTransformer.distTranWireMode>").append("\n");
                    sb.append("<dfcim:DFDistributionTransformer.isCompensator>" + "</dfcim:DFDistributionTransformer.isCompensator>").append("\n");
                    sb.append("<dfcim:DFDistributionTransformer.compensatorCapacity>" + "null" + "</dfcim:DFDistributionTransformer.compensatorCapacity>").append("\n");
                    sb.append("<dfcim:DFDistributionTransformer.beginRunDate>" + "</dfcim:DFDistributionTransformer.beginRunDate>").append("\n");
                    sb.append("</distr:DistributionTransformer>").append("\n");


                    // The District is tied back to the transformer just written: its dfParent and
                    // linkDistTranId are the transformer's raw id, and its name is the
                    // transformer's name.
                    if (type == 82) {
                        sb.append("<distr:District>").append("\n");
                        sb.append("<dfcim:Naming.dfId>" + district_raw_id + "</dfcim:Naming.dfId>").append("\n");
                        sb.append("<dfcim:Naming.name>" + former_name + "</dfcim:Naming.name>").append("\n");
                        sb.append("<dfcim:Naming.aliasName>" + "</dfcim:Naming.aliasName>").append("\n");
                        sb.append("<dfcim:Naming.pathName>" + "</dfcim:Naming.pathName>").append("\n");
                        sb.append("<dfcim:Naming.description>" + "</dfcim:Naming.description>").append("\n");
                        sb.append("<dfcim:Naming.dfHelperCode>" + "GYB2" + "</dfcim:Naming.dfHelperCode>").append("\n");
                        sb.append("<dfcim:PowerSystemResource.companyId></dfcim:PowerSystemResource.companyId>").append("\n");
                        sb.append("<dfcim:PowerSystemResource.PSRTypeCode>DFDistrict</dfcim:PowerSystemResource.PSRTypeCode>").append("\n");
                        sb.append("<dfcim:PowerSystemResource.dfYearmonth>" + ouline_yearmonth + "</dfcim:PowerSystemResource.dfYearmonth>").append("\n");
                        sb.append("<dfcim:PowerSystemResource.dfValid>" + true + "</dfcim:PowerSystemResource.dfValid>").append("\n");
                        sb.append("<dfcim:PowerSystemResource.dfUnifiedCode>" + "</dfcim:PowerSystemResource.dfUnifiedCode>").append("\n");
                        sb.append("<dfcim:PowerSystemResource.dfParent>" + former_rawid + "</dfcim:PowerSystemResource.dfParent>").append("\n");
                        sb.append("<dfcim:PowerSystemResource.dfRawId>" + district_raw_id + "</dfcim:PowerSystemResource.dfRawId>").append("\n");
                        sb.append("<dfcim:ConductingEquipment.dfBaseVoltageCode>" + "</dfcim:ConductingEquipment.dfBaseVoltageCode>").append("\n");
                        sb.append("<dfcim:DFDistrict.distributionLineId>" + distline_rawid + "</dfcim:DFDistrict.distributionLineId>").append("\n");
                        sb.append("<dfcim:DFDistrict.distributionLineName>" + "</dfcim:DFDistrict.distributionLineName>").append("\n");
                        sb.append("<dfcim:DFDistrict.meterReadCycle>" + "DOUBLE_READ_CYCLE" + "</dfcim:DFDistrict.meterReadCycle>").append("\n");
                        sb.append("<dfcim:DFDistrict.contractorId>" + "</dfcim:DFDistrict.contractorId>").append("\n");
                        sb.append("<dfcim:DFDistrict.dfClearanceTagId>" + "</dfcim:DFDistrict.dfClearanceTagId>").append("\n");
                        sb.append("<dfcim:DFDistrict.linkDistTranId>" + former_rawid + "</dfcim:DFDistrict.linkDistTranId>").append("\n");
                        sb.append("<dfcim:DFDistrict.linkDistTranName>" + "</dfcim:DFDistrict.linkDistTranName>").append("\n");
                        sb.append("<dfcim:DFDistrict.dayValueDate>" + "</dfcim:DFDistrict.dayValueDate>").append("\n");
                        sb.append("<dfcim:DFDistrict.districtType>" + "DFTRANSFORMERSUBSTATION" + "</dfcim:DFDistrict.districtType>").append("\n");
                        sb.append("<dfcim:DFDistrict.dfTypical>" + false + "</dfcim:DFDistrict.dfTypical>").append("\n");
                        sb.append("<dfcim:DFDistrict.dfPowerSupplyArea>" + "</dfcim:DFDistrict.dfPowerSupplyArea>").append("\n");
                        sb.append("</distr:District>").append("\n");
                    }
                }else if (type == 83) {   //补偿
                    Map<String, Object> paramMap1 = (Map) paramMap.get(_uuid);
                    String capa_name = paramMap1.get("CAPACITORBANK_NAME") == null ? "" : escapeXml(paramMap1.get("CAPACITORBANK_NAME").toString());
                    Object capa_cap = paramMap1.get("CAPACITORBANK_CAP") == null ? "" : escapeXml(paramMap1.get("CAPACITORBANK_CAP").toString());
                    String capa_rawid = paramMap1.get("CAPACITORBANK_RAWID") == null ? "" : escapeXml(paramMap1.get("CAPACITORBANK_RAWID").toString());
                    Object capa_tan = paramMap1.get("CAPACITORBANK_TAN") == null ? "" : escapeXml(paramMap1.get("CAPACITORBANK_TAN").toString());
                    String capa_loss = paramMap1.get("CAPACITORBANK_LOSS") == null ? "" : paramMap1.get("CAPACITORBANK_LOSS").toString();
                    String capa_clearancetag = paramMap1.get("CAPACITORBANK_CLEARANCETAG") == null ? "" : paramMap1.get("CAPACITORBANK_CLEARANCETAG").toString();
                    String capa_tag_id = paramMap1.get("CAPACITORBANK_TAG_ID") == null ? "" : escapeXml(paramMap1.get("CAPACITORBANK_TAG_ID").toString());
                    sb.append("<distr:Compensator>").append("\n");
                    sb.append("<dfcim:Naming.dfId>" + capa_rawid + "</dfcim:Naming.dfId>").append("\n");
                    sb.append("<dfcim:Naming.name>" + capa_name + "</dfcim:Naming.name>").append("\n");
                    sb.append("<dfcim:Naming.aliasName>" + "</dfcim:Naming.aliasName>").append("\n");
                    sb.append("<dfcim:Naming.pathName>" + "</dfcim:Naming.pathName>").append("\n");
                    sb.append("<dfcim:Naming.description>" + "</dfcim:Naming.description>").append("\n");
                    sb.append("<dfcim:Naming.dfHelperCode>" + "</dfcim:Naming.dfHelperCode>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.companyId></dfcim:PowerSystemResource.companyId>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.PSRTypeCode>DFCapacitorBank</dfcim:PowerSystemResource.PSRTypeCode>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfYearmonth>" + ouline_yearmonth + "</dfcim:PowerSystemResource.dfYearmonth>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfValid>" + true + "</dfcim:PowerSystemResource.dfValid>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfUnifiedCode>" + "</dfcim:PowerSystemResource.dfUnifiedCode>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfParent>" + distline_rawid + "</dfcim:PowerSystemResource.dfParent>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfRawId>" + capa_rawid + "</dfcim:PowerSystemResource.dfRawId>").append("\n");
                    sb.append("<dfcim:ConductingEquipment.dfBaseVoltageCode>" + 10 + "</dfcim:ConductingEquipment.dfBaseVoltageCode>").append("\n");
                    sb.append("<dfcim:DFCompensator.ratedKV>" + "</dfcim:DFCompensator.ratedKV>").append("\n");
                    sb.append("<dfcim:DFCompensator.compensatorSpecType>" + "CAPACITOR" + "</dfcim:DFCompensator.compensatorSpecType>").append("\n");
                    sb.append("<dfcim:DFCompensator.compensatorType>" + "</dfcim:DFCompensator.compensatorType>").append("\n");
                    sb.append("<dfcim:DFCompensator.DFReactorBank.ratedIe>" + "</dfcim:DFCompensator.DFReactorBank.ratedIe>").append("\n");
                    sb.append("<dfcim:DFCompensator.DFReactorBank.reactanceRate>" + "</dfcim:DFCompensator.DFReactorBank.reactanceRate>").append("\n");
                    sb.append("<dfcim:DFCompensator.DFReactorBank.onePhasePk>" + "</dfcim:DFCompensator.DFReactorBank.onePhasePk>").append("\n");
                    sb.append("<dfcim:DFCompensator.DFReactorBank.onePhaseSe>" + "</dfcim:DFCompensator.DFReactorBank.onePhaseSe>").append("\n");
                    // capa_cap holds only a String, either the escaped value or "". A missing
                    // capacity therefore writes 0 and "30" writes 30. The tangent angle below
                    // follows the same rule.
                    sb.append("<dfcim:DFCompensator.DFCapacitorBank.ratedkVA>" + ("".equals(capa_cap) ? 0 : capa_cap) + "</dfcim:DFCompensator.DFCapacitorBank.ratedkVA>").append("\n");
                    sb.append("<dfcim:DFCompensator.DFCapacitorBank.tangentAngle>" + ("".equals(capa_tan) ? 0 : capa_tan) + "</dfcim:DFCompensator.DFCapacitorBank.tangentAngle>").append("\n");
                    sb.append("<dfcim:DFCompensator.DFCapacitorBank.numberOfGroups>" + 1 + "</dfcim:DFCompensator.DFCapacitorBank.numberOfGroups>").append("\n");
                    sb.append("<dfcim:DFCompensator.DFCapacitorBank.isHourkVA>" + "</dfcim:DFCompensator.DFCapacitorBank.isHourkVA>").append("\n");
                    // Same rule as for transformers: true unless the flag is exactly "0", so a
                    // missing flag gives true.
                    sb.append("<dfcim:DFCompensator.includingLoss>" + !"0".equals(capa_loss) + "</dfcim:DFCompensator.includingLoss>").append("\n");
                    // The tag id is written unless the clearance flag is exactly "0", as for
                    // transformers.
                    sb.append("<dfcim:DFCompensator.dfClearanceTagId>" + ("0".equals(capa_clearancetag) ? "" : capa_tag_id) + "</dfcim:DFCompensator.dfClearanceTagId>").append("\n");
                    sb.append("<dfcim:DFCompensator.dfNumberOfUnits>" + 1 + "</dfcim:DFCompensator.dfNumberOfUnits>").append("\n");
                    sb.append("<dfcim:DFCompensator.dfManufacturerId>" + "</dfcim:DFCompensator.dfManufacturerId>").append("\n");
                    sb.append("<dfcim:DFCompensator.dfPutIntoOperationDate>" + "</dfcim:DFCompensator.dfPutIntoOperationDate>").append("\n");
                    sb.append("<dfcim:DFCompensator.dfUnitType>" + "</dfcim:DFCompensator.dfUnitType>").append("\n");
                    sb.append("<dfcim:DFCompensator.dfIsFilter>" + false + "</dfcim:DFCompensator.dfIsFilter>").append("\n");
                    sb.append("</distr:Compensator>").append("\n");
                }else if (type == 80 || type == 801) {
                    Map<String, Object> paramMap1 = (Map) paramMap.get(_uuid);
                    String switch_name = paramMap1.get("SWITCH_NAME") == null ? "" : escapeXml(paramMap1.get("SWITCH_NAME").toString());
                    // The state is not escaped because it is only compared against "0" and written
                    // as a boolean.
                    String switch_state = paramMap1.get("SWITCH_STATE") == null ? "" : paramMap1.get("SWITCH_STATE").toString();
                    String switch_rawid = paramMap1.get("SWITCH_RAWID") == null ? "" : escapeXml(paramMap1.get("SWITCH_RAWID").toString());
                    sb.append("<distr:Switch>").append("\n");
                    sb.append("<dfcim:Naming.dfId>" + switch_rawid + "</dfcim:Naming.dfId>").append("\n");
                    sb.append("<dfcim:Naming.name>" + switch_name + "</dfcim:Naming.name>").append("\n");
                    sb.append("<dfcim:Naming.aliasName>" + "</dfcim:Naming.aliasName>").append("\n");
                    sb.append("<dfcim:Naming.pathName>" + "</dfcim:Naming.pathName>").append("\n");
                    sb.append("<dfcim:Naming.description>" + "</dfcim:Naming.description>").append("\n");
                    sb.append("<dfcim:Naming.dfHelperCode>" + "</dfcim:Naming.dfHelperCode>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.companyId></dfcim:PowerSystemResource.companyId>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.PSRTypeCode>DFSwitch</dfcim:PowerSystemResource.PSRTypeCode>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfYearmonth>" + ouline_yearmonth + "</dfcim:PowerSystemResource.dfYearmonth>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfValid>" + true + "</dfcim:PowerSystemResource.dfValid>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfUnifiedCode>" + "</dfcim:PowerSystemResource.dfUnifiedCode>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfParent>" + distline_rawid + "</dfcim:PowerSystemResource.dfParent>").append("\n");
                    sb.append("<dfcim:PowerSystemResource.dfRawId>" + switch_rawid + "</dfcim:PowerSystemResource.dfRawId>").append("\n");
                    sb.append("<dfcim:ConductingEquipment.dfBaseVoltageCode>" + 10 + "</dfcim:ConductingEquipment.dfBaseVoltageCode>").append("\n");
                    // "0" gives false. Any other value gives true, including a missing
                    // SWITCH_STATE read as "".
                    sb.append("<dfcim:dfSwitchState>" + !"0".equals(switch_state) + "</dfcim:dfSwitchState>").append("\n");
                    sb.append("<dfcim:switchType>" + "DFBreaker" + "</dfcim:switchType>").append("\n");
                    sb.append("<dfcim:associationId>" + "</dfcim:associationId>").append("\n");
                    sb.append("</distr:Switch>").append("\n");
                }else if (type == 68) {  //杆塔
                    Map<String, Object> paramMap1 = (Map) paramMap.get(_uuid);
                    String type1 = paramMap1.get("TYPE") == null ? "" : paramMap1.get("TYPE").toString();
                    // A pole with no WIREPOLE_TYPE is written as CEMENT_WIRE_POLE rather than left
                    // empty.
                    String wire_type = paramMap1.get("WIREPOLE_TYPE") == null ? "CEMENT_WIRE_POLE" : escapeXml(paramMap1.get("WIREPOLE_TYPE").toString());
                    String wire_name = paramMap1.get("WIREPOLE_NAME") == null ? "" : escapeXml(paramMap1.get("WIREPOLE_NAME").toString());
                    String wire_id = paramMap1.get("WIREPOLE_RAWID") == null ? "" : escapeXml(paramMap1.get("WIREPOLE_RAWID").toString());
                    // The pole's location is the first coordinate pair of the shape's points list:
                    // entries 0 and 1 are x and y. They are parsed from their string form, so both
                    // JSON numbers and numeric strings work. A list with fewer than two entries
                    // throws IndexOutOfBoundsException, and a non-numeric entry throws
                    // NumberFormatException.
                    List<Object> points = (List) shapeMap.get("points");
                    DoublePoint point = new DoublePoint(Double.parseDouble(points.get(0).toString()), Double.parseDouble(points.get(1).toString()));
                    sb.append("<distr:Wirepole>\n");
                    sb.append("<dfcim:DFWirePole.id>" + wire_id + "</dfcim:DFWirePole.id>\n");
                    sb.append("<dfcim:DFWirePole.name>" + wire_name + "</dfcim:DFWirePole.name>").append("\n");
                    sb.append("<dfcim:DFWirePole.type>" + wire_type + "</dfcim:DFWirePole.type>").append("\n");
                    sb.append("<dfcim:location-x>" + point.x + "</dfcim:location-x>").append("\n");
                    sb.append("<dfcim:location-y>" + point.y + "</dfcim:location-y>").append("\n");
                    sb.append("</distr:Wirepole>").append("\n");
                }
            }
        }
        return sb;
    }

    /**
     * Replaces the five characters XML reserves with their predefined entities in a single pass,
     * so "a<b & c" becomes "a&lt;b &amp; c". Within one call an ampersand it produces is not
     * touched again. A value that is already escaped is escaped a second time if passed in again:
     * "&amp;" turns into "&amp;amp;". The argument must not be null, so every caller checks for
     * null before calling toString and passing the result here.
     */
    private static String escapeXml(String value) {
        // The initial capacity is the input length. Escaping only lengthens the text, so the
        // builder grows as entities are added.
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

}
