package com.welvetro.hippo_10.component;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.welvetro.hippo_10.dao.GraphicsContent;
import com.welvetro.hippo_10.entitv.DFFeederACLineSegment;
import com.welvetro.hippo_10.entitv.DoublePoint;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tools {
	private String outLine_uuid;
	private String outLineId;
	StringBuffer graphNodes = new StringBuffer();

	private StringBuffer getCellPhoneDate(GraphicsContent gs) {
		int graphicId = gs.getId();
		String graphicName = gs.getName();
		String graphicContent = gs.getContent();
		String graphicParam = gs.getParam();
		String image_id = gs.getImage_id();
		String state = gs.getState();

		Map<String, Object> map_json = new HashMap<String, Object>();
		map_json.put("graphicId", graphicId);
		map_json.put("graphicName", graphicName);
		map_json.put("graphicContent", graphicContent);
		map_json.put("graphicParam", graphicParam);
		map_json.put("image_id", image_id);
		map_json.put("state", state);
		// One graphic becomes one line of JSON wrapped in <cellPhone10> tags.
		String str = JSON.toJSONString(map_json);
		StringBuffer sb = new StringBuffer();
		sb.append("<cellPhone10>");
		sb.append(str);
		sb.append("</cellPhone10>\n");
		return sb;

	}

	public Intent email(String zipFileName) {
		final File file = new File(zipFileName);

		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("application/octet-stream");
		// The attachment is passed as a file Uri of the given path, typed as generic binary.
		email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		return email;
	}

	private StringBuffer getGraphDate(String content, String param) {
		// 生成建模线条回显数据
		double scale = 1;
		StringBuffer sb = new StringBuffer();
		sb.append("<graph:nodes>").append("\n");
		Map shapedoc_map = JSON.parseObject(content);
		Map param_map = JSON.parseObject(param);

		// 设备shape遍历
		Map shapes = (Map) shapedoc_map.get("shapedoc");
		Map shapes1 = (Map) shapes.get("shapes1");
		// 设备总数
		int cnt = Integer.parseInt(shapes1.get("count").toString());
		for (int i = 0; i < cnt; i++) {

			// Shapes are keyed "shape1" to "shapeN", 1-based, with N taken from "count". A missing
			// key throws NullPointerException.
			Map shape_i = (Map) shapes1.get("shape" + (i + 1));
			int type_i = Integer.parseInt(shape_i.get("type").toString());
			String shapeId = shape_i.get("id").toString();

			// 获取shape的uuid,对应paramentermap中的key
			String k1_i = "";
			if (shape_i.get("uuid") == null) {
				k1_i = "";
			} else {
				k1_i = shape_i.get("uuid").toString();
			}

			// FEEDLINE_RAWID(55), SWITCH_RAWID(80, 801),
			// DISTRIBUTIONTRANSFORMER_RAWID(82, 84), CAPACITORBANK_RAWID(83),
			// OUTLINE_RAWID(81), WIREPOLE_RAWID(68)
			String psrId = "";
			// Each typed branch needs param_map to hold an object under k1_i containing the named
			// RAWID. Otherwise toString() on null throws. Types not listed keep psrId empty.
			if (type_i == 55) {
				psrId = ((Map) param_map.get(k1_i)).get("FEEDLINE_RAWID").toString();
			} else if (type_i == 80 || type_i == 801) {
				psrId = ((Map) param_map.get(k1_i)).get("SWITCH_RAWID").toString();
			} else if (type_i == 82 || type_i == 84) {
				psrId = ((Map) param_map.get(k1_i)).get("DISTRIBUTIONTRANSFORMER_RAWID").toString();
			} else if (type_i == 83) {
				psrId = ((Map) param_map.get(k1_i)).get("CAPACITORBANK_RAWID").toString();
			} else if (type_i == 81) {
				psrId = ((Map) param_map.get(k1_i)).get("OUTLINE_RAWID").toString();
			} else if (type_i == 68) {
				psrId = ((Map) param_map.get(k1_i)).get("WIREPOLE_RAWID").toString();
			}

			// shape的坐标点列表
			List points_j = (List) shape_i.get("points");

			// 画布点位置
			DoublePoint p1 = new DoublePoint(Double.parseDouble(points_j.get(0).toString()),
					Double.parseDouble(points_j.get(1).toString()));
			DoublePoint p2 = new DoublePoint(Double.parseDouble(points_j.get(2).toString()),
					Double.parseDouble(points_j.get(3).toString()));

			// 获取旋转角度
			double t_angle = getRotation2(p1, p2);

			List shape_dpList = new ArrayList();
			shape_dpList.add(p1);
			shape_dpList.add(p2);

			String symbol_id = getUUID();

			// 1.生成shape对应的设备

			sb.append("<graph:node id='");
			sb.append(symbol_id + "' ");
			sb.append(" type='symbol' ");
			sb.append(" psr-id='");
			sb.append(psrId + "' ");

			sb.append(" symbol-id='");
			if (type_i == 55) {
				sb.append("548A58D4D4BAF604B53E54D1FB35CC4B'");
				sb.append(" symbol-type='DFDistributionACLineSegment' ");
				
			} else if (type_i == 801) {
				sb.append("FCD826393EA694B2611C82DC0C29EA6A'");
				sb.append(" symbol-type='DFBreaker' ");
			} else if (type_i == 80) {
				sb.append("838A7F83F241DD7E52C382D83D628083'");
				sb.append(" symbol-type='DFBreaker' ");
			} else if (type_i == 82) {
				sb.append("7A050106440982EC335382F6243A1F34'");
				sb.append(" symbol-type='PUBLIC' ");
			} else if (type_i == 84) {
				sb.append("5AFBD8E7F19DE7EAE1889CE31999C3F3'");
				sb.append(" symbol-type='PRIVATE' ");
			} else if (type_i == 83) {
				sb.append("683E55DFE6D2F1BB3153915107CC000E'");
				sb.append(" symbol-type='PARALLEL_CONNECTION' ");

			} else if (type_i == 81) {
				sb.append("B57E1ECCFFE04209CC7E5BE2F16C500D'");
				sb.append(" symbol-type='' ");
			}

			sb.append(" parent-id='' ");

			
			
			// Line types 81 and 55 are placed by location, with scale 0 and empty connectivity.
			// All other types take the reverse: empty location, scale 1, and connectivity set to
			// p1. The three type checks below must stay in step.
			if(type_i == 81 || type_i == 55) {
				sb.append(" location-x='");
				sb.append((p1.x * scale) + "' ");
				sb.append(" location-y='");
				// The canvas y axis runs opposite to the output, so every y is negated. For
				// example, p1=(10,20) writes location-x='10.0' and location-y='-20.0'.
				sb.append((p1.y * -1 * scale) + "' ");
			}else {
				sb.append(" location-x=''");
				sb.append(" location-y=''");
			}
			
			sb.append(" rotation-angle='");
			sb.append(t_angle + "' ");
			
			if(type_i == 81 || type_i == 55) {
				sb.append(" scale-x='0' ");
				sb.append(" scale-y='0' ");				
			}else {
				sb.append(" scale-x='1' ");
				sb.append(" scale-y='1' ");
			}
						
			sb.append(" label-text='' ");
			sb.append(" width='0' ");
			sb.append(" height='0' ");
			
			if(type_i == 81 || type_i == 55) {
				sb.append(" connectivity-x='' ");
				sb.append(" connectivity-y='' ");
			}else {
				sb.append(" connectivity-x='");
				sb.append((p1.x * scale) + "' ");
				sb.append(" connectivity-y='");
				sb.append((p1.y * -1 * scale) + "' ");
			}

			
			sb.append(" is-drag-create='0' ");

			sb.append(" point-list='");
			// The second point is stored relative to p1, with y negated. For example, p1=(10,20)
			// and p2=(40,5) give "0,0;30.0,15.0". Since scale is 1, the values are unchanged but
			// print as doubles.
			sb.append("0,0;" + ((p2.x - p1.x) * scale) + "," + (((p2.y * -1) - (p1.y * -1)) * scale) + "' >");
			sb.append("\n");

			Map terminals_i = (Map) param_map.get(k1_i);
			sb.append("<graph:terminals>\n");
			// Types 55, 80 and 801 carry two terminals. Type 81 reads TERMINAL_RAWID instead of
			// TERMINAL_RAWID1. Any unlisted type reads TERMINAL_RAWID1 from the same param object.
			if (type_i == 55 || type_i == 80 || type_i == 801) {
				String t_id1 = terminals_i.get("TERMINAL_RAWID1").toString();
				String t_id2 = terminals_i.get("TERMINAL_RAWID2").toString();
				sb.append("<graph:terminal id='" + t_id1 + "' " + "group-name=\"Terminal1\"  />\n");
				sb.append("<graph:terminal id='" + t_id2 + "' " + "group-name=\"Terminal2\"  />\n");
				sb.append("</graph:terminals>\n ");
				sb.append("<graph:custom-style><![CDATA[[{\"key\":\"visual.graphlet.draw.color.alpha\",\"value\":\"1\"},{\"key\":\"visual.graphlet.background.color.alpha\",\"value\":\"1\"},{\"key\":\"visual.graphlet.font.color.alpha\",\"value\":\"1\"}]]]></graph:custom-style>\n");
			} else if (type_i == 81) {
				String t_id = terminals_i.get("TERMINAL_RAWID").toString();
				sb.append("<graph:terminal id='" + t_id + "' " + "group-name=\"Terminal1\"  />\n");
				sb.append("</graph:terminals>\n ");
				sb.append("<graph:custom-style><![CDATA[[{\"key\":\"visual.graphlet.draw.color\",\"value\":\"008000\"},{\"key\":\"visual.graphlet.draw.color.alpha\",\"value\":\"1\"},{\"key\":\"visual.graphlet.background.color.alpha\",\"value\":\"1\"},{\"key\":\"visual.graphlet.font.color.alpha\",\"value\":\"1\"}]]]></graph:custom-style>\n");
			} else if (type_i == 68 || type_i == 608 || (type_i == 200) || (type_i == 201) || (type_i == 202)
					|| (type_i == 203) || (type_i == 204)) {

			} else {
				String t_id = terminals_i.get("TERMINAL_RAWID1").toString();
				sb.append("<graph:terminal id='" + t_id + "' " + "group-name=\"Terminal1\"  />\n");
				sb.append("</graph:terminals>\n ");
				sb.append("<graph:custom-style><![CDATA[[{\"key\":\"visual.graphlet.draw.color.alpha\",\"value\":\"1\"},{\"key\":\"visual.graphlet.background.color.alpha\",\"value\":\"1\"},{\"key\":\"visual.graphlet.font.color.alpha\",\"value\":\"1\"}]]]></graph:custom-style>\n");
			}
			sb.append("</graph:node>").append("\n");

			// 生成shape的二次图符显示
			sb.append("<graph:node id='");
			sb.append(getUUID() + "' ");
			sb.append(" type='parameter' ");
			sb.append(" psr-id='");
			sb.append(psrId + "' ");
			sb.append(" symbol-id=''");
			sb.append(" symbol-type=''");
			sb.append(" parent-id='");
			sb.append(symbol_id + "' ");
			
			sb.append(" path-name='' ");
			
			sb.append(" location-x=''");
			sb.append(" location-y=''");
			
			sb.append(" rotation-angle='0' ");
			sb.append(" scale-x='1' ");
			sb.append(" scale-y='1' ");			
			
			sb.append(" label-text='' ");
			sb.append(" width='0' ");
			sb.append(" height='0' ");
			
			sb.append(" point-list='' ");
			
			sb.append(" connectivity-x='' ");
			sb.append(" connectivity-y='' ");
			
			sb.append(" is-drag-create='0'  >");

			sb.append("</graph:node>").append("\n");
		}
		sb.append("</graph:nodes>").append("\n");

		return sb;
	}

	// 拓扑算法
	private void getGraphDateTopo(String content, String param) {
		// 生成建模线条回显数据

		graphNodes.append("<graph:nodes>").append("\n");
		Map shapedoc_map = JSON.parseObject(content);
		Map param_map = JSON.parseObject(param);

		// 设备shape遍历
		Map shapes = (Map) shapedoc_map.get("shapedoc");
		Map shapes1 = (Map) shapes.get("shapes1");
		// 设备总数
		int cnt = Integer.parseInt(shapes1.get("count").toString());

		// outLine_uuid and outLineId must be set before this runs. The first is a key in param,
		// and the second is a shape number.
		Map outLine_terminals_i = (Map) param_map.get(outLine_uuid);
		String outLinePsrId = outLine_terminals_i.get("OUTLINE_RAWID").toString();

		Map m = (Map) shapes1.get("shape" + (Integer.parseInt(outLineId)));
		DFFeederACLineSegment outline = new DFFeederACLineSegment();
		List<String> preList = new ArrayList<String>();
		preList.add(outLineId);
		for (int i = 0; i < cnt; i++) {
			Map shape = (Map) shapes1.get("shape" + (i + 1));
			int type = Integer.parseInt(shape.get("type").toString());
			// Only the first shape of type 81 is taken as the outline. Its points are set only
			// when their count is even.
			if (type == 81) {
				List list = (List) shape.get("points");
				int l_s = list.size();
				if (l_s % 2 == 0) {
					outline.setP1(
							new DoublePoint(Double.parseDouble(list.get(0).toString()), Double.parseDouble(list.get(1).toString())));
					outline.setP2(
							new DoublePoint(Double.parseDouble(list.get(2).toString()), Double.parseDouble(list.get(3).toString())));
					outline.setId(outLineId);
					outline.setType(81);
				}
				break;
			}

		}

		// The outline is written first, with no parent, so every later node can attach to it.
		makeGraphNode(outline, param, null, 0);

		for (int i = 0; i < cnt; i++) {
			Map shape = (Map) shapes1.get("shape" + (i + 1));
			String type = shape.get("type").toString();
			String id = shape.get("id").toString();
			List feed_list = (List) shape.get("points");
			DFFeederACLineSegment feed = new DFFeederACLineSegment();

			if (feed_list.size() % 2 == 0) {
				feed.setP1(new DoublePoint(Double.parseDouble(feed_list.get(0).toString()),
						Double.parseDouble(feed_list.get(1).toString())));
				feed.setP2(new DoublePoint(Double.parseDouble(feed_list.get(2).toString()),
						Double.parseDouble(feed_list.get(3).toString())));
				feed.setId(id);
				feed.setType(Integer.parseInt(type));
			}

			// 线条是否靠近侧线线条
			boolean comp1 = comparPsrPoint(1, feed.getP1(), feed.getP2(), outline.getP1(), outline.getP2());
			boolean comp2 = comparPsrPoint(2, feed.getP1(), feed.getP2(), outline.getP1(), outline.getP2());

			if ("55".equals(type) || "80".equals(type) || "801".equals(type)) {
				if (comp1 && comp2) {
					// 两个点都满足时结束遍历
					break;
				} else if (comp1 && !comp2) {
					// 靠近第一个点，表示馈线的第一个点作为主点，连接侧线线条后，算法递归处理后续馈线
					preList.add(id);
					makeGraphNode(feed, param, outline, 1);
					makeGraphNodes(feed, content, param, preList, 2);
				} else if (!comp1 && comp2) {
					// 靠近第二个点，表示馈线的第二个点作为主点，连接侧线线条后，算法递归处理后续馈线
					preList.add(id);
					makeGraphNode(feed, param, outline, 2);
					makeGraphNodes(feed, content, param, preList, 1);
				}
			} else {
				if (("83".equals(type) || "82".equals(type) || "84".equals(type))) {
					// 处理馈线以外的设备
					if (comp1 && comp2) {
						// 既靠近第一个点，也靠近第二个点，无需处理
					} else if (comp1 && !comp2) {
						// 靠近第一个点不靠近第二个点，连接侧线线条后，算法结束
						preList.add(id);
						makeGraphNode(outline, param, outline, 1);
					} else if (!comp1 && comp2) {
						// 不靠近第一个点靠近第二个点，连接侧线线条后，算法结束
						preList.add(id);
						makeGraphNode(outline, param, outline, 2);
					}
				}
			}
		}

		// preList always holds outLineId, so it is never empty. Shapes the walk never reached are
		// written unattached.
		if (preList != null && preList.size() > 0 && preList.size() != cnt) {
			for (int i = 0; i < cnt; i++) {
				Map shape = (Map) shapes1.get("shape" + (i + 1));
				int type = Integer.parseInt(shape.get("type").toString());
				String id = shape.get("id").toString();

				if (!preList.contains(id)) {
					List list = (List) shape.get("points");
					int l_s = list.size();
					if (l_s % 2 == 0) {
						DFFeederACLineSegment feed = new DFFeederACLineSegment();
						feed.setP1(new DoublePoint(Double.parseDouble(list.get(0).toString()),
								Double.parseDouble(list.get(1).toString())));
						feed.setP2(new DoublePoint(Double.parseDouble(list.get(2).toString()),
								Double.parseDouble(list.get(3).toString())));
						feed.setId(id);
						feed.setType(type);
						makeGraphNode(feed, param, null, 0);
					}
				}
			}
		}

		graphNodes.append("</graph:nodes>").append("\n");
	}

	// 递归处理后续设备拓扑
	public void makeGraphNodes(DFFeederACLineSegment feed, String content, final String param, List preList,
			final int t_cnt) {
		// 生成建模线条回显数据
		Map shapedoc_map = JSON.parseObject(content);
		Map param_map = JSON.parseObject(param);

		// 设备shape遍历
		Map shapes = (Map) shapedoc_map.get("shapedoc");
		Map shapes1 = (Map) shapes.get("shapes1");
		// 设备总数
		int cnt = Integer.parseInt(shapes1.get("count").toString());

		String feedLineId = feed.getId();
		int feedLineType = feed.getType();

		DoublePoint feedLineP1 = feed.getP1();
		DoublePoint feedLineP2 = feed.getP2();

		for (int i = 0; i < cnt; i++) {
			Map shape = (Map) shapes1.get("shape" + (i + 1));
			int type = Integer.parseInt(shape.get("type").toString());
			String id = shape.get("id").toString();

			// preList is shared across the whole recursion. An id is added before recursing into
			// it, so no shape is visited twice and the depth never exceeds the shape count.
			if (!preList.contains(id) && !id.equals(feedLineId)) {

				List list = (List) shape.get("points");
				DFFeederACLineSegment f2 = new DFFeederACLineSegment();

				if (list.size() % 2 == 0) {
					f2.setP1(
							new DoublePoint(Double.parseDouble(list.get(0).toString()), Double.parseDouble(list.get(1).toString())));
					f2.setP2(
							new DoublePoint(Double.parseDouble(list.get(2).toString()), Double.parseDouble(list.get(3).toString())));
					f2.setId(id);
					f2.setType(type);
				}

				int comp1 = comparPsrPoint(t_cnt, feedLineP1, feedLineP2, f2.getP1(), f2.getP2(), type + "", 1);

				if (comp1 != 0) {
					preList.add(id);
					makeGraphNode(f2, param, feed, t_cnt);
					// Only line-like types (55, 80, 801) extend the walk. Other devices end their
					// branch once drawn.
					if (type == 55 || type == 80 || type == 801) {
						int cc = 1;
						// A result of 1 means f2 met the previous feeder at its first end, so the
						// walk continues from its second end. Any other non-zero result continues
						// from the first end.
						if (comp1 == 1) {
							cc = 2;
						} else {
							cc = 1;
						}
						makeGraphNodes(f2, content, param, preList, cc);
					}
				}
			}
		}
	}

}
