package com.welvetro.hippo_10.component;

import com.alibaba.fastjson.JSON;
import com.welvetro.hippo_10.entitv.DFFeederACLineSegment;
import com.welvetro.hippo_10.entitv.DFOutLine;
import com.welvetro.hippo_10.entitv.DoublePoint;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects graph XML across calls: graphNodes accumulates one node element per makeGraphNode call,
 * and connectMap maps a connectivity node id to its terminal ids.
 */
public class Tools
{
  private String outLine_uuid;
  StringBuffer graphNodes = new StringBuffer();

  Map<String, List> connectMap = new HashMap();

  /**
   * Appends one graph:node element for a shape. param is a JSON object keyed by the shape id as a
   * string, and the entry must hold the rawid key for the shape's type; otherwise a
   * NullPointerException follows.
   */
  public void makeGraphNode(DFFeederACLineSegment feed, String param, DFFeederACLineSegment feed2, int cnt)
  {
    // Scale factor for every coordinate written below; for example, x = 12.5 becomes location-x
    // 62.5.
    int k = 5;

    Map paramMap = (Map)JSON.parseObject(param);
    String feedlinetId = feed.getId()+"";
    int type = feed.getType();
    String feedline_terminalRawid = "";
    if (type == 55) {
      feedline_terminalRawid = ((Map)paramMap.get(feedlinetId)).get("FEEDLINE_RAWID").toString();
    }
    else if (type == 80||type == 801) {
      feedline_terminalRawid = ((Map)paramMap.get(feedlinetId)).get("SWITCH_RAWID").toString();
    }
    else if ((type == 82)||(type==84)) {
      feedline_terminalRawid = ((Map)paramMap.get(feedlinetId)).get("DISTRIBUTIONTRANSFORMER_RAWID").toString();
    }
    else if (type == 83) {
      feedline_terminalRawid = ((Map)paramMap.get(feedlinetId)).get("CAPACITORBANK_RAWID").toString();
    }
    else if (type == 81) {
      feedline_terminalRawid = ((Map)paramMap.get(feedlinetId)).get("OUTLINE_RAWID").toString();
    }

    DoublePoint p1 = feed.getP1();
    DoublePoint p2 = feed.getP2();

    double rotation = getRotation(p1, p2);

    this.graphNodes.append("<graph:node id='");
    this.graphNodes.append(getUUID() + "' ");
    this.graphNodes.append(" type='symbol' ");
    this.graphNodes.append(" psr-id='");
    this.graphNodes.append(feedline_terminalRawid + "' ");
    this.graphNodes.append(" symbol-id='");

    // symbol id and symbol type depend on the shape type
    if (type == 55) {
      this.graphNodes.append("548A58D4D4BAF604B53E54D1FB35CC4B'");
      this.graphNodes.append(" symbol-type='DFDistributionACLineSegment' ");
    }
    else if (type == 801)
    {
        this.graphNodes.append("FCD826393EA694B2611C82DC0C29EA6A'");
        this.graphNodes.append(" symbol-type='DFBreaker' ");
    }
    else if(type==80){
       this.graphNodes.append("838A7F83F241DD7E52C382D83D628083'");
       this.graphNodes.append(" symbol-type='DFBreaker' ");
     }
     else if ((type == 82))
      {
        this.graphNodes.append("7A050106440982EC335382F6243A1F34'");
        this.graphNodes.append(" symbol-type='PUBLIC' ");
      }
      else if ((type == 84))
      {
        this.graphNodes.append("5AFBD8E7F19DE7EAE1889CE31999C3F3'");
        this.graphNodes.append(" symbol-type='PRIVATE' ");
      }
     else if(type==83){
       this.graphNodes.append("683E55DFE6D2F1BB3153915107CC000E'");
       this.graphNodes.append(" symbol-type='PARALLEL_CONNECTION' ");

    }
    else if(type==81){
       this.graphNodes.append("B57E1ECCFFE04209CC7E5BE2F16C500D'");
       this.graphNodes.append(" symbol-type='' ");
    }
    this.graphNodes.append(" parent-id='' ");
    this.graphNodes.append(" location-x='");
    this.graphNodes.append(p1.x.doubleValue()*k + "' ");
    this.graphNodes.append(" location-y='");
    // The y axis is negated as well as scaled; for example, y = 4 becomes location-y -20.0.
    this.graphNodes.append(p1.y.doubleValue() * -1D*k + "' ");
    this.graphNodes.append(" rotation-angle='");
    this.graphNodes.append(rotation + "' ");

    // Line-like types 81 and 55 get scale 0; every other type gets scale 1.
    if((type==81) ||  (type==55)) {
    	this.graphNodes.append(" scale-x='0' ");
        this.graphNodes.append(" scale-y='0' ");
    }else{
        this.graphNodes.append(" scale-x='1' ");
        this.graphNodes.append(" scale-y='1' ");
    }
    this.graphNodes.append(" label-text='' ");
    this.graphNodes.append(" width='0' ");
    this.graphNodes.append(" height='0' ");
    this.graphNodes.append(" connectivity-x='' ");
    this.graphNodes.append(" connectivity-y='' ");
    this.graphNodes.append(" is-drag-create='0' ");
    this.graphNodes.append(" point-list='");

    // line-like shapes carry their end point relative to the start point
    if((type==81) ||  (type==55)) {
        // The end point is relative to the start point, with the same scaling and y negation. For
        // example, p1 = (2,3) and p2 = (6,1) give "0,0;20.0,10.0".
        this.graphNodes.append("0,0;" + (p2.x.doubleValue() - p1.x.doubleValue())*k + "," + (p2.y.doubleValue() * -1D - p1.y.doubleValue() * -1D)*k + "' >");
    }else{
        this.graphNodes.append("'" + " >");
    }

    this.graphNodes.append("\n");


    // Uses the same param entry as the rawid lookup. Types 55, 80 and 801 need TERMINAL_RAWID1 and
    // TERMINAL_RAWID2, type 81 needs TERMINAL_RAWID, and all others need TERMINAL_RAWID1.
    Map m = (Map)paramMap.get(feedlinetId);
    this.graphNodes.append("<graph:terminals>\n");
    if ((type == 55) || (type == 80)||type == 801 )
    {
      String t_id1 = m.get("TERMINAL_RAWID1").toString();
      String t_id2 = m.get("TERMINAL_RAWID2").toString();
      this.graphNodes.append("<graph:terminal id='" + t_id1 + "' group-name=\"Terminal1\"  />\n");
      this.graphNodes.append("<graph:terminal id='" + t_id2 + "' group-name=\"Terminal2\"  />\n");

      // Each branch closes graph:terminals itself, so custom-style always comes after the
      // terminals and inside the node.
      this.graphNodes.append("</graph:terminals>\n ");

      this.graphNodes.append("<graph:custom-style><![CDATA[[{\"key\":\"visual.graphlet.draw.color.alpha\",\"value\":\"1\"},{\"key\":\"visual.graphlet.background.color.alpha\",\"value\":\"1\"},{\"key\":\"visual.graphlet.font.color.alpha\",\"value\":\"1\"}]]]></graph:custom-style>\n");
    }
    else if (type == 81)
    {
      String t_id = m.get("TERMINAL_RAWID").toString();
      this.graphNodes.append("<graph:terminal id='" + t_id + "' group-name=\"Terminal1\"  />\n");

      this.graphNodes.append("</graph:terminals>\n ");

      // Only type 81 adds a draw color to its style.
      this.graphNodes.append("<graph:custom-style><![CDATA[[{\"key\":\"visual.graphlet.draw.color\",\"value\":\"008000\"},{\"key\":\"visual.graphlet.draw.color.alpha\",\"value\":\"1\"},{\"key\":\"visual.graphlet.background.color.alpha\",\"value\":\"1\"},{\"key\":\"visual.graphlet.font.color.alpha\",\"value\":\"1\"}]]]></graph:custom-style>\n");
    }
    else
    {
      String t_id = m.get("TERMINAL_RAWID1").toString();
      this.graphNodes.append("<graph:terminal id='" + t_id + "' group-name=\"Terminal1\"  />\n");

      this.graphNodes.append("</graph:terminals>\n ");

      this.graphNodes.append("<graph:custom-style><![CDATA[[{\"key\":\"visual.graphlet.draw.color.alpha\",\"value\":\"1\"},{\"key\":\"visual.graphlet.background.color.alpha\",\"value\":\"1\"},{\"key\":\"visual.graphlet.font.color.alpha\",\"value\":\"1\"}]]]></graph:custom-style>\n");
    }
    this.graphNodes.append("</graph:node>").append("\n");
  }

  /**
   * Writes connectMap as a graph:connectivity block, with one node element per key and one
   * terminal element per list item.
   */
  private StringBuffer getConectivityDate(String content, String param)
  {
    StringBuffer sb = new StringBuffer();
    // A null or empty map yields an empty buffer, so no empty connectivity element is written.
    if ((this.connectMap == null) || (this.connectMap.size() <= 0)) {
      return sb;
    }

    sb.append("<graph:connectivity> \n");
    for (Map.Entry entry : this.connectMap.entrySet()) {
      sb.append("<graph:node id='" + (String)entry.getKey() + "'>\n");
      List list = (List)entry.getValue();
      for (int i = 0; i < list.size(); i++) {
        sb.append("<graph:terminal id='" + list.get(i).toString() + "'></graph:terminal>\n");
      }
      sb.append("</graph:node> \n");
    }
    sb.append("</graph:connectivity> \n ");

    return sb;
  }

  /**
   * Builds a terminal-list attribute: the outline rawid first, then one rawid per shape that
   * passes comparTqFeed. It returns null when param has no entry for outLine_uuid.
   */
  private StringBuffer getDistrictTerminalDate(String content, String param)
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<distr:Terminals ");
    Map contentMap = (Map)JSON.parseObject(content);
    Map paramMap = (Map)JSON.parseObject(param);
    Map shapedocMap = (Map)contentMap.get("shapedoc");

    Map shapes1 = (Map)shapedocMap.get("shapes1");
    // Shapes are read as shape1 to shapeN, where N comes from "count".
    int cnt = Integer.parseInt(shapes1.get("count").toString());

    int outline_type = 0;
    Map outlineMap = new HashMap();
    // Takes the first type 81 shape as the outline. At least one such shape with a "points" list
    // must exist, because its points are read below.
    for (int i = 0; i < cnt; i++) {
      Map shape = (Map)shapes1.get("shape" + (i + 1));

      ((Integer)shape.get("id")).intValue();
      // "type" must have been parsed as an Integer here; any other value type throws
      // ClassCastException.
      outline_type = ((Integer)shape.get("type")).intValue();

      if (outline_type == 81) {
        outlineMap = shape;
        break;
      }
    }
    if (paramMap.get(this.outLine_uuid) == null) {
      return null;
    }
    String outline_rawid = ((Map)paramMap.get(this.outLine_uuid)).get("OUTLINE_RAWID").toString();
    String terminal_list = outline_rawid + "";
    List list = (List)outlineMap.get("points");
    int count = list.size();
    DFOutLine outline = new DFOutLine();
    // Only the first four values are used, and only when the count is even. An odd count leaves
    // the endpoints unset.
    if (count % 2 == 0) {
      outline.setP1(new DoublePoint(Double.parseDouble(list.get(0).toString()), Double.parseDouble(list.get(1).toString())));
      outline.setP2(new DoublePoint(Double.parseDouble(list.get(2).toString()), Double.parseDouble(list.get(3).toString())));
    }

    for (int i = 0; i < cnt; i++) {
      Map shape = (Map)shapes1.get("shape" + (i + 1));
      String type = shape.get("type").toString();
      shape.get("id").toString();
      String _uuid = "";
      if (shape.get("uuid") == null)
        _uuid = "";
      else {
        _uuid = shape.get("uuid").toString();
      }
      List feedPointList = (List)shape.get("points");

      DFFeederACLineSegment feed = new DFFeederACLineSegment();
      if (feedPointList.size() % 2 == 0) {
        feed.setP1(new DoublePoint(Double.parseDouble(feedPointList.get(0).toString()), Double.parseDouble(feedPointList.get(1).toString())));
        feed.setP2(new DoublePoint(Double.parseDouble(feedPointList.get(2).toString()), Double.parseDouble(feedPointList.get(3).toString())));
      }

      boolean flag1 = comparTqFeed(outline.getP1(), outline.getP2(), feed.getP1(), feed.getP2());
      if (flag1) {
        // A shape with no uuid is looked up under the empty key.
        Map shapeParaMap = (Map)paramMap.get(_uuid);
        String psr_rawid = "";

        if ("55".equals(type))
        {
          psr_rawid = shapeParaMap.get("FEEDLINE_RAWID").toString();
        }
        else if (("80".equals(type)) || ("801".equals(type)))
        {
          psr_rawid = shapeParaMap.get("SWITCH_RAWID").toString();
        }
        else if (("82".equals(type)) || ("84".equals(type)))
        {
          psr_rawid = shapeParaMap.get("DISTRIBUTIONTRANSFORMER_RAWID").toString();
        }
        else if ("83".equals(type))
        {
          psr_rawid = shapeParaMap.get("CAPACITORBANK_RAWID").toString();
        }

        // Types without a rawid branch add an empty entry; for example, "100" followed by a
        // matching type 81 shape and then switch "7" gives "100,,7".
        terminal_list = terminal_list + "," + psr_rawid;
      }
    }

    sb.append("terminal-list='" + terminal_list + "' >");
    sb.append("</distr:Terminals>\n");
    return sb;
  }
}
