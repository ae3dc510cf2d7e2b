package com.welvetro.hippo_10.component;

import android.os.Environment;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.welvetro.hippo_10.CadAMapUtil;
import com.welvetro.hippo_10.entitv.DoublePoint;
import com.welvetro.hippo_10.entitv.FloatPoint;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import brimeria.touchvg.core.Point2d;

/**
 * Helpers that read and write the shapedoc JSON of a drawing, build GIS strings and export them to
 * a spreadsheet.
 */
public class Tools {
    // 将图形内容中出线、导线的坐标点转为经纬度，生成以uuid为键的gis json
    public String getGisJsonToFix(String content, CadAMapUtil mapUtil){
        Map shapedocs = (Map) JSON.parse(content);
        Map shapedoc = (Map) shapedocs.get("shapedoc");
        Map shapes1 = (Map) shapedoc.get("shapes1");
        // Shapes are keyed shape1 to shapeN, and "count" gives N.
        int cnt = Integer.parseInt(shapes1.get("count").toString());
        // gis容器
        Map gis_map = new ArrayMap();
        for (int i = 0; i < cnt; i++) {
            Map shape = (Map) shapes1.get("shape" + (i + 1));
            int type = Integer.parseInt(shape.get("type").toString());
            int id = Integer.parseInt(shape.get("id").toString());
            // 导线或出线
            if (type == 55 || type == 81) {
                //唯一表示uuid
                String uuid = shape.get("uuid").toString();
                //参数点
                List points = (List) shape.get("points");
                //双精度参数点（未使用）
                DoublePoint p_geo1 = new DoublePoint(Double.parseDouble(points.get(0).toString()), Double.parseDouble(points.get(1).toString()));
                DoublePoint p_geo2 = new DoublePoint(Double.parseDouble(points.get(2).toString()), Double.parseDouble(points.get(3).toString()));
                // 坐标点
                Point2d p1 = new Point2d(Float.parseFloat(points.get(0).toString()), Float.parseFloat(points.get(1).toString()));
                Point2d p2 = new Point2d(Float.parseFloat(points.get(2).toString()), Float.parseFloat(points.get(3).toString()));
                // 坐标点转为经纬度
                LatLng ll1 = mapUtil.calc_o_p_geo(p1);
                LatLng ll2 = mapUtil.calc_o_p_geo(p2);
                //组装gis字符串：类型;起点纬度,经度;终点纬度,经度;id
                String gisStr = type + ";" + ll1.latitude + "," + ll1.longitude + ";" + ll2.latitude + "," + ll2.longitude + ";" + id;
                //将gis信息加入容器
                gis_map.put(uuid, gisStr);
            }
        }
        //将gis容器转为json
        String gisJson = "";
        // The result is an empty string, not "{}", when no line shape was found.
        if (gis_map != null && gis_map.size() > 0) {
            gisJson = JSON.toJSONString(gis_map);
        }
        return gisJson;
    }

    /**
     * 创建gis维护excel文件，返回文件路径，失败时返回空字符串
     */
    public String createGisExcel(String distline_name, String content, String param, String gisJson) {
        //获取外部存储设备状态
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                //创建dfsoft文件夹
                String path = Environment.getExternalStorageDirectory().getPath();
                // mkdirs creates any missing parent folders as well.
                File file = new File(path + "/welvetro/hippo/excel");
                if (!file.exists()) {
                    file.mkdirs();
                }

                //以配电线路名字xxx.xlsx命名excel文件
                String fileName = distline_name + ".xlsx";

                //创建Excel
                File f = new File(file.getPath() + "/" + fileName);
                WritableWorkbook book = Workbook.createWorkbook(f);
                //创建Excel sheet
                WritableSheet sheet = book.createSheet("GIS", 0);

                //创建单元格样式
                WritableFont font = new WritableFont(WritableFont.createFont("宋体"), 11, WritableFont.BOLD);
                WritableCellFormat format = new WritableCellFormat(font);//实例化jxl类
                format.setAlignment(Alignment.CENTRE);//设置对齐样式
                format.setVerticalAlignment(VerticalAlignment.CENTRE);

                //创建单元格
                Label label1 = new Label(0, 0, "设备名称", format);
                Label label2 = new Label(1, 0, "经纬度信息", format);
                sheet.addCell(label1);
                // Both columns are set to a width of 50 characters.
                sheet.setColumnView(0, 50);
                sheet.addCell(label2);
                sheet.setColumnView(1, 50);

                // hppio数据
                Map shapedocs = (Map) JSON.parse(content);
                Map shapedoc = (Map) shapedocs.get("shapedoc");
                Map shapes1 = (Map) shapedoc.get("shapes1");
                int cnt = Integer.parseInt(shapes1.get("count").toString());
                // gis写入excel
                for (int i = 0; i < cnt; i++) {
                    Map shape = (Map) shapes1.get("shape" + (i + 1));
                    String uuid = shape.get("uuid").toString();
                    Map p_map = JSON.parseObject(param);
                    Map g_map = JSON.parseObject(gisJson);
                    int type = Integer.parseInt(shape.get("type").toString());
                    String name = "";
                    // The name key depends on the shape type. Types not listed keep an empty name.
                    if (81 == type) {
                        if (p_map != null && p_map.size() > 0) {
                            if (((Map) p_map.get(uuid)).get("OUTLINE_NAME") == null) {
                                name = null;
                            } else {
                                name = ((Map) p_map.get(uuid)).get("OUTLINE_NAME").toString();
                            }
                        } else {
                            if (p_map.get("OUTLINE_NAME") == null) {
                                name = null;
                            } else {
                                name = p_map.get("OUTLINE_NAME").toString();
                            }
                        }
                    } else if (55 == type) {
                        if (((Map) p_map.get(uuid)).get("FEEDLINE_NAME") == null) {
                            name = null;
                        } else {
                            name = ((Map) p_map.get(uuid)).get("FEEDLINE_NAME").toString();
                        }
                    } else if (83 == type) {
                        if (((Map) p_map.get(uuid)).get("CAPACITORBANK_NAME") == null) {
                            name = null;
                        } else {
                            name = ((Map) p_map.get(uuid)).get("CAPACITORBANK_NAME").toString();
                        }
                    } else if ((80 == type) || (801 == type)) {
                        if (((Map) p_map.get(uuid)).get("SWITCH_NAME") == null) {
                            name = null;
                        } else {
                            name = ((Map) p_map.get(uuid)).get("SWITCH_NAME").toString();
                        }
                    } else if ((82 == type) || (84 == type)) {
                        if (((Map) p_map.get(uuid)).get("DISTRIBUTIONTRANSFORMER_NAME") == null) {
                            name = null;
                        } else {
                            name = ((Map) p_map.get(uuid)).get("DISTRIBUTIONTRANSFORMER_NAME").toString();
                        }
                    }

                    String gis_location;
                    // Shapes with no GIS entry, such as types other than 55 and 81, get an empty
                    // location cell.
                    if (g_map.get(uuid) == null) {
                        gis_location = null;
                    } else {
                        gis_location = g_map.get(uuid).toString();
                    }

                    //创建单元格样式
                    WritableFont font1 = new WritableFont(WritableFont.createFont("宋体"), 11, WritableFont.NO_BOLD);
                    WritableCellFormat format1 = new WritableCellFormat(font1);//实例化jxl类
                    format1.setAlignment(Alignment.CENTRE);//设置对齐样式
                    format1.setVerticalAlignment(VerticalAlignment.CENTRE);


                    //写入excel数据
                    Label label_1 = new Label(0, i + 1, name, format1);
                    Label label_2 = new Label(1, i + 1, gis_location, format1);

                    //追加写入数据
                    sheet.addCell(label_1);
                    sheet.addCell(label_2);
                }
                // The workbook must be written before it is closed, or the sheet is not saved.
                book.write();
                book.close();
                return file.getPath() + "/" + fileName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty string means storage was not mounted or writing failed.
        return "";
    }

    /**
     * 导线自动拖拽时，上一条连接导线信息
     */
    public Map getLastPsrInfo(String content, Map<String, Map> param, FloatPoint fp, CadAMapUtil mapUtil) {
        Map jsonMap = (Map) JSON.parse(content);
        Map shapedocMap = (Map) jsonMap.get("shapedoc");
        Map shapes1 = (Map) shapedocMap.get("shapes1");
        int count = Integer.parseInt(shapes1.get("count").toString());
        Map shapeMap = null;
        // 最后一条导线序号，默认为0
        int tem = 0;
        //终点点坐标
        FloatPoint dp = null;
        for (int i = 0; i < count; i++) {
            shapeMap = (Map) shapes1.get("shape" + (i + 1));
            int type = Integer.parseInt(shapeMap.get("type").toString());
            String uuid = shapeMap.get("uuid") == null ? null : shapeMap.get("uuid").toString();
            //筛选出导线
            if (type == 55) {
                // Lines without parameters are skipped when numbering.
                Map p_map = param.get(uuid) == null ? null : param.get(uuid);
                if (p_map != null) {
                    String s = p_map.get("FEEDLINE_NAME") == null ? null : p_map.get("FEEDLINE_NAME").toString();
                    // 判空、判断序号只由数字组成，不符合将不计入
                    if (s != null && !"".equals(s)) {
                        // A name such as "导线12" splits into "" and "12", so the number sits in the
                        // second part. Names with a prefix, or that contain "导线" twice, are
                        // handled by the length check.
                        String[] names = s.split("导线");
                        if (names.length == 2 && isNumeric(names[1])) {
                            int num = Integer.parseInt(names[1]);
                            if (num > tem) tem = num;
                        }
                    }
                }
            }
            //最后一个图形的终点坐标
            if (i == count - 1) {
                List pointList = (List) shapeMap.get("points");
                if (type == 81 || type == 55 || type == 80 || type == 801) {
                    //获取线段终点坐标
                    dp = new FloatPoint(Float.parseFloat(pointList.get(2).toString()), Float.parseFloat(pointList.get(3).toString()));
                } else {
                    dp = new FloatPoint(Float.parseFloat(pointList.get(0).toString()), Float.parseFloat(pointList.get(1).toString()));
                }
            }
        }

        // The next name is the highest "导线N" number plus one; for example, 导线3 and 导线7 give 导线8.
        // When no numbered line exists, the name is 导线1.
        if (tem == 0) tem = 1;
        else tem += 1;
        // With no shapes there is no previous line, so null is returned instead of a map.
        Map info_map = count == 0 ? null : new HashMap();
        if (info_map != null) {
            info_map.put("name", "导线" + tem);
            info_map.put("dp", dp);
            info_map.put("length", mapUtil.getLenDistance(fp, dp));
        }
        return info_map;
    }

    /**
     * 导线自动拖拽时，将得到的信息存入图形内容
     */
    public String getAutoContent(FloatPoint dp1, FloatPoint auto_dp,String graphicContent, String uuid, String feedlineModel, String feedlineLength) {
        Map jsonMap = (Map) JSON.parse(graphicContent);
        Map shapedocMap = (Map) jsonMap.get("shapedoc");
        Map shapes1 = (Map) shapedocMap.get("shapes1");
        // 图形数量 +1
        shapes1.put("count", Integer.parseInt(shapes1.get("count").toString()) + 1);

        String displayText = "";
        // The text is the length when only the length is set, the model when only the model is
        // set, and "model/lengthm" when both are set, e.g. "LGJ/120m". It stays empty when neither
        // is set.
        if ("".equals(feedlineModel) && !"".equals(feedlineLength)) displayText = feedlineLength;
        else if (!"".equals(feedlineModel) && "".equals(feedlineLength)) displayText = feedlineModel;
        else if (!"".equals(feedlineModel) && !"".equals(feedlineLength))
            displayText = feedlineModel + "/" + feedlineLength + "m";

        // The new line runs from auto_dp to dp1, and the same array is stored as both extent and
        // points.
        double[] posion = new double[]{auto_dp.x, auto_dp.y, dp1.x, dp1.y};
        Map s_m = new LinkedHashMap();
        // The new id equals the number of shapeN entries plus one only if shapes1 holds exactly
        // three other keys besides them; for example, size 8 with five shapes gives id 6.
        int id = shapes1.size() - 3 + 1; // 由shapes1的键数推算新图形序号
        s_m.put("type", 55);
        s_m.put("id", id);
        s_m.put("extent", posion);
        s_m.put("tag", 0);
        s_m.put("lineStyle", 0);
        s_m.put("lineWidth", -5);
        s_m.put("lineColor", "0xa8008081");
        s_m.put("fillColor", 0);
        s_m.put("displaytext", displayText);
        s_m.put("flags", 0);
        s_m.put("points", posion);
        s_m.put("subtype", 538976288);
        s_m.put("uuid", uuid);
        shapes1.put("shape" + id, s_m);
        return JSON.toJSONString(jsonMap);
    }
}
