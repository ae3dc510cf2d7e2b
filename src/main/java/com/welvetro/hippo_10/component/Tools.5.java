package com.welvetro.hippo_10.component;

import com.alibaba.fastjson.JSON;
import com.welvetro.hippo_10.entitv.DFFeederACLineSegment;
import com.welvetro.hippo_10.entitv.DFOutLine;
import com.welvetro.hippo_10.entitv.DoublePoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds terminal and connectivity-node XML fragments by starting from the type-81 shape and
 * walking the devices whose end points match. The state is kept in fields: outLine_uuid and
 * outLineId must be set before getTerminalDate runs, and connectMap is filled as a side effect, so
 * one instance should serve one run at a time.
 */
public class Tools {
	private String outLineId;
	private String outLine_uuid;
	/**
	 * Maps each generated connectivity node id to the raw ids of the terminals written with that
	 * node, in write order.
	 */
	Map<String,List> connectMap = new HashMap<String,List>();
	
	/**
	 * 生成出线及其相连设备的端子和连接节点
	 * @param content 图形数据
	 * @param param 设备参数
	 * @return 生成的内容，无出线参数时为 null
	 */
	private StringBuffer getTerminalDate(String content,String param){
		// Reset first so connectMap only holds nodes from this run; the recursive calls add to
		// this same map.
		connectMap = new HashMap<String,List>();
		List list1 = new ArrayList();
		StringBuffer sb = new StringBuffer();
		Map contentMap = JSON.parseObject(content);
		Map paramMap = JSON.parseObject(param);
		Map shapedocMap = (Map)contentMap.get("shapedoc");
		Map shapes1 = (Map)shapedocMap.get("shapes1");
		Map outlineMap = new HashMap();
		int cnt = Integer.parseInt(shapes1.get("count").toString());
		// Shapes are keyed "shape1" to "shapeN" (1-based) with N under "count". Only the first
		// type-81 shape is used, and if none exists outlineMap stays empty.
		for (int i = 0; i < cnt; i++) {
			Map shape = (Map)shapes1.get("shape"+(i+1));
			int id = (int)shape.get("id");
			int outline_type = (int)shape.get("type");
			if(outline_type == 81){
				outlineMap = shape;
				break;
			}
		}
		// Device parameters are keyed by shape uuid. Without an entry for the outline uuid,
		// nothing is generated and null is returned.
		if(paramMap.get(outLine_uuid) != null){
			String outline_terminalRawid = ((Map)paramMap.get(outLine_uuid)).get("TERMINAL_RAWID").toString();
			String yearmonth = ((Map)paramMap.get(outLine_uuid)).get("OUTLINE_YEARMONTH").toString();
			String outline_name = ((Map)paramMap.get(outLine_uuid)).get("OUTLINE_NAME").toString();
			String outline_rawid = ((Map)paramMap.get(outLine_uuid)).get("OUTLINE_RAWID").toString();
			List list2 = (List)outlineMap.get("points");
			int count = list2.size();
			DFOutLine outline = new DFOutLine();
			// Only the first four values are read, whatever the length. For example, points
			// [10,20,30,20] give P1 (10,20) and P2 (30,20). An odd count leaves P1 and P2 unset.
			if(count%2 == 0){
				outline.setP1(new DoublePoint(Double.parseDouble(list2.get(0).toString()),Double.parseDouble(list2.get(1).toString())));
				outline.setP2(new DoublePoint(Double.parseDouble(list2.get(2).toString()),Double.parseDouble(list2.get(3).toString())));
			}
			// All devices that touch the outline share one node, which is created on the first
			// match only.
			String connectivity_node_id = "";
			for (int i = 0; i < cnt; i++) {
				Map shape = (Map)shapes1.get("shape"+(i+1));
				String type =shape.get("type").toString();
				if(!"81".equals(type)){
					String id = shape.get("id").toString();
					String _uuid = "";
					if(shape.get("uuid") == null){
						_uuid = "";
					}else{
						_uuid = shape.get("uuid").toString();
					}
					List list2_1 = (List)shape.get("points");
					DFFeederACLineSegment feed = new DFFeederACLineSegment();
					if(list2_1.size()%2 == 0){
						feed.setP1(new DoublePoint(Double.parseDouble(list2_1.get(0).toString()),Double.parseDouble(list2_1.get(1).toString())));
						feed.setP2(new DoublePoint(Double.parseDouble(list2_1.get(2).toString()),Double.parseDouble(list2_1.get(3).toString())));
						feed.setId(id);
						feed.setUuid(_uuid);
						feed.setYearmonth(yearmonth);
					}
					boolean flag1 = comparPsrPoint(1,feed.getP1(),feed.getP2(),outline.getP1(),outline.getP2());
					boolean flag2 = comparPsrPoint(2,feed.getP1(),feed.getP2(),outline.getP1(),outline.getP2());
					// When both flags are true, scanning stops. Terminals already written for
					// earlier shapes are kept, and later shapes are never checked.
					if(flag1 == true && flag2 == true){
						break;
					}else if(flag1 == true && flag2 == false){
						// In this branch, device types other than the listed ones get an empty
						// conductingEquipmentId.
						if("".equals(connectivity_node_id)){
							connectivity_node_id = getUUID();
						}
						Map map = (Map)paramMap.get(_uuid);
						String t1 = map.get("TERMINAL_RAWID1") == null ? "" : map.get("TERMINAL_RAWID1").toString();
						String t2 = map.get("TERMINAL_RAWID2") == null ? "" : map.get("TERMINAL_RAWID2").toString();
						String feed_rawid = "";
						if("55".equals(type)){
							feed_rawid = map.get("FEEDLINE_RAWID").toString();
						}else if("80".equals(type) || "801".equals(type)){
							feed_rawid = map.get("SWITCH_RAWID").toString();
						}else if("82".equals(type) || "84".equals(type)){
							feed_rawid = map.get("DISTRIBUTIONTRANSFORMER_RAWID").toString();
						}else if("83".equals(type)){
							feed_rawid = map.get("CAPACITORBANK_RAWID").toString();
						}
						sb.append("<distr:Terminal>").append("\n");
						sb.append("<dfcim:Naming.dfId>"+t1+"</dfcim:Naming.dfId>").append("\n");
						sb.append("<dfcim:Naming.name>Terminal1</dfcim:Naming.name>").append("\n");
						sb.append("<dfcim:Naming.aliasName></dfcim:Naming.aliasName>").append("\n");
						sb.append("<dfcim:Naming.pathName></dfcim:Naming.pathName>").append("\n");
						sb.append("<dfcim:Naming.description></dfcim:Naming.description>").append("\n");
						sb.append("<dfcim:Naming.dfHelperCode></dfcim:Naming.dfHelperCode>").append("\n");
						sb.append("<dfcim:Terminal.dfYearmonth>"+yearmonth+"</dfcim:Terminal.dfYearmonth>").append("\n");
						sb.append("<dfcim:Terminal.dfRawId>"+t1+"</dfcim:Terminal.dfRawId>").append("\n");
						sb.append("<dfcim:Terminal.connectivityNodeId>"+connectivity_node_id+"</dfcim:Terminal.connectivityNodeId>").append("\n");
						sb.append("<dfcim:Terminal.conductingEquipmentId>"+feed_rawid+"</dfcim:Terminal.conductingEquipmentId>").append("\n");
						sb.append("</distr:Terminal>").append("\n");
						list1.add(t1);
						Map psrMap = new HashMap();
						psrMap.put("type", type);
						psrMap.put("object", feed);
						List<String> preList = new ArrayList<String>();
						// Each branch starts a fresh visited list seeded with the outline id, so
						// different branches never see each other's devices.
						preList.add(outLineId);
						// Only types 55, 80 and 801 continue the walk, from their other end
						// (terminal 2, end index 2). The other matched types end the branch here.
						if("55".equals(type) || "80".equals(type) || "801".equals(type)){
							getFeedTopo(content, param, sb, t2, psrMap, preList, 2);
						}
					}else if(flag1 == false && flag2 == true){
						// When only the second flag is true, only types 55, 80 and 801 are linked.
						// They continue the walk from terminal 1.
						if("55".equals(type) || "80".equals(type) || "801".equals(type)){
							if("".equals(connectivity_node_id)){
								connectivity_node_id = getUUID();
							}
							Map map = (Map)paramMap.get(_uuid);
							String t1 = map.get("TERMINAL_RAWID1").toString();
							String t2 = map.get("TERMINAL_RAWID2").toString();
							String feed_rawid = "";
							if(map.get("FEEDLINE_RAWID") != null){
								feed_rawid = map.get("FEEDLINE_RAWID").toString();
							}
							sb.append("<distr:Terminal>").append("\n");
							sb.append("<dfcim:Naming.dfId>"+t2+"</dfcim:Naming.dfId>").append("\n");
							sb.append("<dfcim:Naming.name>Terminal2</dfcim:Naming.name>").append("\n");
							sb.append("<dfcim:Naming.aliasName></dfcim:Naming.aliasName>").append("\n");
							sb.append("<dfcim:Naming.pathName></dfcim:Naming.pathName>").append("\n");
							sb.append("<dfcim:Naming.description></dfcim:Naming.description>").append("\n");
							sb.append("<dfcim:Naming.dfHelperCode></dfcim:Naming.dfHelperCode>").append("\n");
							sb.append("<dfcim:Terminal.dfYearmonth>"+yearmonth+"</dfcim:Terminal.dfYearmonth>").append("\n");
							sb.append("<dfcim:Terminal.dfRawId>"+t2+"</dfcim:Terminal.dfRawId>").append("\n");
							sb.append("<dfcim:Terminal.connectivityNodeId>"+connectivity_node_id+"</dfcim:Terminal.connectivityNodeId>").append("\n");
							sb.append("<dfcim:Terminal.conductingEquipmentId>"+feed_rawid+"</dfcim:Terminal.conductingEquipmentId>").append("\n");
							sb.append("</distr:Terminal>").append("\n");
							list1.add(t2);
							Map psrMap = new HashMap();
							psrMap.put("type", type);
							psrMap.put("object", feed);
							List<String> preList = new ArrayList<String>();
							preList.add(outLineId);
							getFeedTopo(content, param, sb, t1, psrMap, preList, 1);
						}
					}
				}
			}
			// If no device matched, no outline terminal and no node are written, and the returned
			// buffer may be empty.
			if(!"".equals(connectivity_node_id)){
				sb.append("<distr:Terminal>").append("\n");
				sb.append("<dfcim:Naming.dfId>"+outline_terminalRawid+"</dfcim:Naming.dfId>").append("\n");
				sb.append("<dfcim:Naming.name>Terminal1</dfcim:Naming.name>").append("\n");
				sb.append("<dfcim:Naming.aliasName></dfcim:Naming.aliasName>").append("\n");
				sb.append("<dfcim:Naming.pathName></dfcim:Naming.pathName>").append("\n");
				sb.append("<dfcim:Naming.description></dfcim:Naming.description>").append("\n");
				sb.append("<dfcim:Naming.dfHelperCode></dfcim:Naming.dfHelperCode>").append("\n");
				sb.append("<dfcim:Terminal.dfYearmonth>"+yearmonth+"</dfcim:Terminal.dfYearmonth>").append("\n");
				sb.append("<dfcim:Terminal.dfRawId>"+outline_terminalRawid+"</dfcim:Terminal.dfRawId>").append("\n");
				sb.append("<dfcim:Terminal.connectivityNodeId>"+connectivity_node_id+"</dfcim:Terminal.connectivityNodeId>").append("\n");
				sb.append("<dfcim:Terminal.conductingEquipmentId>"+outline_rawid+"</dfcim:Terminal.conductingEquipmentId>").append("\n");
				sb.append("</distr:Terminal>").append("\n");
				list1.add(outline_terminalRawid);
				sb.append("<distr:ConnectivityNode>").append("\n");
				sb.append("<dfcim:Naming.dfId>"+connectivity_node_id+"</dfcim:Naming.dfId>").append("\n");
				sb.append("<dfcim:Naming.name>连接节点</dfcim:Naming.name>").append("\n");
				sb.append("<dfcim:Naming.aliasName></dfcim:Naming.aliasName>").append("\n");
				sb.append("<dfcim:Naming.pathName></dfcim:Naming.pathName>").append("\n");
				sb.append("<dfcim:Naming.description></dfcim:Naming.description>").append("\n");
				sb.append("<dfcim:Naming.dfHelperCode></dfcim:Naming.dfHelperCode>").append("\n");
				sb.append("<dfcim:ConnectivityNode.dfYearmonth>"+yearmonth+"</dfcim:ConnectivityNode.dfYearmonth>").append("\n");
				sb.append("<dfcim:ConnectivityNode.dfRawId>"+connectivity_node_id+"</dfcim:ConnectivityNode.dfRawId>").append("\n");
				sb.append("<dfcim:ConnectivityNode.MemberOf_EquipmentContainer dfId=''/>").append("\n");
				sb.append("<dfcim:ConnectivityNode.Terminals dfId='' />").append("\n");
				sb.append("</distr:ConnectivityNode>").append("\n");
				connectMap.put(connectivity_node_id, list1);
			}
			return sb;
		}else{
			return null;
		}
	}
	
	
	/**
	 * 递归生成与当前设备相连设备的端子和连接节点
	 * @param content 图形数据
	 * @param param 设备参数
	 * @param sb 输出内容
	 * @param tt 当前设备的端子编号
	 * @param psrMap 当前设备类型及对象
	 * @param preList 已处理的设备
	 * @param cnt 当前设备的端子序号
	 */
	private void getFeedTopo(String content,String param,StringBuffer sb,String tt,Map psrMap,List preList,int cnt){
		List list1 = new ArrayList();
		Map contentMap = JSON.parseObject(content);
		Map paramMap = JSON.parseObject(param);
		String nowType = psrMap.get("type").toString();
		DFFeederACLineSegment nowFeed = (DFFeederACLineSegment)psrMap.get("object");
		String id = nowFeed.getId();
		String uuid = nowFeed.getUuid();
		// The id is added before the size guard, so every call counts toward the limit, including
		// calls that do no work.
		preList.add(id);
		String yearmonth = nowFeed.getYearmonth();
		Map shapedocMap = (Map)contentMap.get("shapedoc");
		Map shapes1 = (Map)shapedocMap.get("shapes1");
		int shapeCount = Integer.parseInt(shapes1.get("count").toString());
		if(nowFeed != null){
			String connectivity_node_id = "";
			// The list is shared across the whole walk, which caps the total number of working
			// calls. For example, with count 5 and the outline id already present, calls that
			// bring the size to 2, 3, 4 and 5 run, and the next call stops.
			if(preList != null && preList.size() <= shapeCount){
				for (int i = 0; i < shapeCount ; i++) {
					Map shapeMap = (Map)shapes1.get("shape"+(i+1));
					String type = shapeMap.get("type").toString();
					String shapeid = shapeMap.get("id").toString();
					String _uuid = "";
					if(shapeMap.get("uuid") == null){
						_uuid = "";
					}else{
						_uuid = shapeMap.get("uuid").toString();
					}
					// The outline shape and the current device itself are skipped by id. Devices
					// visited earlier are not skipped here; only the size guard limits revisits.
					if(!"81".equals(type) && !id.equals(shapeid)){
						List feedPointList = (List)shapeMap.get("points");
						DFFeederACLineSegment f2 = new DFFeederACLineSegment();
						if(feedPointList.size()%2 == 0){
							f2.setP1(new DoublePoint(Double.parseDouble(feedPointList.get(0).toString()),Double.parseDouble(feedPointList.get(1).toString())));
							f2.setP2(new DoublePoint(Double.parseDouble(feedPointList.get(2).toString()),Double.parseDouble(feedPointList.get(3).toString())));
							f2.setId(shapeid);
							f2.setUuid(_uuid);
							f2.setYearmonth(yearmonth);
						}
						Map pmap = (Map)paramMap.get(_uuid);
						// Types 82, 84 and 83 count only for flag 1. They get terminal 1 and are
						// never walked further.
						if("82".equals(type) || "84".equals(type) || "83".equals(type)){
							int flag = comparPsrPoint(cnt,nowFeed.getP1(),nowFeed.getP2(),f2.getP1(),f2.getP2(),type,1);
							if(flag == 1){
								if("".equals(connectivity_node_id)){
									connectivity_node_id = getUUID();
								}
								String t1 = pmap.get("TERMINAL_RAWID1").toString();
								String former_rawid = "";
								if("82".equals(type) || "84".equals(type)){
									former_rawid = pmap.get("DISTRIBUTIONTRANSFORMER_RAWID").toString();
								}else if("83".equals(type)){
									former_rawid = pmap.get("CAPACITORBANK_RAWID").toString();
								}
								sb.append("<distr:Terminal>").append("\n");
								sb.append("<dfcim:Naming.dfId>"+t1+"</dfcim:Naming.dfId>").append("\n");
								sb.append("<dfcim:Naming.name>Terminal1</dfcim:Naming.name>").append("\n");
								sb.append("<dfcim:Naming.aliasName></dfcim:Naming.aliasName>").append("\n");
								sb.append("<dfcim:Naming.pathName></dfcim:Naming.pathName>").append("\n");
								sb.append("<dfcim:Naming.description></dfcim:Naming.description>").append("\n");
								sb.append("<dfcim:Naming.dfHelperCode></dfcim:Naming.dfHelperCode>").append("\n");
								sb.append("<dfcim:Terminal.dfYearmonth>"+yearmonth+"</dfcim:Terminal.dfYearmonth>").append("\n");
								sb.append("<dfcim:Terminal.dfRawId>"+t1+"</dfcim:Terminal.dfRawId>").append("\n");
								sb.append("<dfcim:Terminal.connectivityNodeId>"+connectivity_node_id+"</dfcim:Terminal.connectivityNodeId>").append("\n");
								sb.append("<dfcim:Terminal.conductingEquipmentId>"+former_rawid+"</dfcim:Terminal.conductingEquipmentId>").append("\n");
								sb.append("</distr:Terminal>").append("\n");
								list1.add(t1);
							}
						}else if("55".equals(type) || "80".equals(type) || "801".equals(type)){
							int flag = comparPsrPoint(cnt,nowFeed.getP1(),nowFeed.getP2(),f2.getP1(),f2.getP2(),type,1);
							// Flag 1 links the neighbour's terminal 1 and continues from its
							// terminal 2; flag 2 does the reverse. The neighbour's far terminal
							// becomes tt for the next call.
							if(flag != 0){
								if("".equals(connectivity_node_id)){
									connectivity_node_id = getUUID();
								}
								String t1 = pmap.get("TERMINAL_RAWID1").toString();
								String t2 = pmap.get("TERMINAL_RAWID2").toString();
								String tt_rawid = "";
								if("80".equals(type) || "801".equals(type)){
									tt_rawid = pmap.get("SWITCH_RAWID").toString();
								}else if("55".equals(type)){
									tt_rawid = pmap.get("FEEDLINE_RAWID").toString();
								}
								sb.append("<distr:Terminal>").append("\n");
								sb.append("<dfcim:Naming.dfId>"+(flag == 1 ? t1 : t2)+"</dfcim:Naming.dfId>").append("\n");
								sb.append("<dfcim:Naming.name>"+(flag == 1 ? "Terminal1" : "Terminal2")+"</dfcim:Naming.name>").append("\n");
								sb.append("<dfcim:Naming.aliasName></dfcim:Naming.aliasName>").append("\n");
								sb.append("<dfcim:Naming.pathName></dfcim:Naming.pathName>").append("\n");
								sb.append("<dfcim:Naming.description></dfcim:Naming.description>").append("\n");
								sb.append("<dfcim:Naming.dfHelperCode></dfcim:Naming.dfHelperCode>").append("\n");
								sb.append("<dfcim:Terminal.dfYearmonth>"+yearmonth+"</dfcim:Terminal.dfYearmonth>").append("\n");
								sb.append("<dfcim:Terminal.dfRawId>"+(flag == 1 ? t1 : t2)+"</dfcim:Terminal.dfRawId>").append("\n");
								sb.append("<dfcim:Terminal.connectivityNodeId>"+connectivity_node_id+"</dfcim:Terminal.connectivityNodeId>").append("\n");
								sb.append("<dfcim:Terminal.conductingEquipmentId>"+tt_rawid+"</dfcim:Terminal.conductingEquipmentId>").append("\n");
								sb.append("</distr:Terminal>").append("\n");
								list1.add(flag == 1 ? t1 : t2);
								Map ppMap = new HashMap();
								ppMap.put("type", type);
								ppMap.put("object", f2);
								// The recursion runs inline, so the neighbour's whole subtree is
								// written before this device's own terminal and node.
								getFeedTopo(content, param, sb, (flag == 1 ? t2 : t1), ppMap, preList, (flag == 1 ? 2 : 1));
							}
						}
					}
				}
				// 处理该设备
				Map pmap = (Map)paramMap.get(uuid);
				// Types outside the listed ones leave conductingEquipmentId empty.
				String tt_rawid = "";
				if("82".equals(nowType) || "84".equals(nowType)){
					tt_rawid = pmap.get("DISTRIBUTIONTRANSFORMER_RAWID").toString();
				}else if("83".equals(nowType)){
					tt_rawid = pmap.get("CAPACITORBANK_RAWID").toString();
				}else if("80".equals(nowType) || "801".equals(nowType)){
					tt_rawid = pmap.get("SWITCH_RAWID").toString();
				}else if("55".equals(nowType)){
					tt_rawid = pmap.get("FEEDLINE_RAWID").toString();
				}
				// The current device's terminal is always written. If no neighbour matched, its
				// connectivityNodeId is empty and no node follows.
				sb.append("<distr:Terminal>").append("\n");
				sb.append("<dfcim:Naming.dfId>"+tt+"</dfcim:Naming.dfId>").append("\n");
				// cnt is the end currently being matched, so it also names the terminal: 1 gives
				// Terminal1, otherwise Terminal2.
				sb.append("<dfcim:Naming.name>"+(cnt == 1 ? "Terminal1" : "Terminal2")+"</dfcim:Naming.name>").append("\n");
				sb.append("<dfcim:Naming.aliasName></dfcim:Naming.aliasName>").append("\n");
				sb.append("<dfcim:Naming.pathName></dfcim:Naming.pathName>").append("\n");
				sb.append("<dfcim:Naming.description></dfcim:Naming.description>").append("\n");
				sb.append("<dfcim:Naming.dfHelperCode></dfcim:Naming.dfHelperCode>").append("\n");
				sb.append("<dfcim:Terminal.dfYearmonth>"+yearmonth+"</dfcim:Terminal.dfYearmonth>").append("\n");
				sb.append("<dfcim:Terminal.dfRawId>"+tt+"</dfcim:Terminal.dfRawId>").append("\n");
				sb.append("<dfcim:Terminal.connectivityNodeId>"+connectivity_node_id+"</dfcim:Terminal.connectivityNodeId>").append("\n");
				sb.append("<dfcim:Terminal.conductingEquipmentId>"+tt_rawid+"</dfcim:Terminal.conductingEquipmentId>").append("\n");
				sb.append("</distr:Terminal>").append("\n");
				list1.add(tt);
				// 仅在找到相连设备时生成连接节点
				if(!"".equals(connectivity_node_id)){
					sb.append("<distr:ConnectivityNode>").append("\n");
					sb.append("<dfcim:Naming.dfId>"+connectivity_node_id+"</dfcim:Naming.dfId>").append("\n");
					sb.append("<dfcim:Naming.name>连接节点</dfcim:Naming.name>").append("\n");
					sb.append("<dfcim:Naming.aliasName></dfcim:Naming.aliasName>").append("\n");
					sb.append("<dfcim:Naming.pathName></dfcim:Naming.pathName>").append("\n");
					sb.append("<dfcim:Naming.description></dfcim:Naming.description>").append("\n");
					sb.append("<dfcim:Naming.dfHelperCode></dfcim:Naming.dfHelperCode>").append("\n");
					sb.append("<dfcim:ConnectivityNode.dfYearmonth>"+yearmonth+"</dfcim:ConnectivityNode.dfYearmonth>").append("\n");
					sb.append("<dfcim:ConnectivityNode.dfRawId>"+connectivity_node_id+"</dfcim:ConnectivityNode.dfRawId>").append("\n");
					sb.append("<dfcim:ConnectivityNode.MemberOf_EquipmentContainer dfId=''/>").append("\n");
					sb.append("<dfcim:ConnectivityNode.Terminals dfId='' />").append("\n");
					sb.append("</distr:ConnectivityNode>").append("\n");
					// Each call writes its own node, which joins tt with every neighbour matched
					// at that end.
					connectMap.put(connectivity_node_id, list1);
				}
			}
		}
	}
}
