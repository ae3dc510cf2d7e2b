package com.welvetro.hippo_10.component;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.welvetro.hippo_10.entitv.DFDistlineInfo;
import com.welvetro.hippo_10.entitv.DFFeederACLineSegment;
import com.welvetro.hippo_10.entitv.DFOutLine;
import com.welvetro.hippo_10.entitv.DoublePoint;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import brimeria.touchvg.IViewHelper;

/**
 * loopMessage and outLineId are shared by checkCycleByTopo and its recursion, so one instance runs
 * one cycle check at a time.
 */
public class Tools {
	private String loopMessage;
	private String outLineId;

	// 获取图纸上设备属性名称
	public String getPropertyByDraw(int sp_type,Map paramMap,String feedlineNo, IViewHelper hlp, String content) {
		String displayText = "";	//默认显示属性
		Map jsonMap = (Map) JSON.parse(content);
		Map shapedocMap = (Map) jsonMap.get("shapedoc");
		Map shapes1 = (Map) shapedocMap.get("shapes1");
		// Shapes are stored under the keys "shape1" to "shapeN", where N is "count", so the keys
		// are 1-based.
		int cnt = Integer.parseInt(shapes1.get("count").toString());

		if(sp_type==65591){
			//(出线设备)
			if(feedlineNo!=null&&!("".equals(feedlineNo))){
				displayText = feedlineNo+"/50m";
			}else{
				displayText = "50m";
			}
		}else if(sp_type == 65602){
			//(表箱)
			List idsList = new ArrayList();
			for(int i=0;i<cnt;i++){
				Map shape = (Map) shapes1.get("shape"+(i+1));
				int id = (int) shape.get("id");
				String uuid;
				if(shape.get("uuid")==null){
					uuid = "";
				}else {
					uuid = shape.get("uuid").toString();
				}
				String type = shape.get("type").toString();
				if("66".equals(type)){
					idsList.add(uuid);
				}
			}
			int temp = 0;
			if(idsList!=null&&idsList.size()>0){
				for(int j=0;j<idsList.size();j++){
					String id = idsList.get(j).toString();
					// paramMap is keyed by shape uuid. Every collected uuid needs an entry here,
					// or m is null.
					Map m = (Map) paramMap.get(id);
					if(m.get("METERBOX_NAME")!=null){
						String name = m.get("METERBOX_NAME").toString();
						String names[] = name.split("表箱");
						// split drops trailing empty strings, so a length of 2 means exactly one
						// marker followed by text. Text before the marker is ignored: "A表箱5"
						// counts as 5. A digit suffix beyond int range makes parseInt throw.
						if(names.length==2&&isNumeric(names[1])){
							int t = Integer.parseInt(names[1]);
							if(temp<t){
								temp = t;
							}
						}
					}
				}
			}
			// Names "表箱3" and "表箱7" give "表箱8(0)". With no numbered names the label is "表箱1(0)".
			displayText = "表箱"+(temp+1)+"(0)";
		}else if(sp_type == 65603){
			//(用户)
			List idsList = new ArrayList();
			for(int i=0;i<cnt;i++){
				Map shape = (Map) shapes1.get("shape"+(i+1));
				int id = (int) shape.get("id");
				String uuid;
				if(shape.get("uuid")==null){
					uuid = "";
				}else {
					uuid = shape.get("uuid").toString();
				}
				String type = shape.get("type").toString();
				if("67".equals(type)){
					idsList.add(uuid);
				}
			}
			int temp = 0;
			if(idsList!=null&&idsList.size()>0){
				for(int j=0;j<idsList.size();j++){
					String id = idsList.get(j).toString();
					Map m = (Map) paramMap.get(id);
					if(m.get("CUSTOMER_NAME")!=null){
						String name = m.get("CUSTOMER_NAME").toString();
						String names[] = name.split("用户");
						if(names.length==2&&isNumeric(names[1])){
							int t = Integer.parseInt(names[1]);
							if(temp<t){
								temp = t;
							}
						}
					}
				}
			}
			displayText = "用户"+(temp+1);
		}else if(sp_type == 65604){
			//(电杆)
			List idsList = new ArrayList();
			for(int i=0;i<cnt;i++){
				Map shape = (Map) shapes1.get("shape"+(i+1));
				int id = (int) shape.get("id");
				String uuid;
				if(shape.get("uuid")==null){
					uuid = "";
				}else {
					uuid = shape.get("uuid").toString();
				}
				String type = shape.get("type").toString();
				if("68".equals(type)){
					idsList.add(uuid);
				}
			}
			int temp = 0;
			if(idsList!=null&&idsList.size()>0){
				for(int j=0;j<idsList.size();j++){
					String id = idsList.get(j).toString();
					Map m = (Map) paramMap.get(id);
					if(m.get("WIREPOLE_NAME")!=null){
						String name = m.get("WIREPOLE_NAME").toString();
						String names[] = name.split("电杆");
						if(names.length==2&&isNumeric(names[1])){
							int t = Integer.parseInt(names[1]);
							if(temp<t){
								temp = t;
							}
						}
					}
				}
			}
			displayText = "电杆"+(temp+1);
		}else if(sp_type == 65616||sp_type == 66337){
			//(开关)
			List idsList = new ArrayList();
			for(int i=0;i<cnt;i++){
				Map shape = (Map) shapes1.get("shape"+(i+1));
				int id = (int) shape.get("id");
				String uuid;
				if(shape.get("uuid")==null){
					uuid = "";
				}else {
					uuid = shape.get("uuid").toString();
				}
				String type = shape.get("type").toString();
				// Both switch sp_types collect shapes of type 80 and 801, so they share one
				// numbering.
				if("80".equals(type)||"801".equals(type)){
					idsList.add(uuid);
				}
			}
			int temp = 0;
			if(idsList!=null&&idsList.size()>0){
				for(int j=0;j<idsList.size();j++){
					String id = idsList.get(j).toString();
					Map m = (Map) paramMap.get(id);
					if(m.get("SWITCH_NAME")!=null){
						String name = m.get("SWITCH_NAME").toString();
						String names[] = name.split("开关");
						if(names.length==2&&isNumeric(names[1])){
							int t = Integer.parseInt(names[1]);
							if(temp<t){
								temp = t;
							}
						}
					}
				}
			}
			displayText = "开关"+(temp+1);
		}else if(sp_type == 65619){
			//(电容器)
			List idsList = new ArrayList();
			for(int i=0;i<cnt;i++){
				Map shape = (Map) shapes1.get("shape"+(i+1));
				int id = (int) shape.get("id");
				String uuid;
				if(shape.get("uuid")==null){
					uuid = "";
				}else {
					uuid = shape.get("uuid").toString();
				}
				String type = shape.get("type").toString();
				if("83".equals(type)){
					idsList.add(uuid);
				}
			}
			int temp = 0;
			if(idsList!=null&&idsList.size()>0){
				for(int j=0;j<idsList.size();j++){
					String id = idsList.get(j).toString();
					Map m = (Map) paramMap.get(id);
					if(m.get("CAPACITORBANK_NAME")!=null){
						String name = m.get("CAPACITORBANK_NAME").toString();
						String names[] = name.split("电容器");
						if(names.length==2&&isNumeric(names[1])){
							int t = Integer.parseInt(names[1]);
							if(temp<t){
								temp = t;
							}
						}
					}
				}
			}
			displayText = "电容器"+(temp+1);
		}else if(sp_type == 65618){
			//(配变)
			List idsList = new ArrayList();
			for(int i=0;i<cnt;i++){
				Map shape = (Map) shapes1.get("shape"+(i+1));
				int id = (int) shape.get("id");
				String uuid;
				if(shape.get("uuid")==null){
					uuid = "";
				}else {
					uuid = shape.get("uuid").toString();
				}
				String type = shape.get("type").toString();
				if("82".equals(type)){
					idsList.add(uuid);
				}
			}
			int temp = 0;
			if(idsList!=null&&idsList.size()>0){
				for(int j=0;j<idsList.size();j++){
					String id = idsList.get(j).toString();
					Map m = (Map) paramMap.get(id);
					if(m.get("DISTRIBUTIONTRANSFORMER_NAME")!=null){
						String name = m.get("DISTRIBUTIONTRANSFORMER_NAME").toString();
						// Transformer names are numbered by the text after "变压器".
						String names[] = name.split("变压器");
						if(names.length==2&&isNumeric(names[1])){
							int t = Integer.parseInt(names[1]);
							if(temp<t){
								temp = t;
							}
						}
					}
				}
			}
			displayText = "变压器"+(temp+1);
		}

		return displayText;
	}

	public boolean isNumeric(String str){
		// matches() requires the whole string to be ASCII digits. The star also accepts the empty
		// string.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if( !isNum.matches() ){
			return false;
		}
		return true;
	}

	/**
	 * 用于更改图纸中的出线/进线颜色
	 */
	public String replaceColor(String graphicContent) {
		//将出线颜色0xa800ff00或0xff00ff00替换成0xa8008081
		if(graphicContent.contains("0xa800ff00")){
			graphicContent = graphicContent.replace("0xa800ff00", "0xa8008081");
		}
		if(graphicContent.contains("0xff00ff00")){
			graphicContent = graphicContent.replace("0xff00ff00", "0xa8008081");
		}
		//将进线颜色0xffffff00替换成0xffff9900
		if(graphicContent.contains("0xffffff00")){
			graphicContent = graphicContent.replace("0xffffff00", "0xffff9900");
		}
		return graphicContent;
	}


	/**
	 * 检查拓扑图是否有环路
	 * @param content 当前图纸内容
	 * @return 环路检测信息
	 */
	public String checkCycleByTopo(String content,String message,Map param) {
		// Cleared at every call. An empty loopMessage means no loop has been found yet, and the
		// scan below checks for that before starting a search from an unconnected line.
		loopMessage = "";
		StringBuffer tempContent = new StringBuffer();
		Map jsonObj = (Map) JSON.parseObject(content);
		Map shapedocMap = (Map) jsonObj.get("shapedoc");
		Map shapes1 = (Map) shapedocMap.get("shapes1");
		Map outlineMap = new HashMap();
		int cnt = Integer.parseInt(shapes1.get("count").toString());
		// Takes the first shape of type 81 as the outline. If the drawing has none, outlineMap
		// stays empty and points is null.
		for(int i=0;i<cnt;i++){
			Map shape = (Map) shapes1.get("shape"+(i+1));
			int sid = (int) shape.get("id");
			int outline_type = (int) shape.get("type");
			if(outline_type==81){
				outlineMap = shape;
				String sidText = sid+"";
				break;
			}
		}
		List list = (List) outlineMap.get("points");
		int count = list.size();
		DFOutLine outline = new DFOutLine();
		// points is a flat list x1,y1,x2,y2,... and only the first two pairs are used. For
		// example, [0,0,10,5] gives P1(0,0) and P2(10,5). An odd count leaves P1 and P2 unset.
		if(count%2==0){
			outline.setP1(new DoublePoint(Double.parseDouble(list.get(0).toString()),
					Double.parseDouble(list.get(1).toString())));
			outline.setP2(new DoublePoint(Double.parseDouble(list.get(2).toString()),
					Double.parseDouble(list.get(3).toString())));
		}
		for(int i=0;i<cnt;i++){
			Map shape = (Map) shapes1.get("shape"+(i+1));
			String type = shape.get("type").toString();
			String id = shape.get("id").toString();
			String uuid;
			if(shape.get("uuid")==null){
				uuid = "";
			}else {
				uuid = shape.get("uuid").toString();
			}
			if("55".equals(type)||"80".equals(type)||"801".equals(type)){
				//找拓扑关系中与进出线重合的线
				List feedPointList = (List) shape.get("points");
				DFFeederACLineSegment feed = new DFFeederACLineSegment();
				if(feedPointList.size()%2==0){
					feed.setP1(new DoublePoint(Double.parseDouble(feedPointList.get(0).toString()),
							Double.parseDouble(feedPointList.get(1).toString())));
					feed.setP2(new DoublePoint(Double.parseDouble(feedPointList.get(2).toString()),
							Double.parseDouble(feedPointList.get(3).toString())));
					feed.setId(id);
					feed.setUuid(uuid);
				}
				boolean flag1 = comparPsrPoint(1,feed.getP1(),feed.getP2(),outline.getP1(),outline.getP2());
				boolean flag2 = comparPsrPoint(2,feed.getP1(),feed.getP2(),outline.getP1(),outline.getP2());
				//点1与进出线点相接而点2不相接（或者反之），则直接找另一个点;
				if(flag1&&flag2){
					//两个点都重合，结束查找
					break;
				}else if(flag1&&!flag2){
					Map psrMap = new HashMap();
					psrMap.put("type",type);
					psrMap.put("object",feed);
					List preList = new ArrayList();
					preList.add(outLineId);
					getCycleTopo(content,preList,2,psrMap,param);
				}else if(!flag1&&flag2){
					Map psrMap = new HashMap();
					psrMap.put("type",type);
					psrMap.put("object",feed);
					List preList = new ArrayList();
					preList.add(outLineId);
					getCycleTopo(content,preList,1,psrMap,param);
				}else{
					//两个点都不重合
					if("".equals(loopMessage)){
						//还没找到环路，继续查找；
						Map psrMap = new HashMap();
						psrMap.put("type",type);
						psrMap.put("object",feed);
						List preList = new ArrayList();
						//上一个设备没有，需要重新添加
						getCycleTopo(content,preList,2,psrMap,param);
					}
				}
			}
		}
		// Only the last loop message is appended, because each detected loop replaces loopMessage.
		message += loopMessage;
		return message;
	}

	/**
	 * 传入点数、上一次连接及当前设备对象信息，递归查找相连设备并检测环路；
	 * @param cnt 判断点的个数，1或2
	 * @param preList 上一次连接设备及当前设备
	 * @param psrMap 当前设备的类型和对象；
	 */
	public void getCycleTopo(String content,List preList, int cnt, Map psrMap, Map param) {
		Map contentMap = JSON.parseObject(content);
		String type = psrMap.get("type").toString();
		DFFeederACLineSegment nowFeed = (DFFeederACLineSegment) psrMap.get("object");
		String id = nowFeed.getId();
		// preList is the same list object in every recursive branch, and entries are never
		// removed. So it holds every shape visited in this search, not only the current path.
		preList.add(id);
		nowFeed.getYearmonth();
		Map shapedocMap = (Map) contentMap.get("shapedoc");
		Map shapes1 = (Map) shapedocMap.get("shapes1");
		int shapeCount = Integer.parseInt(shapes1.get("count").toString());//获取图形数量；
		// Stops the recursion once more ids are recorded than the drawing has shapes, which bounds
		// the depth even if no repeat is ever detected.
		if(nowFeed!=null&&preList.size()<=shapeCount){
			//根据当前线id，找到下一条符合点的设备（包括与出线连接的设备）
			for(int i=0;i<shapeCount;i++){
				Map shapeMap = (Map) shapes1.get("shape"+(i+1));
				String type2 = shapeMap.get("type").toString();
				String shapeid = shapeMap.get("id").toString();
				String uuid;
				if(shapeMap.get("uuid")==null){
					uuid = "";
				}else {
					uuid = shapeMap.get("uuid").toString();
				}
				if(id.equals(shapeid)){
					continue;
				}
				List feedPointList = (List) shapeMap.get("points");
				DFFeederACLineSegment f2 = new DFFeederACLineSegment();
				if(feedPointList.size()%2==0){
					f2.setP1(new DoublePoint(Double.parseDouble(feedPointList.get(0).toString()),
							Double.parseDouble(feedPointList.get(1).toString())));
					f2.setP2(new DoublePoint(Double.parseDouble(feedPointList.get(2).toString()),
							Double.parseDouble(feedPointList.get(3).toString())));
					f2.setId(shapeid);
					f2.setUuid(uuid);
				}
				// Only shapes of type 81, 55 and 801 count as neighbours. Type 80 can start a
				// search in checkCycleByTopo but is never reached from here.
				if("81".equals(type2)||"55".equals(type2)||"801".equals(type2)){
					// A flag of 0 means the two shapes share no matching point, so this shape is
					// skipped.
					int flag = comparPsrPoint(cnt,nowFeed.getP1(),nowFeed.getP2(),f2.getP1(),f2.getP2(),type2,0);
					if(flag==0){
						continue;
					}else{
						if(preList.contains(shapeid)){
							String name = getPsrName(uuid,Integer.parseInt(type2),param);
							loopMessage = name + "与所连接设备形成环路！\n";
							// This return leaves only this level. The callers keep looping, and a
							// later loop found elsewhere overwrites loopMessage.
							return;
						}else{
							//找到重合线，直接继续去找，并把标志中状态取反，相当于用另一个点去找；
							Map ppMap = new HashMap();
							ppMap.put("type",type2);
							ppMap.put("object",f2);
							// The matched end is now joined, so the search continues from the
							// other end: a flag of 1 passes 2, and a flag of 2 passes 1.
							getCycleTopo(content,preList,(flag==1?2:1),ppMap,param);
						}
					}
				}else{
					continue;
				}
			}
		}
		return;
	}


	/**
	 * Writes a transformer ledger to <external storage>/welvetro/hippo/excel/<distline_name>.xlsx
	 * and returns that path. It returns "" when storage is not mounted or when any step throws.
	 */
	public String createExcel(String distline_name, List<DFDistlineInfo> list) {
		String state = Environment.getExternalStorageState();
		WritableWorkbook book = null;
		// "mounted" is the value of Environment.MEDIA_MOUNTED.
		if("mounted".equals(state)){
			try{
				String dir = Environment.getExternalStorageDirectory().getPath();
				String path = dir+"/welvetro/hippo/excel";
				File file = new File(path);
				if (!file.exists()) {
					file.mkdirs();
				}
				String filename = distline_name + ".xlsx";
				File f  = new File(file.getPath()+"/"+filename);
				book  = Workbook.createWorkbook(f);
				WritableSheet sheet = book.createSheet("配变台账", 0);
				WritableFont font = new WritableFont(WritableFont.createFont("宋体"), 11,WritableFont.BOLD);
				WritableCellFormat format = new WritableCellFormat(font);
				format.setAlignment(Alignment.CENTRE);
				format.setVerticalAlignment(VerticalAlignment.CENTRE);
				// Row 0 holds the headers, so data rows start at row 1.
				Label label1 = new Label(0,0,"线路名称",format);
				Label label2 = new Label(1,0,"配变名称",format);
				Label label3 = new Label(2,0,"编号",format);
				Label label4 = new Label(3,0,"型号",format);
				sheet.addCell(label1);
				sheet.setColumnView(0,50);
				sheet.addCell(label2);
				sheet.setColumnView(1,50);
				sheet.addCell(label3);
				sheet.setColumnView(2,50);
				sheet.addCell(label4);
				sheet.setColumnView(3,50);
				if(list!=null&&list.size()>0){
					WritableFont font1 = new WritableFont(WritableFont.createFont("宋体"), 11,WritableFont.NO_BOLD);
					WritableCellFormat format1 = new WritableCellFormat(font1);
					format1.setAlignment(Alignment.CENTRE);
					format1.setVerticalAlignment(VerticalAlignment.CENTRE);
					for(int i=0;i<list.size();i++){
						DFDistlineInfo ci = list.get(i);
						String name = ci.getName();
						String pbname = ci.getPbname();
						String bh = ci.getBh();
						String model = ci.getModel();
						Label label_1 = new Label(0,i+1,name,format1);
						Label label_2 = new Label(1,i+1,pbname,format1);
						Label label_3 = new Label(2,i+1,bh,format1);
						Label label_4 = new Label(3,i+1,model,format1);
						sheet.addCell(label_1);
						sheet.addCell(label_2);
						sheet.addCell(label_3);
						sheet.addCell(label_4);
					}
				}
				// The cells reach the file only on write(), and close() must follow it.
				book.write();
				book.close();
				return file.getPath()+"/"+filename;
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return "";
	}
}
