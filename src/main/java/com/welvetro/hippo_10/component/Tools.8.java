package com.welvetro.hippo_10.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welvetro.hippo_10.dao.SpeedModePeopleInfo;
import com.welvetro.hippo_10.entitv.DFFeederACLineSegment;
import com.welvetro.hippo_10.entitv.DoublePoint;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

import brimeria.touchvg.IViewHelper;

public class Tools {

    /**
     * 判读图元是否重合
     */
    public boolean comparPsr(DoublePoint a1,DoublePoint a2,DoublePoint b1, DoublePoint b2){
        boolean isFalg = false;
        //判断两条线端点值是否相同，有相同的值则认为是同一个点
        if(getPntFEqual(a1,b1) || getPntFEqual(a1,b2) || getPntFEqual(a2,b1) || getPntFEqual(a2,b2)){
            isFalg = true;
        }else {
            // m is the cross product of the two direction vectors, so it is zero exactly when the
            // lines are parallel or a segment has zero length. Example: a (0,0)-(2,0) and b
            // (1,-1)-(1,1) give m = 0*0 - 2*2 = -4.
            double m = (a2.y-a1.y)*(b2.x-b1.x)-(a1.x-a2.x)*(b1.y-b2.y);
            if(m==0){
                //表示两条直线平行或重合
                if(Double.doubleToLongBits(a1.y)==Double.doubleToLongBits(a2.y) &&
                        Double.doubleToLongBits(a2.y)==Double.doubleToLongBits(b1.y) &&
                        Double.doubleToLongBits(b1.y)==Double.doubleToLongBits(b2.y)){
                    //表示两条直线重合 平行于X轴
                    if(Double.doubleToLongBits(a1.x)!=Double.doubleToLongBits(b1.x) && Double.doubleToLongBits(a1.x)!=Double.doubleToLongBits(b2.x)){
                        //a2的x与b1或b2的x相同时算重合
                        if(Double.doubleToLongBits(a2.x)==Double.doubleToLongBits(b1.x) || Double.doubleToLongBits(a2.x)==Double.doubleToLongBits(b2.x)){
                            isFalg = true;
                        }
                    }else {
                        isFalg = true;
                    }
                }else if(Double.doubleToLongBits(a1.x)==Double.doubleToLongBits(a2.x) &&
                        Double.doubleToLongBits(a2.x)==Double.doubleToLongBits(b1.x) &&
                        Double.doubleToLongBits(b1.x)==Double.doubleToLongBits(b2.x)){
                    //表示两条直线重合 平行于Y轴
                    if(Double.doubleToLongBits(a1.y)!=Double.doubleToLongBits(b1.y) && Double.doubleToLongBits(a1.y)!=Double.doubleToLongBits(b2.y)){
                        //a2的y与b1或b2的y相同时算重合
                        if(Double.doubleToLongBits(a2.y)==Double.doubleToLongBits(b1.y) || Double.doubleToLongBits(a2.y)==Double.doubleToLongBits(b2.y)){
                            isFalg = true;
                        }
                    }else {
                        isFalg = true;
                    }

                }else {
                    // Distinct parallel lines and collinear slanted lines both end up false.
                    isFalg = false;
                }
            }else {
                //相交求交点，四舍五入到7位小数后与四个端点比较
                double xx = ((a2.x-a1.x)*(b2.x-b1.x)*(b1.y-a1.y)+(a2.y-a1.y)*(b2.x-b1.x)*a1.x-(b2.y-b1.y)*(a2.x-a1.x)*b1.x)/m;
                double yy = -((a2.y-a1.y)*(b2.y-b1.y)*(b1.x-a1.x)+(a2.x-a1.x)*(b2.y-b1.y)*a1.y-(b2.x-b1.x)*(a2.y-a1.y)*b1.y)/m; //交点
                // Rounding lets a computed crossing that sits on an endpoint compare equal despite
                // floating error. The endpoints themselves are compared unrounded.
                xx = new BigDecimal(xx).setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue();
                yy = new BigDecimal(yy).setScale(7, BigDecimal.ROUND_HALF_UP).doubleValue();
                // A crossing inside both segments does not count. Only a crossing that lands on
                // one of the four endpoints marks the shapes as touching.
                if(xx==a1.x.doubleValue() && yy==a1.y.doubleValue() || //判断交点与四个点中任何一个相等，则重合
                        xx==a2.x.doubleValue() && yy==a2.y.doubleValue() ||
                        xx==b1.x.doubleValue() && yy==b1.y.doubleValue() ||
                        xx==b2.x.doubleValue() && yy==b2.y.doubleValue()
                        ){
                    isFalg = true;
                }
            }
        }
        return isFalg;
    }

    /**
     * Returns "" when uuid has no entry, the entry is empty, Style is not listed, or the field is
     * null. Styles 82/84 and 80/801 share a field.
     */
    public String getPsrName(String uuid,int Style,Map shapes2){
        String psrName = "";
        Map psrMap = (Map) shapes2.get(uuid);
        if(psrMap!=null && psrMap.size()!=0){
            if(Style==55){
                psrName = psrMap.get("FEEDLINE_NAME")==null?"":psrMap.get("FEEDLINE_NAME").toString();
            }else if(Style==66){
                psrName = psrMap.get("METERBOX_NAME")==null?"":psrMap.get("METERBOX_NAME").toString();
            }else if(Style==67){
                psrName = psrMap.get("CUSTOMER_NAME")==null?"":psrMap.get("CUSTOMER_NAME").toString();
            }else if(Style==68){
                psrName = psrMap.get("WIREPOLE_NAME")==null?"":psrMap.get("WIREPOLE_NAME").toString();
            }else if(Style==81){
                psrName = psrMap.get("OUTLINE_NAME")==null?"":psrMap.get("OUTLINE_NAME").toString();
            }else if(Style==82 || Style==84){
                psrName = psrMap.get("DISTRIBUTIONTRANSFORMER_NAME")==null?"":psrMap.get("DISTRIBUTIONTRANSFORMER_NAME").toString();
            }else if(Style==80 || Style==801){
                psrName = psrMap.get("SWITCH_NAME")==null?"":psrMap.get("SWITCH_NAME").toString();
            }else if(Style==83){
                psrName = psrMap.get("CAPACITORBANK_NAME")==null?"":psrMap.get("CAPACITORBANK_NAME").toString();
            }
        }
        return psrName;
    }

    // 生成随机的UUID
    public String getUUID() {
        String uuid = UUID.randomUUID().toString();
        // Removing the hyphens leaves 32 hex characters.
        uuid = uuid.replace("-", "");

        return uuid;
    }

    //生成本地图片
    public void createPNG(IViewHelper hlp , String bfileId) {
        String sdPath = Environment.getExternalStorageDirectory().getPath();
        File dir = new File(sdPath + "/welvetro/hippo/image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is named bfileId plus an upper-case ".PNG".
        String fileName = bfileId + ".PNG";
        fileName = dir.getPath() + "/" + fileName;

        //生成带图元的图片，设置宽和高
        Bitmap bm = hlp.snapshotWithShapes(1000,1000);
        hlp.savePNG(bm, fileName);
    }

    /**
     * 获取最小的x和最大的y组成的点
     */
    public DoublePoint getMinXYPoint(int Style,List ls){
        DoublePoint minPost = null;
        // An empty list yields (0,0).
        if(ls.size()<=0){
            minPost = new DoublePoint(0.0,0.0);
        }else {
            double x = ((DoublePoint) ls.get(0)).x,y = ((DoublePoint) ls.get(0)).y;
            for(int n=0;n<ls.size();n++){
                DoublePoint p = (DoublePoint) ls.get(n);
                // x and y are tracked independently, so the result need not be one of the points.
                // Example: (1,5) and (3,9) give (1,9).
                if(x >= p.x){
                    x = p.x;
                }
                if(y<= p.y){
                    y = p.y;
                }
            }
            // Style 81 halves y, so (1,9) becomes (1,4.5).
            if(Style==81){
                minPost = new DoublePoint(x,y/2);
            }else {
                minPost = new DoublePoint(x,y);
            }
        }
        return minPost;
    }

    public double getRotation2(DoublePoint p1,DoublePoint p2){
        // y is negated before atan2, so the result lies in (-π, π]. Example: p1 (0,0), p2 (1,1)
        // gives atan2(-1,1) = -π/4.
        double Sin = -1*p2.y-(-1*p1.y);
        double nCos = p2.x-p1.x;
        return Math.atan2(Sin,nCos);
    }

    /**
     * 计算p1到p2连线相对水平方向的角度（弧度，保留两位小数）
     */
    public double getRotation(DoublePoint p1,DoublePoint p2){
        // When p1.x equals p2.x, Ke is infinite, which is not below zero. Coincident points make a
        // = 0, and the method returns 0.0.
        double Ke = (p1.y-p2.y)/(p1.x-p2.x);
        // n2 is p2 shifted 100 along +x, so c is always 10000. The angle at p2 comes from the law
        // of cosines. Example: p1 (0,0), p2 (1,1) gives a = 2, b = 10202, (c+a-b)² / (4ca) = 0.5,
        // acos(0.7071) = 0.79.
        DoublePoint n2 = new DoublePoint(p2.x+100,p2.y);
        double b = Math.pow((n2.x-p1.x),2) + Math.pow(n2.y-p1.y,2);
        double c = Math.pow(n2.x - p2.x, 2) + Math.pow(n2.y - p2.y, 2);
        double a = Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2);
        double m_cos;
        if (c != 0 && a != 0) {
            // The square root of a square yields |cos|, so the angle after acos lies in [0, π/2].
            m_cos = Math.sqrt(Math.pow((c+a-b),2) / (4 * c * a));
            // The clamp keeps acos defined when rounding pushes the value just past 1.
            m_cos = m_cos > 1 ? 1 : (m_cos < -1 ? -1 : m_cos);
            m_cos = Math.acos(m_cos);
            BigDecimal bd = new BigDecimal(m_cos);
            m_cos = bd.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
            // A negative slope maps the angle to 2π minus it. For p2 (1,-1) the result is 6.2832 -
            // 0.79 = 5.4932. This step runs after rounding, so it is not limited to two decimals.
            if (Ke < 0) {
                if (m_cos < Math.PI) {
                    m_cos = 2 * Math.PI - m_cos;
                }
            } else {
                if (m_cos > Math.PI) {
                    m_cos = 2 * Math.PI - m_cos;
                }
            }
        } else {
            m_cos = 0.0;
        }
        return m_cos;
    }

    /**
     * 导出图片资料
     */
    public String exportImag(String[] imageInfo){
        String zipDir = "";
        String state = Environment.getExternalStorageState();
        // Without mounted external storage nothing is written and "" is returned.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            zipDir = toCreateText(imageInfo);
        }
        return zipDir;
    }

    /**
     * 导出图片数据Json文本
     * TXT文本图片的数据用Json来存放
     * 导出文件名称使用的是图片名称
     */
    public String toCreateText(String[] imageInfo){
        String fileName = "";
        if(imageInfo!=null){
            // imageInfo needs at least five entries, and [0] must be an integer string. This parse
            // runs outside the try.
            int mapId = Integer.valueOf(imageInfo[0]);
            String imageName = imageInfo[1];
            String imageUrl = imageInfo[2];
            String imageParam = imageInfo[3];
            String image_id = imageInfo[4];
            Map m = new HashMap();
            m.put("graphicId",mapId);
            m.put("graphicName",imageName);
            m.put("graphicContent",imageUrl);
            m.put("graphicParam",imageParam);
            m.put("image_id",image_id);
            String content = JSON.toJSONString(m);
            try {
                String sdPath = Environment.getExternalStorageDirectory().getPath();
                File dir = new File(sdPath + "/welvetro/hippo/zip");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String fileNames = imageName;
                fileNames = fileNames + "_export.txt";
                File f = new File(dir.getPath()+"/"+fileNames);
                f.createNewFile();
                FileWriter fw = new FileWriter(dir.getPath()+"/"+fileNames, false);  //false：表示覆盖写入 不追加
                BufferedWriter bufw = new BufferedWriter(fw);
                bufw.write(content);
                //刷新缓冲区把数据写入文件，
                bufw.flush();
                bufw.close();
                fw.close();
                // The zip name adds a "10kV-" prefix, unlike the text file name.
                fileName = dir.getPath()+"/10kV-"+imageName+"_export.zip";
                xmlZip(fileName,dir.getPath()+"/"+fileNames); //生成ZIP文件
            }catch (Exception e){
                e.printStackTrace();
                fileName = "";
            }
        }
        return fileName;
    }
    /**
     * 导入文件，读取zip中xml文件的内容
     * requestCode 11：返回包含<cellPhone10>的行，遇到<cellPhone>时返回"400"
     * requestCode 12：每行是否包含<json>决定返回值，最后一行为准
     */
    public String getImportPath(Context context,Uri uris,int requestCode){
        String tenPsr = "";
        String importPath = com.welvetro.hippo_10.component.UriPathUtils.getPath(context, uris);
        Log.d("path","地址："+importPath);
        // Any path containing ".zip" anywhere is accepted.
        if(importPath!=null && !"".equals(importPath) && importPath.contains(".zip")){
            try {
                ZipFile zipFile = new ZipFile(importPath);
                getZipFile(new File(importPath));
                InputStream bufStream = new BufferedInputStream(new FileInputStream(importPath));
                ZipInputStream zp = new ZipInputStream(bufStream);
                ZipEntry zipEntry;
                while ((zipEntry = zp.getNextEntry()) != null) {
                    if (!zipEntry.isDirectory()) {
                        // Entries are listed through the stream, but their content is read through
                        // zipFile by the same entry.
                        if(zipEntry.getName().contains(".xml")){
                            BufferedReader bf = new BufferedReader(new InputStreamReader(zipFile.getInputStream(zipEntry)));
                            String br = null;
                            while ((br = bf.readLine()) != null){
                                if(requestCode==11){
                                    // "<cellPhone10>" does not contain "<cellPhone>", so the two
                                    // checks are independent. The last matching line across all
                                    // xml entries is kept.
                                    if(br.contains("<cellPhone10>")){
                                        tenPsr = br;
                                    }
                                    // "400" is returned as soon as any line has "<cellPhone>",
                                    // even after earlier matches.
                                    if(br.contains("<cellPhone>")){
                                        return "400";
                                    }
                                }else if (requestCode==12){
                                    // Every line overwrites the result, so only the last line read
                                    // decides. Other requestCodes return "".
                                    tenPsr = br.contains("<json>") ? br : "";
                                }
                            }
                            bf.close();
                        }
                    }
                }
                zp.closeEntry();
            } catch (IOException e) {
                e.printStackTrace();
                tenPsr = "";
            }catch(Exception e){
                Toast.makeText(context, "导入失败！", Toast.LENGTH_SHORT).show();
                tenPsr = "";
            }
        }
        return tenPsr;
    }

    /** read zip file
     * @param zipFile
     * @return
     * @throws Exception
     */
    private static ZipArchiveInputStream getZipFile(File zipFile) throws Exception  {
        // Entry names are decoded as GBK.
        ZipArchiveInputStream is = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zipFile)), "GBK");
        return is;
    }

    /**
     * 检查选中图元的端点是否与其他设备相连，返回提示信息
     */
    public String checkNowPsr(String content, int uuidForId,Map shapes2){
        String message = "";
        // uuidForId 0 means nothing is selected, and the method returns "".
        if(uuidForId!=0){
            Map m_content = (Map) JSON.parse(content);
            Map shape_doc = (Map) m_content.get("shapedoc");
            Map shapes1 = (Map) shape_doc.get("shapes1");
            // Shapes are keyed "shape1" to "shapeN", with N read from "count".
            int count = Integer.parseInt(shapes1.get("count").toString());
            int forid = -1;//选中图元的id
            boolean isTq = false;
            DFFeederACLineSegment p3 = new DFFeederACLineSegment();
            String typePsr = "";
            String psrName = "";
            for(int n=0;n<count;n++){
                Map shape = (Map) shapes1.get("shape"+(n+1));
                // The cast requires the parsed id to be an Integer.
                forid = (int)shape.get("id");
                if(forid == uuidForId){
                    List points = (List) shape.get("points");
                    typePsr = shape.get("type").toString();
                    if("81".equals(typePsr)){
                        isTq = true;
                    }else {
                        // points is a flat x,y list, and only its first two points are used.
                        p3.setP1(new DoublePoint(Double.parseDouble(points.get(0).toString()),Double.parseDouble(points.get(1).toString())));
                        p3.setP2(new DoublePoint(Double.parseDouble(points.get(2).toString()),Double.parseDouble(points.get(3).toString())));
                    }
                    break;
                }
            }
            if(isTq){
                boolean isDistributStat = isDistrictFeeder(shapes1);
                if(!isDistributStat){
                    return "孤立出线，出线没有与任何设备相连接！\n";
                }
                return "";
            }else {
                boolean xualfeet = false;
                boolean xualast = false;

                for(int n=0;n<count;n++){
                    Map shape = (Map) shapes1.get("shape"+(n+1));
                    String typeForId = shape.get("type").toString();
                    int endId = (int)shape.get("id");
                    String uuidForP = "";
                    if(shape.get("uuid")==null){
                        uuidForP = "";
                    }else {
                        uuidForP = shape.get("uuid").toString();
                    }
                    if("81".equals(typeForId)||"55".equals(typeForId)||"66".equals(typeForId)||"67".equals(typeForId)||"80".equals(typeForId)||"801".equals(typeForId)||"82".equals(typeForId)||"83".equals(typeForId)||"84".equals(typeForId)){
                        // The selected shape only supplies its name. All other listed types are
                        // tested for contact.
                        if(forid==endId){
                            psrName = getPsrName(uuidForP,Integer.parseInt(typeForId),shapes2);
                        }else {
                            List pointsForEnd = (List) shape.get("points");
                            DFFeederACLineSegment p4 = new DFFeederACLineSegment();
                            // An odd-length point list leaves p4's endpoints unset.
                            if(pointsForEnd.size()%2==0){
                                p4.setP1(new DoublePoint(Double.parseDouble(pointsForEnd.get(0).toString()),Double.parseDouble(pointsForEnd.get(1).toString())));
                                p4.setP2(new DoublePoint(Double.parseDouble(pointsForEnd.get(2).toString()),Double.parseDouble(pointsForEnd.get(3).toString())));
                            }
                            boolean tag = false;
                            // For types 82, 83 and 84, only their first point is compared, passed
                            // as both ends.
                            if(!"82".equals(typeForId)&&!"83".equals(typeForId)&&!"84".equals(typeForId)){
                                tag = comparPsrPoint(1,p3.getP1(),p3.getP2(),p4.getP1(),p4.getP2());
                                if(tag){
                                    xualfeet = true;
                                }
                                tag = comparPsrPoint(2,p3.getP1(),p3.getP2(),p4.getP1(),p4.getP2());
                                if(tag){
                                    xualast = true;
                                }
                            }else {
                                tag = comparPsrPoint(1,p3.getP1(),p3.getP2(),p4.getP1(),p4.getP1());
                                if(tag){
                                    xualfeet = true;
                                }
                                tag = comparPsrPoint(2,p3.getP1(),p3.getP2(),p4.getP1(),p4.getP1());
                                if(tag){
                                    xualast = true;
                                }
                            }
                        }
                    }
                }
                // Types 55, 80 and 801 warn only when both ends are free. Types 66, 67, 82, 83 and
                // 84 check only xualfeet. Any other type yields "".
                if("55".equals(typePsr)){
                    if(!xualfeet && !xualast){
                        message = message + psrName+"两个端点都未连接设备"+"\n";
                    }
                }else if("66".equals(typePsr)){
                    if(!xualfeet){
                        message = message + psrName+"未连接设备"+"\n";
                    }
                }else if("67".equals(typePsr)){
                    if(!xualfeet){
                        message = message + psrName+"未连接设备"+"\n";
                    }
                }else if("80".equals(typePsr)||"801".equals(typePsr)){
                    if(!xualfeet && !xualast){
                        message = message + psrName+"两个端点都未连接设备"+"\n";
                    }
                }else if("82".equals(typePsr)||"84".equals(typePsr)||"83".equals(typePsr)){
                    if(!xualfeet){
                        message = message + psrName+"未连接设备"+"\n";
                    }
                }
                return message;
            }
        }else {
            return message;
        }
    }


    /**
     * 生成SpeedModePeopleInfo标签内容
     */
    private StringBuffer getSpeedInfo(String speedTime, SpeedModePeopleInfo smp) {
        // Tags are written in a fixed order with a newline after each. Null values appear as
        // "null".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<distr:speedModel>").append("\n");
        stringBuffer.append("<speedmodel:id>" + smp.getId() + "</speedmodel:id>").append("\n");
        stringBuffer.append("<speedmodel:name>" + smp.getName() + "</speedmodel:name>").append("\n");
        stringBuffer.append("<speedmodel:company>" + smp.getCompany() + "</speedmodel:company>").append("\n");
        stringBuffer.append("<speedmodel:speedTime>" + speedTime + "</speedmodel:speedTime>").append("\n");
        stringBuffer.append("</distr:speedModel>\n");
        return stringBuffer;
    }

}
