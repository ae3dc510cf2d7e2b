package com.welvetro.hippo_10.component;

import android.app.Activity;
import android.os.Environment;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.welvetro.hippo_10.CadAMapUtil;
import com.welvetro.hippo_10.dao.GraphicsContent;
import com.welvetro.hippo_10.entitv.CheckInfo;
import com.welvetro.hippo_10.entitv.DFFeederACLineSegment;
import com.welvetro.hippo_10.entitv.DFOutLine;
import com.welvetro.hippo_10.entitv.DoublePoint;
import com.welvetro.hippo_10.entitv.FloatPoint;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import brimeria.touchvg.core.Point2d;

public class Tools {
	

	FloatPoint fp;
	DoublePoint dp1;
	DoublePoint dp2;
	//出线图元ID(唯一)
	private String outLineId;
	//出线图元UUID(唯一)
	private String outLine_uuid;

	
	private String loopMessage;


	/**
	 * 重新创建记录文件
	 */
	public void startRecord(){
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)){
			try {
				String path = Environment.getExternalStorageDirectory().getPath();
				File file = new File(path + "/welvetro/hippo/record");
				if(!file.exists()){
					file.mkdirs();
				}
				String fileName = "record.txt";
				File f = new File(file.getPath() + "/" + fileName);
				//删除旧记录后新建
				if(f.exists()){
					// Deleting and then recreating leaves an empty record.txt on every start. The
					// directories are created first so that createNewFile has a parent.
					f.delete();
				}
				if(!f.exists()){
					f.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 写入记录（内容当前未写入文件）
	 * @param content
	 */
	public void writeRecord(String content){
		int i = 0;
		String s = i + "-";
	}
	
	/**
	 * 坐标对比
	 * @param p1
	 * @param p2
	 * @return
	 */
	public boolean getPntFEqual(DoublePoint p1,DoublePoint p2){
		double f = 0.87;

		if(p1!=null&&p2!=null){
			if(p1.x!=null&&p2.x!=null&&p1.y!=null&&p2.y!=null){
				// Both axes are tested on their own against a tolerance of 0.87, inclusive: (0,0)
				// and (0.8,0.87) count as equal, while (0,0) and (0.88,0) do not. A null point or
				// a null coordinate gives false.
				if(Math.abs(p1.x-p2.x)<=f&&Math.abs(p1.y-p2.y)<=f){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 坐标对比
	 * @param d1
	 * @param d2
	 * @return
	 */
	public boolean getPntFEqualByXY(Double d1,Double d2){
		// Both values are unboxed here, so a null argument throws a NullPointerException instead
		// of returning false.
		double f = 0.87;
		if(Math.abs(d1-d2)<=f){
				return true;
		}

		return false;
	}
	/**
	 * 获得出线ID（唯一）
	 * @param content
	 * @return
	 */
	public String getOutLineId(String content){
		// The document is read as shapedoc.shapes1, where "count" gives N and the shapes sit under
		// the 1-based keys "shape1" to "shapeN". This returns "0" when no shape has type 81.
		Map shapedocMap = (Map) JSON.parse(content);
		shapedocMap = (Map) shapedocMap.get("shapedoc");
		Map shapes1 = (Map) shapedocMap.get("shapes1");
		int cnt = Integer.parseInt(shapes1.get("count").toString());
		int shape_id = 0;
		//获取出线ID（唯一）
		for(int i = 0;i<cnt;i++){
			Map shapeMap = (Map) shapes1.get("shape"+(i+1));
			int sid = (Integer) shapeMap.get("id");
			String _uuid = (shapeMap.get("uuid")==null)?"":shapeMap.get("uuid").toString();

			int type = (Integer)shapeMap.get("type");
			if(type==81){ 
				shape_id = sid;
				//获得当前出线UUID
				outLine_uuid = _uuid;
				break;
			}
		}
		return shape_id + "";
	}
	/**
	 * 拓扑检查
	 * @param content
	 * @param param
	 * @return
	 */
	public List getCheckTopoList(String content,Map param){
		List<CheckInfo> checkList = new ArrayList<CheckInfo>();
		Map shapedocMap = (Map) JSON.parse(content);
		//解析图形文档shapedoc
		shapedocMap =  (Map) shapedocMap.get("shapedoc");
		//解析图形文档shapes1
		Map shapes1 = (Map) shapedocMap.get("shapes1");
		//获取图形图元数量
		int count = Integer.parseInt(shapes1.get("count").toString());
		//获取图形图元作为出线
		String outline_name = "";
		String type = "";
		String id = "";
		String outline_uuid = "";
		List ountline_list = new ArrayList();
		for(int i = 0;i<count;i++){
			//获取每个图元
			Map shapeMap = (Map) shapes1.get("shape"+(i+1));
			type = shapeMap.get("type").toString();
			id = shapeMap.get("id").toString();
			List pointList = (List) shapeMap.get("points");
			// An even-length list needs at least four values. For an odd-length list, dp1, dp2 and
			// fp keep the values of the previous shape that was parsed.
			if(pointList.size() % 2 == 0){
				//获取图元起始点坐标
				dp1 = new DoublePoint(Double.parseDouble(pointList.get(0).toString()),Double.parseDouble(pointList.get(1).toString()));
				//获取图元结束点坐标
				dp2 = new DoublePoint(Double.parseDouble(pointList.get(2).toString()),Double.parseDouble(pointList.get(3).toString()));
				//获取图元起始点坐标
				fp = new FloatPoint(Float.parseFloat(pointList.get(0).toString()),Float.parseFloat(pointList.get(1).toString()));
			}
			if("81".equals(type)){
				outline_uuid = (shapeMap.get("uuid")==null)?"":shapeMap.get("uuid").toString();
				//获取全局出线图元ID（唯一）
				outLineId = id;
				//出线信息集合
				Map map = new HashMap();
				map.put("UUID", outline_uuid);
				map.put("ID", id);
				map.put("FP", fp);
				ountline_list.add(map);
			}
		}
		//获取出线名称
		outline_name = getPsrName(outline_uuid, 81, param);
		//判断是否有出线
		if(!"".equals(outline_uuid)){
			//多个出线判断
			if(ountline_list!=null&&ountline_list.size()>1){
				for(int i = 0;i<ountline_list.size();i++){
					Map map = (Map) ountline_list.get(i);
					String _uuid = map.get("UUID").toString();
					String _id = map.get("ID").toString();
					String _name = getPsrName(_uuid, 81, param);
					FloatPoint _dp1 = (FloatPoint) map.get("FP");
					CheckInfo cif = new CheckInfo(_id,"81",null,null,"多个出线，请删除一个！",_name,_dp1);
					checkList.add(cif);
				}
			}else{
				//判断是否有片区出线，排除片区出线
				if(!isDistrictFeeder(shapes1)){
					CheckInfo cif = new CheckInfo(outLineId,"81",dp1,dp2,"孤立出线，出线没有与任何设备相连接！",outline_name,fp);
					checkList.add(cif);
				}
			}

		}
		//获取馈线友好信息列表
		getFeedMsgList(shapes1, param, checkList);
		return checkList;
	}
	public boolean isDoubleOutline(List checkList){
		
		return false;
	}
	
	/**
	 * 获取馈线友好信息列表
	 * @param checkList
	 */
	public void getFeedMsgList(Map shapes1 , Map param, List<CheckInfo> checkList){
		String fc = "55";
		String fl = "80";
		String fl0 = "801";
		String jdx = "82";
		String swj = "84"; 
		String dbq = "83"; 
		String cl = "81";
		//获取图形图元数量
		int cnt = Integer.parseInt(shapes1.get("count").toString());
		// Each listed shape is compared with every other shape of a different id, so the cost
		// grows with the square of count.
		for(int i = 0;i < cnt;i++){
			Map shapeMap = (Map) shapes1.get("shape"+(i + 1));
			String type = shapeMap.get("type").toString();
			if(fc.equals(type)||fl.equals(type)
					||fl0.equals(type)
					||jdx.equals(type)||swj.equals(type)||dbq.equals(type)||cl.equals(type)){
				int feedId = (int) shapeMap.get("id");
				String _uuid = (shapeMap.get("uuid")==null)?"":shapeMap.get("uuid").toString();

				List feedPointList = (List) shapeMap.get("points");
				DFFeederACLineSegment feed = new DFFeederACLineSegment();
				if(feedPointList.size() % 2 == 0){
					feed.setP1(new DoublePoint(Double.parseDouble(feedPointList.get(0).toString()),
							Double.parseDouble(feedPointList.get(1).toString())));
					feed.setP2(new DoublePoint(Double.parseDouble(feedPointList.get(2).toString()),
							Double.parseDouble(feedPointList.get(3).toString())));

					dp1 = new DoublePoint(Double.parseDouble(feedPointList.get(0).toString()),Double.parseDouble(feedPointList.get(1).toString()));
					dp2 = new DoublePoint(Double.parseDouble(feedPointList.get(2).toString()),Double.parseDouble(feedPointList.get(3).toString()));
					fp = new FloatPoint(Float.parseFloat(feedPointList.get(0).toString()),Float.parseFloat(feedPointList.get(1).toString()));
				}
				boolean p1 = false;
				boolean p2 = false;
				for(int j = 0;j < cnt;j++){
					Map shape_J = (Map) shapes1.get("shape"+(j + 1));
					String type_J = shape_J.get("type").toString();

					int feedId_J = (int) shape_J.get("id");
					if(feedId != feedId_J){
						List feedPointList_J = (List) shape_J.get("points");
						DFFeederACLineSegment feed_J = new DFFeederACLineSegment();
						if(feedPointList_J.size() % 2 == 0){
							feed_J.setP1(new DoublePoint(Double.parseDouble(feedPointList_J.get(0).toString()),
									Double.parseDouble(feedPointList_J.get(1).toString())));
							feed_J.setP2(new DoublePoint(Double.parseDouble(feedPointList_J.get(2).toString()),
									Double.parseDouble(feedPointList_J.get(3).toString())));
						}
						// For these three types only the other shape's first point is compared; it
						// is passed as both of its ends.
						if(jdx.equals(type_J)||swj.equals(type_J)||dbq.equals(type_J)){
							//判断端点有无与设备相连接
							boolean p1_t = comparPsrPoint(1,feed.getP1(), feed.getP2(),feed_J.getP1(),feed_J.getP1());
							if(p1_t){
								p1 = true;
							}
							//判断端点有无与设备相连接
							boolean p2_t = comparPsrPoint(2,feed.getP1(), feed.getP2(),feed_J.getP1(),feed_J.getP1());
							if(p2_t){
								p2 = true;
							}
						}else{
							//判断端点有无与设备相连接
							boolean p1_t = comparPsrPoint(1,feed.getP1(), feed.getP2(),feed_J.getP1(),feed_J.getP2());
							if(p1_t){
								p1 = true;
							}
							//判断端点有无与设备相连接
							boolean p2_t = comparPsrPoint(2,feed.getP1(), feed.getP2(),feed_J.getP1(),feed_J.getP2());
							if(p2_t){
								p2 = true;
							}
						}
					}
				}
				String str = getPsrName(_uuid, Integer.parseInt(type), param);
				// Types 55, 80 and 801 must have both ends connected. Types 82, 83 and 84 are only
				// checked through p1, and a type-81 shape matches the outer filter but produces no
				// message here.
				if(fc.equals(type)){
					if((p1 && !p2) || (p2 && !p1)){
						CheckInfo cif = new CheckInfo(feedId + "",type + "",dp1,dp2,"一个端点未连接设备。",str,fp);
						checkList.add(cif);
					}else if((!p1 && !p2)){
						CheckInfo cif = new CheckInfo(feedId + "",type + "",dp1,dp2,"两个端点都未连接设备。",str,fp);
						checkList.add(cif);
					}
				}else if(fl.equals(type)||fl0.equals(type)){
					if((p1 && !p2) || (p2 && !p1)){
						CheckInfo cif = new CheckInfo(feedId + "",type + "",dp1,dp2,"一个端点未连接设备。",str,fp);
						checkList.add(cif);
					}else if((!p1 && !p2)){
						CheckInfo cif = new CheckInfo(feedId + "",type + "",dp1,dp2,"两个端点都未连接设备。",str,fp);
						checkList.add(cif);
					}
				}else if(jdx.equals(type)||swj.equals(type)){
					if(!p1){
						CheckInfo cif = new CheckInfo(feedId + "",type + "",dp1,dp2,"未连接设备。",str,fp);
						checkList.add(cif);
					}
				}else if(dbq.equals(type)){
					if(!p1){
						CheckInfo cif = new CheckInfo(feedId + "",type + "",dp1,dp2,"未连接设备。",str,fp);
						checkList.add(cif);
					}
				}
			}
		}
	}
	
	
	/**
	 * 环路检查
	 * @param content 图形内容
	 * @param message
	 * @param param
	 * @param checkList 检查结果列表
	 */
	public void checkCycleByTopoList(String content,String message,Map param,List<CheckInfo> checkList) {
		List<CheckInfo> newCheckList = new ArrayList<CheckInfo>();
		StringBuffer cksb = new StringBuffer();
		Map shapedocs = (Map) JSON.parseObject(content);
		Map shapedoc = (Map) shapedocs.get("shapedoc");
		Map shapes1 = (Map) shapedoc.get("shapes1");
		Map outlineMap = new HashMap();
		//获取图形图元数量
		int cnt = Integer.parseInt(shapes1.get("count").toString());
		// Only the first type-81 shape is used. With none, outlineMap stays empty and the points
		// lookup below is null, so size() throws.
		for(int i = 0;i < cnt;i++){
			Map shapeMap = (Map) shapes1.get("shape"+(i + 1));
			int sid = (int) shapeMap.get("id");
			int outline_type = (int) shapeMap.get("type");
			if(outline_type==81){
				outlineMap = shapeMap;
				String _outLineid = sid+"";
				break;
			}
		}
		List list = (List) outlineMap.get("points");
		int count = list.size();
		DFOutLine outline = new DFOutLine();
		if(count % 2 == 0){
			outline.setP1(new DoublePoint(Double.parseDouble(list.get(0).toString()),
					Double.parseDouble(list.get(1).toString())));
			outline.setP2(new DoublePoint(Double.parseDouble(list.get(2).toString()),
					Double.parseDouble(list.get(3).toString())));
		}
		for(int i = 0;i < cnt;i++){
			Map shapeMap = (Map) shapes1.get("shape"+(i + 1));
			String type = shapeMap.get("type").toString();
			String id = shapeMap.get("id").toString();
			if("55".equals(type)||"80".equals(type)||"801".equals(type)){
				List feedPointList = (List) shapeMap.get("points");
				DFFeederACLineSegment feed = new DFFeederACLineSegment();
				if(feedPointList.size() % 2 == 0){
					feed.setP1(new DoublePoint(Double.parseDouble(feedPointList.get(0).toString()),
							Double.parseDouble(feedPointList.get(1).toString())));
					feed.setP2(new DoublePoint(Double.parseDouble(feedPointList.get(2).toString()),
							Double.parseDouble(feedPointList.get(3).toString())));
					feed.setId(id);
				}
				//判断端点有无与设备相连接
				boolean p1 = comparPsrPoint(1,feed.getP1(), feed.getP2(),outline.getP1(),outline.getP2());
				//判断端点有无与设备相连接
				boolean p2 = comparPsrPoint(2,feed.getP1(), feed.getP2(),outline.getP1(),outline.getP2());
				// When a segment touches the outline at both ends, the scan stops and the shapes
				// after it are not examined.
				if(p1&&p2){
					//环路
					break;
				}else if(p1&&!p2){
					Map psrMap = new HashMap();
					psrMap.put("type", type);
					psrMap.put("object", feed);
					List preList = new ArrayList();
					preList.add(outLineId);
					// The end argument names the end to continue tracing from, which is the one
					// that is not on the outline.
					getCycleTopoList(content, preList, 2,psrMap,param,newCheckList);
				}else if(!p1&&p2){
					Map psrMap = new HashMap();
					psrMap.put("type", type);
					psrMap.put("object", feed);
					List preList = new ArrayList();
					preList.add(outLineId);
					getCycleTopoList(content, preList, 1,psrMap,param ,newCheckList);
				}else{
					//判断是否已添加环路消息
					if("".equals(loopMessage)){
						Map psrMap = new HashMap();
						psrMap.put("type", type);
						psrMap.put("object", feed);
						List preList = new ArrayList();
						getCycleTopoList(content, preList, 2,psrMap,param,newCheckList);
					}
				}
			}
		}
		// Only the first loop finding is passed to the caller's list.
		if(newCheckList!=null&&newCheckList.size()>0){
			CheckInfo cki = newCheckList.get(0);
			checkList.add(cki);
		}
		
	}
	/**
	 * This is a depth-first trace. preList is one shared list that is never trimmed, so ids added
	 * on one branch stay visible to later branches. cnt selects which end of the current segment
	 * to match.
	 */
	public void getCycleTopoList(String content,List preList,int cnt ,Map psrMap ,Map param,List<CheckInfo> checkList) {
		Map shapedocs = (Map) JSON.parseObject(content);
		String type = psrMap.get("type").toString();
		DFFeederACLineSegment nowFeed = (DFFeederACLineSegment) psrMap.get("object");
		//获取线路ID(唯一)
		String id = nowFeed.getId();
		//将当前线段 ID加入preList 判断是否为环路
		preList.add(id);
		nowFeed.getYearmonth();
		Map shapedoc = (Map) shapedocs.get("shapedoc");
		Map shapes1 = (Map) shapedoc.get("shapes1");
		//获取图形图元数量
		int count = Integer.parseInt(shapes1.get("count").toString());
		// The size bound caps the recursion depth at the shape count. Because the id is added
		// before this check, every call adds at least one id.
		if(nowFeed!=null&&preList.size()<=count){
			for(int i = 0;i<count;i++){
				//获取每个图元
				Map shapeMap = (Map) shapes1.get("shape"+(i+1));
				type = shapeMap.get("type").toString();
				String shapeid = shapeMap.get("id").toString();
				String _uuid = (shapeMap.get("uuid")==null)?"":shapeMap.get("uuid").toString();

				if(id.equals(shapeid)){
					continue;
				}
				List feedPointList = (List) shapeMap.get("points");
				DFFeederACLineSegment f2 = new DFFeederACLineSegment();
				if(feedPointList.size() % 2 == 0){
					f2.setP1(new DoublePoint(Double.parseDouble(feedPointList.get(0).toString()),
							Double.parseDouble(feedPointList.get(1).toString())));
					f2.setP2(new DoublePoint(Double.parseDouble(feedPointList.get(2).toString()),
							Double.parseDouble(feedPointList.get(3).toString())));
					f2.setId(shapeid);
					f2.setUuid(_uuid);
					dp1 = new DoublePoint(Double.parseDouble(feedPointList.get(0).toString()),Double.parseDouble(feedPointList.get(1).toString()));
					dp2 = new DoublePoint(Double.parseDouble(feedPointList.get(2).toString()),Double.parseDouble(feedPointList.get(3).toString()));
					fp = new FloatPoint(Float.parseFloat(feedPointList.get(0).toString()),Float.parseFloat(feedPointList.get(1).toString()));

				}
				// Only shapes of type 81, 55 or 801 carry the trace onward.
				if("81".equals(type)||"55".equals(type)||"801".equals(type)){
					int flag = comparPsrPoint(cnt, nowFeed.getP1(),nowFeed.getP2(), f2.getP1(),f2.getP2(), type, 0);
					if(flag!=0){
						int cntT;
						// Reaching an id already on the path is treated as a loop. It is recorded
						// only while checkList is empty, so at most one loop entry is written, and
						// the call returns without looking at the remaining shapes.
						if(preList.contains(shapeid)) {
							if(checkList!=null&&checkList.size()==0){
								String name = getPsrName(_uuid, Integer.parseInt(type), param);
								CheckInfo cif = new CheckInfo(shapeid + "",type + "",dp1,dp2,"与所连接设备形成环路。",name,fp);
								checkList.add(cif);
								loopMessage = name + "与所连接设备形成环路！\n";
							}
							return;
						}else{
							Map ppMap = new HashMap();
    								ppMap.put("type", type);
    								ppMap.put("object",  f2);
    								// A match on end 1 of the next segment continues the trace
    								// from its end 2, and any other nonzero flag continues from
    								// end 1.
    								cntT = (flag==1)? 2: 1; 
    								getCycleTopoList(content,preList,cntT,ppMap,param,checkList);
						}
					}else{
						continue;
					}
				}
			}
		}else{
			return;
		}
	}



	
	/**
	 * 根据图元ID获取图元UUID
	 * @param content 图形内容
	 * @param id 图元ID
	 * @return 图元UUID，未找到时为空串
	 */
	public String getSymbolUuid(String content,int id){
		// Returns "" when no shape has this id or when the matching shape has no uuid.
		Map shapedocs = (Map) JSON.parse(content);
		Map shapedoc = (Map) shapedocs.get("shapedoc");
		Map shapes1 = (Map) shapedoc.get("shapes1");
		Map shapes2 = new LinkedHashMap();
		//获取图形图元数量
		int cnt = Integer.parseInt(shapes1.get("count").toString());
		String uuid = "";
		for(int i = 0;i<cnt;i++){
			Map shapeMap = (Map) shapes1.get("shape"+(i+1));
			int sid = (int) shapeMap.get("id");
			if(sid==id){
				uuid = (shapeMap.get("uuid")==null)?"":shapeMap.get("uuid").toString();
				break;
			}else{
				continue;
			}
		}
		return uuid;
	}
	/**
	 * 生成当前线路Zip文件并返回zip完全地址
	 * @param graphic
	 * @param content
	 * @param activity
	 * @param param
	 * @param gisJson
	 * @return
	 */
	public String getAppZipFileByGis(GraphicsContent graphic,String content,Activity activity,String param,String gisJson){
		String returnStr = "";
		// This must run before toCreateExcle, because getOutLineId sets outLine_uuid, which is the
		// key toCreateExcle looks up in param.
		outLineId = getOutLineId(content);
		String sdCardStatus = Environment.getExternalStorageState(); 
		if(Environment.MEDIA_MOUNTED.equals(sdCardStatus)){
			//生成Zip包
			returnStr = toCreateExcle(graphic,content,activity,param,gisJson);
		}
		return returnStr;
	}
	/**
	 * 生成当前线路Zip文件
	 */
	private String toCreateExcle(GraphicsContent gs,String content,Activity activity,String param,String gisJson){
		String zipFileName = "";
		Map paramMap = (Map) JSON.parseObject(param);
		if(paramMap==null){
			return zipFileName;
		}else{
			// param must hold an entry under the outline uuid that has DISTLINE_NAME; if it does
			// not, a NullPointerException is thrown before the try block.
			Map distlineMap = (Map) paramMap.get(outLine_uuid);
			String distline_name = distlineMap.get("DISTLINE_NAME").toString();
			String gis_path = createGisExcel(distline_name,content,param,gisJson);
			try {
				String path = Environment.getExternalStorageDirectory().getPath();
				File zipF = new File(path + "/welvetro/hippo/zip");
				if(!zipF.exists()){
					zipF.mkdirs();
				}
				// For a line named A this gives "<external storage>/welvetro/hippo/zip/10kV-A.zip".
				// Any exception during zipping makes the method return "".
				zipFileName = zipF.getPath()+"/10kV-" + distline_name + ".zip";

				xmlZip(zipFileName, gis_path);
			} catch (Exception e) {
				e.printStackTrace();
				zipFileName = "";
			}
			return zipFileName;
		}
		
		
	}
	/**
	 * 生成gis坐标信息
	 * @param content
	 * @param mapUtil
	 * @return
	 */
	public String getGisJson(String content,CadAMapUtil mapUtil){
		Map shapedocs = (Map) JSON.parse(content);
		Map shapedoc =  (Map) shapedocs.get("shapedoc");
		Map shapes1 = (Map) shapedoc.get("shapes1");
		//获取图形图元数量
		int cnt = Integer.parseInt(shapes1.get("count").toString());
		Map gis_map = new ArrayMap();
		for(int i = 0;i<cnt;i++){
			Map shapeMap = (Map) shapes1.get("shape"+(i+1));
			// Every shape must have a uuid and at least four point values. Shapes that share a
			// uuid overwrite each other's entry.
			String uuid = shapeMap.get("uuid").toString();
			
			List points = (List) shapeMap.get("points");
			DoublePoint dp1 = new DoublePoint(Double.parseDouble(points.get(0).toString()),Double.parseDouble(points.get(1).toString()));
			DoublePoint dp2 = new DoublePoint(Double.parseDouble(points.get(2).toString()),Double.parseDouble(points.get(3).toString()));
			// The map conversion works on float copies of the coordinates, so the result has float
			// precision.
			Point2d p1 = new Point2d(Float.parseFloat(points.get(0).toString()),Float.parseFloat(points.get(1).toString()));
			Point2d p2 = new Point2d(Float.parseFloat(points.get(2).toString()),Float.parseFloat(points.get(3).toString()));
			if(p1!=null&&p2!=null&&mapUtil!=null){
				LatLng ll1 = mapUtil.calc_o_p_geo(p1);
				LatLng ll2 = mapUtil.calc_o_p_geo(p2);
				// The format is "lat1,lng1;lat2,lng2", one pair for each end of the shape.
				String gisStr = ll1.latitude+","+ll1.longitude+";"+ll2.latitude+","+ll2.longitude;
				gis_map.put(uuid, gisStr);
			}
			
		}
		String str = "";
		if(gis_map!=null&&gis_map.size()>0){
			// An empty map, including the case where mapUtil is null, gives "" instead of "{}".
			str = com.alibaba.fastjson.JSON.toJSONString(gis_map);
		}
		return str;
	}

}
