package com.welvetro.hippo_10.component;

import com.alibaba.fastjson.JSON;
import com.welvetro.hippo_10.entitv.FloatPoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brimeria.touchvg.IViewHelper;

public class Tools {
    /**
     * Static, so one click window is shared by every caller in the process.
     */
    private static long lastClickTime = 0;

    /**
     * Builds the label for a newly drawn shape of kind sp_type and, on first sight of _uuid,
     * stores its attribute record in paramMap. Most kinds are numbered one past the highest suffix
     * already in use among same-type shapes in content. An unmatched sp_type returns an empty
     * string and leaves paramMap untouched.
     */
    public String getisplayTextAfterDraw(String _uuid, int sp_type, Map paramMap, String feedlineNo, IViewHelper hlp, String content, float defaultLength) {
        Map jsonMap;
        int cnt;
        String displayText = "";
        // content must be a JSON object holding shapedoc.shapes1 with a count, or the casts and
        // lookups here fail.
        jsonMap = (Map) JSON.parse(content);
        Map shapedocMap = (Map) jsonMap.get("shapedoc");
        Map shapes1 = (Map) shapedocMap.get("shapes1");
        // Shapes are keyed one-based, "shape1" through "shape" + count. Every key in that range
        // must exist and have a type, or the scan fails on a null map.
        cnt = Integer.parseInt(shapes1.get("count").toString());
        Map p_map;
        String s;
        long num;
        long temp = 0;
        Map mm;
        String type;
        String[] names;
        if (sp_type == 65591) { // 导线
            if (feedlineNo == null || "".equals(feedlineNo)) {
                // The conductor label shows the model and length, not the generated name. For
                // example, with defaultLength 12.5 it is "12.5m", and with feedlineNo "A1" it is
                // "A1/12.5m".
                displayText = defaultLength + "m";
            } else {
                displayText = feedlineNo + "/" + defaultLength + "m";
            }

            // The record is created only once per _uuid. Calling again for the same shape keeps
            // the stored name and every generated RAWID.
            if (paramMap.get(_uuid) == null) {
                Map m = new HashMap();
                m.put("FEEDLINE_RAWID", getUUID());
                m.put("TERMINAL_RAWID1", getUUID());
                m.put("TERMINAL_RAWID2", getUUID());
                m.put("TYPE", "DFDistributionACLineSegment");
                m.put("FEEDLINE_LENGTH", defaultLength);
                m.put("FEEDLINE_MODEL", feedlineNo);
                //导线名称
                temp = 0;
                for (int j = 0; j < cnt; j++) {
                    mm = (Map) shapes1.get("shape" + (j + 1));
                    if (!"55".equals(mm.get("type").toString())) {
                        continue;
                    }
                    //获取UUID
                    String uid = "";
                    if (mm.get("uuid") != null) {
                        uid = mm.get("uuid").toString();
                    }
                    // uid is never null at this point. A shape without a uuid is looked up under
                    // the empty key.
                    if (uid != null) {
                        p_map = (Map) paramMap.get(uid);
                        if (p_map != null) {
                            if (p_map.get("FEEDLINE_NAME") == null) {
                                s = null;
                            } else {
                                s = p_map.get("FEEDLINE_NAME").toString();
                            }
                            if (s == null || "".equals(s)) {
                                continue;
                            }
                            // Numbering example: existing names 导线3 and 导线7 split into ["", "3"]
                            // and ["", "7"], so temp ends at 7 and the new line is 导线8. Gaps are
                            // never reused. A name with no suffix, or with the prefix twice, does
                            // not give two parts and is ignored.
                            names = s.split("导线");
                            if (names.length == 2 && isNumeric(names[1])) {
                                // A suffix that passes isNumeric but does not fit in a long makes
                                // parseLong throw, which aborts the whole call.
                                num = Long.parseLong(names[1]);
                                if (num > temp) {
                                    temp = num;
                                }
                            }
                        }
                    }
                }
                // Only the conductor's stored name is numbered; its label above is not.
                m.put("FEEDLINE_NAME", "导线" + (1 + temp));
                paramMap.put(_uuid, m);
            }
        } else if (sp_type == 65603) { // 画客户
            temp = 0;
            new ArrayList<>();
            for (int j = 0; j < cnt; j++) {
                mm = (Map) shapes1.get("shape" + (j + 1));
                type = mm.get("type").toString();
                if (!"67".equals(type)) {
                    continue;
                }
                //获取UUID
                String uid = "";
                if (mm.get("uuid") != null) {
                    uid = mm.get("uuid").toString();
                }
                if (uid != null) {
                    p_map = (Map) paramMap.get(uid);
                    if (p_map != null) {
                        if (p_map.get("CUSTOMER_NAME") == null) {
                            s = null;
                        } else {
                            s = p_map.get("CUSTOMER_NAME").toString();
                        }
                        if (s == null || "".equals(s)) {
                            continue;
                        }
                        names = s.split("用户");
                        if (names.length == 2 && isNumeric(names[1])) {
                            num = Long.parseLong(names[1]);
                            if (num > temp) {
                                temp = num;
                            }
                        }
                    }
                }
            }
            displayText = "用户" + (1 + temp);

            if (paramMap.get(_uuid) == null) {
                Map m = new HashMap();
                m.put("CUSTOMER_RAWID", getUUID());
                m.put("TERMINAL_RAWID1", getUUID());
                m.put("TERMINAL_RAWID2", getUUID());
                m.put("CUSTOMER_ABC", "A");
                m.put("CUSTOMER_TYPE", "ELECTRONIC");
                m.put("TYPE", "DFCustomer");
                m.put("CUSTOMER_NAME", "用户" + (1 + temp));
                paramMap.put(_uuid, m);
            }
        } else if (sp_type == 65602) { // 表箱
            temp = 0;
            for (int j = 0; j < cnt; j++) {
                mm = (Map) shapes1.get("shape" + (j + 1));
                type = mm.get("type").toString();
                if (!"66".equals(type)) {
                    continue;
                }
                //获取UUID
                String uid = "";
                if (mm.get("uuid") != null) {
                    uid = mm.get("uuid").toString();
                }
                if (uid != null) {
                    p_map = (Map) paramMap.get(uid);
                    if (p_map != null) {
                        if (p_map.get("METERBOX_NAME") == null) {
                            s = null;
                        } else {
                            s = p_map.get("METERBOX_NAME").toString();
                        }
                        if (s == null || "".equals(s)) {
                            continue;
                        }
                        names = s.split("表箱");
                        if (names.length == 2 && isNumeric(names[1])) {
                            num = Long.parseLong(names[1]);
                            if (num > temp) {
                                temp = num;
                            }
                        }
                    }
                }
            }

            // The label carries a trailing "(0)", but the stored METERBOX_NAME does not.
            displayText = "表箱" + (1 + temp) + "(0)";

            if (paramMap.get(_uuid) == null) {
                Map m = new HashMap();
                m.put("METERBOX_RAWID", getUUID());
                m.put("TERMINAL_RAWID1", getUUID());
                m.put("TERMINAL_RAWID2", getUUID());
                m.put("TYPE", "DFCustomerMeterBox");
                m.put("METERBOX_NAME", "表箱" + (1 + temp));
                paramMap.put(_uuid, m);
            }
        } else if (sp_type == 65619) {
            temp = 0;
            for (int j = 0; j < cnt; j++) {
                mm = (Map) shapes1.get("shape" + (j + 1));
                type = mm.get("type").toString();
                if (!"83".equals(type)) {
                    continue;
                }
                //获取UUID
                String uid = "";
                if (mm.get("uuid") != null) {
                    uid = mm.get("uuid").toString();
                }
                if (uid != null) {
                    p_map = (Map) paramMap.get(uid);
                    if (p_map != null) {
                        if (p_map.get("CAPACITORBANK_NAME") == null) {
                            s = null;
                        } else {
                            s = p_map.get("CAPACITORBANK_NAME").toString();
                        }
                        if (s == null || "".equals(s)) {
                            continue;
                        }
                        names = s.split("电容器");
                        if (names.length == 2 && isNumeric(names[1])) {
                            num = Long.parseLong(names[1]);
                            if (num > temp) {
                                temp = num;
                            }
                        }
                    }
                }
            }
            displayText = "电容器" + (1 + temp);

            if (paramMap.get(_uuid) == null) {
                Map m = new HashMap();
                m.put("CAPACITORBANK_RAWID", getUUID());
                m.put("TERMINAL_RAWID1", getUUID());
                m.put("TERMINAL_RAWID2", getUUID());
                m.put("CAPACITORBANK_TAG_ID", getUUID());
                m.put("CAPACITORBANK_CAP", "");
                m.put("TYPE", "DFCapacitorBank");
                m.put("CAPACITORBANK_CLEARANCETAG", 0);
                m.put("CAPACITORBANK_MEAS_ID", getUUID());
                m.put("CAPACITORBANK_NAME", "电容器" + (1 + temp));
                paramMap.put(_uuid, m);
            }

        } else if (sp_type == 65618) {
            // Transformers are not numbered. Every one gets the same fixed name and label.
            displayText = "变压器";
            if (paramMap.get(_uuid) == null) {
                Map m = new HashMap();
                m.put("DISTRIBUTIONTRANSFORMER_RAWID", getUUID());
                m.put("TERMINAL_RAWID1", getUUID());
                m.put("TERMINAL_RAWID2", getUUID());
                m.put("DISTRIBUTIONTRANSFORMER_TAG_ID", getUUID());
                m.put("TYPE", "DFDistributionTransformer");
                m.put("DISTRIBUTIONTRANSFORMER_TYPE", "PUBLIC");
                m.put("DISTRIBUTIONTRANSFORMER_MODEL", feedlineNo);
                m.put("DISTRIBUTIONTRANSFORMER_CLEARANCETAG", 0);
                m.put("DISTRIBUTIONTRANSFORMER_MEAS_ID", getUUID());
                m.put("DISTRICT_MEAS_ID", getUUID());
                m.put("DISTRICT_ID", getUUID());
                m.put("DISTRIBUTIONTRANSFORMER_NAME", "变压器");
                paramMap.put(_uuid, m);
            }
        } else if (sp_type == 65616 || sp_type == 66337) { // 画开关
            // Both sp_type values share one numbering sequence, because shapes of type 80 and 801
            // are scanned together under the same 开关 prefix.
            temp = 0;
            for (int j = 0; j < cnt; j++) {
                mm = (Map) shapes1.get("shape" + (j + 1));
                type = mm.get("type").toString();
                if (!("80".equals(type) || "801".equals(type))) {
                    continue;
                }
                //获取UUID
                String uid = "";
                if (mm.get("uuid") != null) {
                    uid = mm.get("uuid").toString();
                }
                if (uid != null) {
                    p_map = (Map) paramMap.get(uid);
                    if (p_map != null) {
                        if (p_map.get("SWITCH_NAME") == null) {
                            s = null;
                        } else {
                            s = p_map.get("SWITCH_NAME").toString();
                        }
                        if (s == null || "".equals(s)) {
                            continue;
                        }
                        names = s.split("开关");
                        if (names.length == 2 && isNumeric(names[1])) {
                            num = Long.parseLong(names[1]);
                            if (num > temp) {
                                temp = num;
                            }
                        }
                    }
                }
            }
            displayText = "开关" + (1 + temp);

            if (paramMap.get(_uuid) == null) {
                Map m = new HashMap();
                m.put("SWITCH_RAWID", getUUID());
                m.put("TERMINAL_RAWID1", getUUID());
                m.put("TERMINAL_RAWID2", getUUID());
                m.put("SWITCH_STATE", "1");
                m.put("TYPE", "DFSwitch");
                m.put("SWITCH_MEAS_ID", getUUID());
                m.put("SWITCH_NAME", "开关" + (1 + temp));
                paramMap.put(_uuid, m);
            }
        } else if (sp_type == 65604) { // 画电杆
            temp = 0;
            for (int j = 0; j < cnt; j++) {
                mm = (Map) shapes1.get("shape" + (j + 1));
                type = mm.get("type").toString();
                if (!"68".equals(type)) {
                    continue;
                }
                //获取UUID
                String uid = "";
                if (mm.get("uuid") != null) {
                    uid = mm.get("uuid").toString();
                }
                if (uid != null) {
                    p_map = (Map) paramMap.get(uid);
                    if (p_map != null) {
                        if (p_map.get("WIREPOLE_NAME") == null) {
                            s = null;
                        } else {
                            s = p_map.get("WIREPOLE_NAME").toString();
                        }
                        if (s == null || "".equals(s)) {
                            continue;
                        }
                        names = s.split("电杆");
                        if (names.length == 2 && isNumeric(names[1])) {
                            num = Long.parseLong(names[1]);
                            if (num > temp) {
                                temp = num;
                            }
                        }
                    }
                }
            }
            displayText = "电杆" + (1 + temp);

            if (paramMap.get(_uuid) == null) {
                Map m = new HashMap();
                m.put("WIREPOLE_RAWID", getUUID());
                m.put("WIREPOLE_TYPE", "CEMENT_WIRE_POLE");
                m.put("TYPE", "DFWirePole");
                m.put("WIREPOLE_NAME", "电杆" + (1 + temp));
                paramMap.put(_uuid, m);
            }
        }
        return displayText;
    }

    /**
     * Returns the first two points, as x1, y1, x2, y2, of the first shape whose uuid matches.
     * Returns null if no shape matches.
     */
    public float[] getPointsByUuid(String uuid, String content) {
        Map jsonMap = (Map) JSON.parse(content);
        Map shapedocMap = (Map) jsonMap.get("shapedoc");
        Map shapes1 = (Map) shapedocMap.get("shapes1");
        int cnt = Integer.parseInt(shapes1.get("count").toString());
        for (int j = 0; j < cnt; j++) {
            Map mm = (Map) shapes1.get("shape" + (j + 1));
            String _uuid = null;
            if (mm.get("uuid") != null) {
                _uuid = mm.get("uuid").toString();
            }
            // uuid must not be null. A shape with no uuid leaves _uuid null and so never matches.
            if (!uuid.equals(_uuid)) {
                continue;
            }
            // The points list must hold at least four numeric entries, read pairwise as two
            // coordinates.
            List pointList = (List) mm.get("points");
            FloatPoint fp1 = new FloatPoint(Float.parseFloat(pointList.get(0).toString()), Float.parseFloat(pointList.get(1).toString()));
            FloatPoint fp2 = new FloatPoint(Float.parseFloat(pointList.get(2).toString()), Float.parseFloat(pointList.get(3).toString()));
            return new float[]{ fp1.getX(), fp1.getY(),fp2.getX(), fp2.getY() };
        }
        return null;
    }
    /**
     * 判断是否快速点击
     */
    public static boolean isNotFastClick() {
        // Wall-clock time is used. If the clock is set backward, the difference goes negative and
        // clicks are rejected until the clock passes the last accepted time plus 1000 ms.
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        // Strictly more than 1000 ms is required. With a last accepted click at 0, a click at 1000
        // is rejected and one at 1001 is accepted. The first call always passes because
        // lastClickTime starts at 0.
        if (currentTime - lastClickTime > 1000) {
            isAllowClick =  true;
            // Only accepted clicks move the window. Rejected clicks do not extend it, so a click
            // at 800 does not delay the one at 1001.
            lastClickTime=currentTime;
        } else {
            isAllowClick =  false;
        }
        return isAllowClick;

    }


}
