package com.welvetro.hippo_10.component;

import com.alibaba.fastjson.JSON;
import com.welvetro.hippo_10.entitv.DFFeederACLineSegment;
import com.welvetro.hippo_10.entitv.DFOutLine;
import com.welvetro.hippo_10.entitv.DoublePoint;
import com.welvetro.hippo_10.entitv.FloatPoint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import brimeria.touchvg.IViewHelper;
import brimeria.touchvg.core.Point2d;

public class Tools {
	FloatPoint fp;
	private String outLineId;
	String message = "";
	

	/**
	 * Writes inputFileName, a file or a whole folder tree, into one zip, with entry names starting
	 * at its own name.
	 */
	public static void xmlZip(String zipFileName, String inputFileName)
	{
		try{
		    File inputFile = new File(inputFileName);
		    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
		    // File bytes are written through bo, not straight to out, so bo must be flushed before
		    // the next entry begins or the bytes land in the wrong entry.
		    BufferedOutputStream bo = new BufferedOutputStream(out);
		    zip(out, inputFile, inputFile.getName(),bo);
		    out.close();
		    bo.close();
		}catch(Exception e){
		    e.printStackTrace();
		    }
	}
	
	
	private static void zip(ZipOutputStream out, File f, String base, BufferedOutputStream bo) throws Exception{
		if (f.isDirectory()) {//判断是否为文件夹
			File[] fl = f.listFiles();
			// An empty folder gets its own entry ending in "/" so it is kept in the archive; other
			// folders appear only through the paths of their files.
			if (fl.length == 0) {
				out.putNextEntry(new ZipEntry(base + "/"));//创建zip压缩进入点base
				System.out.println(base + "/");
			}
			for (int i = 0; i < fl.length; i++) {
				// Entry names use "/" whatever the platform separator.
				zip(out, fl[i], base + "/" + fl[i].getName(),bo);//递归遍历子文件夹
			}
		}else{
		    out.putNextEntry(new ZipEntry(base));//创建zip压缩进入点base
		    System.out.println(base);
		    FileInputStream in = new FileInputStream(f);
		    BufferedInputStream bi=new BufferedInputStream(in);
		    byte[] buf = new byte[2*1024];
		    int b;
		    while((b = bi.read(buf))!= -1){
		    	bo.write(buf, 0, b);
		    }
		    out.flush();
		    bo.flush();
		    bi.close();
		    in.close();
		}
	}
	/**
	 * Returns the start point of the shape whose id equals select_id, or null when no shape
	 * matches.
	 */
	public Point2d getPoint2d(IViewHelper hlp,int select_id, String gisStr){
		Point2d p2d = null;
		Map jsonMap = (Map) JSON.parse(hlp.getContent());
		Map docmapMap  =(Map) jsonMap.get("shapedoc");
		Map shapes1  =(Map) docmapMap.get("shapes1");
		// Shapes are keyed "shape1" to "shapeN", starting at 1, with N read from "count".
		int cnt = Integer.parseInt(shapes1.get("count").toString());
		for ( int i =0; i<cnt;i++){
			Map shape = (Map) shapes1.get("shape"+(i+1));
			// The id must be parsed as an Integer for this cast to succeed.
			int sid= (int) shape.get("id");
			if (sid == select_id){
				List psrpointF =  (List) shape.get("points");
				FloatPoint fp = new FloatPoint(Float.parseFloat(psrpointF.get(0).toString()),Float.parseFloat(psrpointF.get(1).toString()));
				p2d = new Point2d(fp.getX(),fp.getY());
				break;
			}
		}
		return p2d;
	}
	public String checkTopo(String content , Map param  ){
		Map jsonMap = (Map) JSON.parse(content);
		Map docmapMap  = (Map) jsonMap.get("shapedoc");
		Map shapes1  = (Map) docmapMap.get("shapes1");
		int count = Integer.parseInt(shapes1.get("count").toString());
		for(int i=0;i<count;i++){
			  Map shapeMap = (Map) shapes1.get("shape"+(i+1));
			  String type = shapeMap.get("type").toString();
		      String id=shapeMap.get("id").toString();
		      // If several shapes have type 81, the last one's id is kept.
		      if("81".equals(type)){
				this.outLineId=id;
			  }
		}
		// A document holding a single shape has nothing connected to the outline.
		if(count==1){
		  message="孤立出线，出线没有与任何设备相连接！\n";
		}else{
			 //用于判断它是否为配网出线还是专变出线
		      boolean IsDistrictFeeder=isDistrictFeeder(shapes1);
		      if(IsDistrictFeeder){
		         // Connection checks run first; their message is handed to the cycle check, whose
		         // result replaces it.
		         String feeder_info=getFeedMsg( shapes1, param);//进行过连接的判断之后才能进行回路的判断
		         message=feeder_info;
		         String topo_Info=checkCycleByTopo(content, message,param);
		         message=topo_Info;
		      }else{
		    	  message="孤立出线，出线没有与任何设备相连接！\n";
		      }
		}
		return message;
    }
	
	public String  getFeedMsg(Map shapes1,Map param){
	     int cnt = Integer.parseInt(shapes1.get("count").toString());
	     for (int i=0;i<cnt;i++){
			Map shape = (Map) shapes1.get("shape"+(i+1));
			String type = shape.get("type").toString();
			// Only these device types are checked; 55, 80 and 801 need both ends connected, 82, 84
			// and 83 only their start.
			if("55".equals(type)||"80".equals(type)||"801".equals(type)||"82".equals(type)||"84".equals(type) || "83".equals(type) ){
				int feedId = (int) shape.get("id");
				String uuid = (String) shape.get("uuid").toString();
				List feedPointList = (List) shape.get("points");
				DFFeederACLineSegment feed = new DFFeederACLineSegment();
				// The first four numbers are x1, y1, x2, y2, e.g. [0,0,10,0] gives P1 (0,0) and P2
				// (10,0); further values are ignored.
				if (feedPointList.size() % 2 ==0){
					feed.setP1(new DoublePoint(Double.parseDouble(feedPointList.get(0).toString()),Double.parseDouble(feedPointList.get(1).toString())));
				    feed.setP2(new DoublePoint(Double.parseDouble(feedPointList.get(2).toString()),Double.parseDouble(feedPointList.get(3).toString())));
				}
				boolean p1 = false;
				boolean p2 = false;
				for(int j=0;j<cnt;j++){
					Map shape_j= (Map) shapes1.get("shape"+(j+1));
					String type_j = shape_j.get("type").toString();
					int feedId_j = (int) shape_j.get("id");
					// A shape is never compared with itself.
					if (feedId!=feedId_j){
						List feedPointList_j =(List) shape_j.get("points");
						DFFeederACLineSegment feed_j = new DFFeederACLineSegment();
						if (feedPointList_j.size()%2==0){
							feed_j.setP1(new DoublePoint(Double.parseDouble(feedPointList_j.get(0).toString()),Double.parseDouble(feedPointList_j.get(1).toString())));
							feed_j.setP2(new DoublePoint(Double.parseDouble(feedPointList_j.get(2).toString()),Double.parseDouble(feedPointList_j.get(3).toString())));
						}
						//注意敷设设备后面还进行了连接设备的判断，此处只要判断敷设设备是否与出线连接了就可以了
						if("82".equals(type_j) || "84".equals(type_j) || "83".equals(type_j)){
						    //如果是敷设设备，只能连接起点
							boolean flag1 = this.comparPsrPoint(1, feed.getP1(),feed.getP2(),feed_j.getP1(),feed_j.getP1()) ;
							if(flag1){
							   p1 = true;
							}
							
							boolean flag2 = this.comparPsrPoint(2, feed.getP1(),feed.getP2(),feed_j.getP1(),feed_j.getP1()) ;
							if(flag2){
								p2=true;
							}
						}else{
							boolean flag1 = this.comparPsrPoint(1, feed.getP1(),feed.getP2(),feed_j.getP1(),feed_j.getP2()) ;
							if(flag1){
							   p1 = true;
							}
							boolean flag2 = this.comparPsrPoint(2, feed.getP1(),feed.getP2(),feed_j.getP1(),feed_j.getP2()) ;
							if(flag2){
							   p2=true;
							}
						}
						
					}
				}
				String str=getPsrName(uuid,Integer.parseInt(type),param);
				if("55".equals(type)){
					if((p1&&!p2)||(p2&&!p1)){
						// message is an instance field and is appended to, so text from earlier
						// calls on the same instance stays in the result.
						message=message+str+"一个端点未连接设备\n";
					}else if(!p1&&!p2){
						message=message+str+"两个端点都未连接设备\n";
					}
				}else if("80".equals(type)||"801".equals(type)){
					if((p1&&!p2)||(p2&&!p1)){
						message=message+str+"一个端点未连接设备\n";
					}else if(!p1&&!p2){
						message=message+str+"两个端点都未连接设备\n";
					}
				}else if("82".equals(type)||"84".equals(type)){
					if(!p1){
						message=message+str+"未连接设备\n";
					}
				}else if("83".equals(type)){//进行终端的判断
					if(!p1){
						message=message+str+"未连接设备\n";
					}
				}
			}
		}
	  return message;
	}
	
	/**
	 * True when any non-81 shape touches the first type-81 outline, as judged by comparPsr.
	 */
	public boolean isDistrictFeeder(Map shapes1){
		 Map outlineMap = new HashMap();
		 int cnt = Integer.parseInt(shapes1.get("count").toString());
		 for (int i =0; i<cnt; i++){
			Map shape = (Map) shapes1.get("shape"+(i+1));
			int sid= (int) shape.get("id");
			// type is cast straight to int here, so it must be parsed as an Integer, not a String.
			int outline_type = (int) shape.get("type");
			if (outline_type ==81){
			    outlineMap = shape;
			    break;
			}
		}
		  List PsrFPointList =  (List) outlineMap.get("points");
	      int count = PsrFPointList.size();
	      DFOutLine outline = new DFOutLine();
	      if (count%2==0){
	    	  outline.setP1(new DoublePoint(Double.parseDouble(PsrFPointList.get(0).toString()),Double.parseDouble(PsrFPointList.get(1).toString())));
				outline.setP2(new DoublePoint(Double.parseDouble(PsrFPointList.get(2).toString()),Double.parseDouble(PsrFPointList.get(3).toString())));
	      }
		  for ( int i =0; i<cnt; i++){
			  Map shape = (Map) shapes1.get("shape"+(i+1));
			  String type = shape.get("type").toString();
			  if(!"81".equals(type)){
		 	     List feedPointList =(List) shape.get("points");
			     DFFeederACLineSegment feed = new DFFeederACLineSegment();
			     if (feedPointList.size()%2==0){
					feed.setP1(new DoublePoint(Double.parseDouble(feedPointList.get(0).toString()),Double.parseDouble(feedPointList.get(1).toString())));
					feed.setP2(new DoublePoint(Double.parseDouble(feedPointList.get(2).toString()),Double.parseDouble(feedPointList.get(3).toString())));
		        }	
				boolean flag1 = this.comparPsr(outline.getP1(), outline.getP2(), feed.getP1(),
						  feed.getP2());
				if(flag1){
					return true;
				}
			  }
		    }
		  return false;
	 }
	
	/*返回值：0代表没有关系，1代表a=c，2标识a=d*/
	//进行配网出线连接的判断
	public int comparPsrPoint(int cnt, DoublePoint a, DoublePoint b, DoublePoint c, DoublePoint d,String Point_type,int flag)
	{
		// Returns 0 for no touch, 1 when the chosen end of a-b (a for cnt 1, b for cnt 2) meets c,
		// 2 when it meets d; 0 also for any null point or coordinate.
		if(a==null||b==null||c==null||d==null)return 0;
		if(a.x==null||b.x==null||a.y==null||b.y==null)return 0;
	   
		// For 82, 84 and 83 only a match with c is reported, never 2.
		if("82".equals(Point_type) || "84".equals(Point_type) || "83".equals(Point_type)){
	    	    double denominator = (b.y - a.y) * (d.x - c.x) - (a.x - b.x) * (c.y - d.y);
	    	 
	    	    // A zero denominator means the lines are parallel or overlap; only the case where
	    	    // all four points share one y is treated as a possible touch, anything else
	    	    // returns 0.
	    	    if (denominator==0) {
	    		  if(Double.doubleToLongBits(a.y)==Double.doubleToLongBits(b.y)&&Double.doubleToLongBits(b.y)==
                          Double.doubleToLongBits(c.y)&&
                          Double.doubleToLongBits(c.y)==Double.doubleToLongBits(d.y)){
                   if(cnt==1){
                	   if(Double.doubleToLongBits(a.x)==Double.doubleToLongBits(c.x)){
                		   return 1;
                	   }else{
                		   return 0;
                	   }
                   }else if(cnt==2){
                	   if(Double.doubleToLongBits(b.x)==Double.doubleToLongBits(c.x)){
                		   return 1;
                	   }else{
                		   return 0;
                	   }
                   }
    		  }else{
                    return 0;
    	       }
    	   } 
	    	// Intersection of the infinite lines through a-b and c-d, as x then y over the shared
	    	// denominator; the endpoint tests below then check whether that point is the chosen
	    	// endpoint of both segments.
	    	double x= (double)(((b.x - a.x) * (d.x - c.x) * (c.y - a.y) + (b.y - a.y)
	    	              * (d.x - c.x) * a.x - (d.y - c.y) * (b.x - a.x) * c.x) / denominator);
	    	double y= -(double)((( b.y - a.y) * (d.y - c.y) * (c.x - a.x) + (b.x - a.x)
	    	        	              * (d.y - c.y) * a.y - (d.x - c.x) * (b.y - a.y) * c.y) / denominator);
            // Rounding to 7 decimals keeps floating error from the division from spoiling the
            // comparison, e.g. 3.14159265 becomes 3.1415927.
            BigDecimal   b1   =   new   BigDecimal(x);     
            x   =   b1.setScale(7,   BigDecimal.ROUND_HALF_UP).doubleValue();
            BigDecimal   b2   =   new   BigDecimal(y);     
            y   =   b2.setScale(7,   BigDecimal.ROUND_HALF_UP).doubleValue();
            if(cnt==1){
                    if(this.getPntFEqualByXY(x,a.x)&&this.getPntFEqualByXY(y,a.y)&&this.getPntFEqualByXY(x,c.x)&&this.getPntFEqualByXY(y,c.y)){
                    	return 1;
                    }
	    	}else if(cnt==2) {
	    			 if(this.getPntFEqualByXY(x,b.x)&&this.getPntFEqualByXY(y,b.y)&&this.getPntFEqualByXY(x,c.x)&&this.getPntFEqualByXY(y,c.y)){
			    		   return 1;
		    		 }
	    	}	
	    	return 0;
		}else if("801".equals(Point_type)||"55".equals(Point_type)||"81".equals(Point_type)||"80".equals(Point_type)){
			// For line types a flag of 0 means no connection is tested at all.
			if(flag==0){
				return 0;
			}else{
			    double denominator = (b.y - a.y) * (d.x - c.x) - (a.x - b.x) * (c.y - d.y);
			    if (denominator==0) {
			      //判断两个线段是否在同一水平线上
			      if(Double.doubleToLongBits(a.y)==Double.doubleToLongBits(b.y)&&Double.doubleToLongBits(b.y)==
                          Double.doubleToLongBits(c.y)&&
                          Double.doubleToLongBits(c.y)==Double.doubleToLongBits(d.y)){
			    	   if(cnt==1){
		    			 if(Double.doubleToLongBits(a.x)==Double.doubleToLongBits(c.x)){
		    				 return 1;
		    			 }else{
		    				 if(Double.doubleToLongBits(a.x)==Double.doubleToLongBits(d.x)){
		    					 return 2;
		    				 }else{
								     return 0;
		    				 }
		    			 }
		    		 }else{
		    			 if(Double.doubleToLongBits(b.x)==Double.doubleToLongBits(c.x)){
		    				 return 1;
		    			 }else{
		    				 if(Double.doubleToLongBits(b.x)==Double.doubleToLongBits(d.x)){
		    					 return 2;
		    				 }else{
								      return 0;
		    				 }
		    			 }
		    		 }
			      }else{
			    	return 0;  
			      }
	    	} else{
	    		double x= (double)(((b.x - a.x) * (d.x - c.x) * (c.y - a.y) + (b.y - a.y)
	    	              * (d.x - c.x) * a.x - (d.y - c.y) * (b.x - a.x) * c.x) / denominator);
	    	    double y= -(double)((( b.y - a.y) * (d.y - c.y) * (c.x - a.x) + (b.x - a.x)
	    	        	              * (d.y - c.y) * a.y - (d.x - c.x) * (b.y - a.y) * c.y) / denominator);
                BigDecimal   b1   =   new   BigDecimal(x);     
                x   =   b1.setScale(7,   BigDecimal.ROUND_HALF_UP).doubleValue();
                BigDecimal   b2   =   new   BigDecimal(y);     
                y   =   b2.setScale(7,   BigDecimal.ROUND_HALF_UP).doubleValue();
	    		if(cnt==1){
	    		    if(this.getPntFEqualByXY(x,a.x)&&this.getPntFEqualByXY(y,a.y)&&this.getPntFEqualByXY(x,c.x)&&this.getPntFEqualByXY(y,c.y)){
	    		    	 return 1;
	    		    }else if(this.getPntFEqualByXY(x,a.x)&&this.getPntFEqualByXY(y,a.y)&&this.getPntFEqualByXY(x,d.x)&&this.getPntFEqualByXY(y,d.y)){
	    		    	 return 2;
	    		    }else{
	    		    	return 0;
	    		    }
	    		}else if(cnt==2){
	    			 if(this.getPntFEqualByXY(x,b.x)&&this.getPntFEqualByXY(y,b.y)&&this.getPntFEqualByXY(x,c.x)&&this.getPntFEqualByXY(y,c.y)){
			    		   return 1;
			    	 }else if(this.getPntFEqualByXY(x,b.x)&&this.getPntFEqualByXY(y,b.y)&&this.getPntFEqualByXY(x,d.x)&&this.getPntFEqualByXY(y,d.y)){
			    		   return 2;
			    	 }else{
			    		   return 0;
			    	 }
	    		}else{
	    			return 0;
	    		}
	    	}	
			}
	    }else{
	    	// Any type not listed above never counts as connected.
	    	return 0;
	    }
	}
	/**
	 * Tests whether one end of a-b (a for cnt 1, b otherwise) touches segment c-d; exact endpoint
	 * matches are tried first, then degenerate and collinear cases, then the line intersection.
	 */
	public boolean comparPsrPoint(int cnt, DoublePoint a, DoublePoint b, DoublePoint c, DoublePoint d)
	{
		boolean flag=false;
		if(cnt==1){
		    if(this.getPntFEqual(a, c)||this.getPntFEqual(a, d)){
		    	flag=true;
		    }
		}else{
			if(this.getPntFEqual(b, c)||this.getPntFEqual(b, d)){
		    	flag=true;
		    } 
		}
		if(flag){
			return true;
		}else{
			if(a==null||b==null||c==null||d==null)return false;
			if(a.x==null||b.x==null||a.y==null||b.y==null)return false;
		    // a-b is a single point, so it only connects if it equals c or d after rounding.
		    if(Double.doubleToLongBits(a.x)==Double.doubleToLongBits(b.x)&&Double.doubleToLongBits(a.y)==Double.doubleToLongBits(b.y)){
                    double x=a.x;
                    double y=a.y;
                    BigDecimal   b1   =   new   BigDecimal(x);     
                    x   =   b1.setScale(7,   BigDecimal.ROUND_HALF_UP).doubleValue();
                    BigDecimal   b2   =   new   BigDecimal(y);     
                    y   =   b2.setScale(7,   BigDecimal.ROUND_HALF_UP).doubleValue();
		            if((x==c.x&&y==c.y)||(x==d.x&&y==d.y)){
		            	return true;
		            }else{
		            	return false;
		            }
		    }else{
		    	// c-d is a single point, so only the chosen end of a-b is compared with it.
		    	if(Double.doubleToLongBits(c.x)==Double.doubleToLongBits(d.x)&&Double.doubleToLongBits(c.y)==Double.doubleToLongBits(d.y)){
		    		    double x=c.x;
		                double y=c.y;
		                BigDecimal   b1   =   new   BigDecimal(x);//取得7位小数     
		                x   =   b1.setScale(7,   BigDecimal.ROUND_HALF_UP).doubleValue();
		                BigDecimal   b2   =   new   BigDecimal(y);     
		                y   =   b2.setScale(7,   BigDecimal.ROUND_HALF_UP).doubleValue();
			            if(cnt==1){
			            	if((x==a.x&&y==a.y)){
			                  return true;
			                }else{
			                  return false;
			                }
			            }else{
	                        if(x==b.x&&y==b.y){
	                         return true;
	                        }else{
	                           return false;
	                        } 
			            }
		    	}else{
		    		double denominator = (b.y - a.y) * (d.x - c.x) - (a.x - b.x) * (c.y - d.y);
		    		 
		    		   if (denominator==0) {
		    			  if(Double.doubleToLongBits(a.y)==Double.doubleToLongBits(b.y)&&Double.doubleToLongBits(b.y)==
	                          Double.doubleToLongBits(c.y)&&
	                          Double.doubleToLongBits(c.y)==Double.doubleToLongBits(d.y)){
                             if(cnt==1){
                            	 if(Double.doubleToLongBits(a.x)==Double.doubleToLongBits(c.x)||Double.doubleToLongBits(a.x)==Double.doubleToLongBits(d.x)){
                            		 return true;
                            	 }else{
                            		 return false;
                            	 }
                             }else{
                            	 if(Double.doubleToLongBits(b.x)==Double.doubleToLongBits(c.x)||Double.doubleToLongBits(b.x)==Double.doubleToLongBits(d.x)){
                            		 return true;
                            	 }else{
                            		 return false;
                            	 }
                             }
		    		    }else{
		    		    	//判断是否x相等
		    		    	if(Double.doubleToLongBits(a.x)==Double.doubleToLongBits(b.x)&&Double.doubleToLongBits(b.x)==Double.doubleToLongBits(c.x)&&Double.doubleToLongBits(c.x)==Double.doubleToLongBits(d.x)){
		    		    		if(Double.doubleToLongBits(a.y)!=Double.doubleToLongBits(c.y)&&Double.doubleToLongBits(a.y)!=Double.doubleToLongBits(d.y)){
		    		    			if(Double.doubleToLongBits(b.y)==Double.doubleToLongBits(c.y)||Double.doubleToLongBits(b.y)==Double.doubleToLongBits(d.y)){
		    		    				return true;
		    		    			}else{
		    		    				return false;
		    		    			}
		    		    		}else{
		    		    			return true;
		    		    		}
		    		    	}else{
		    		    		return false;
		    		    	}
		    			  }
		    	     } 
		    		// With a=(0,0), b=(10,0), c=(10,0), d=(10,5) the denominator is -50 and the
		    		// point is (10,0), which equals b, so cnt 2 returns true and cnt 1 returns
		    		// false.
		    		double x= (double)(((b.x - a.x) * (d.x - c.x) * (c.y - a.y) + (b.y - a.y)
		    	              * (d.x - c.x) * a.x - (d.y - c.y) * (b.x - a.x) * c.x) / denominator);
		    	     double y= -(double)((( b.y - a.y) * (d.y - c.y) * (c.x - a.x) + (b.x - a.x)
		    	        	              * (d.y - c.y) * a.y - (d.x - c.x) * (b.y - a.y) * c.y) / denominator);
		                BigDecimal   b1   =   new   BigDecimal(x);     
		                x   =   b1.setScale(7,   BigDecimal.ROUND_HALF_UP).doubleValue();
		                BigDecimal   b2   =   new   BigDecimal(y);     
		                y   =   b2.setScale(7,   BigDecimal.ROUND_HALF_UP).doubleValue();
		    		    if(cnt==1){
		    		    	if(x==a.x&&y==a.y){
		    		    		return true;
		    		    	}else{
		    		    		return false;
		    		    	}
		    		    }else if(cnt==2){
		    		    	if(x==b.x&&y==b.y){
		    		    		return true;
		    		    	}else{
		    		    		return false;
		    		    	}
		    		    } 
		    		    return false;
		    	    }
		        }
		    }
	}
	
	

	/**
	 * True when a, b or the midpoint of a-b equals c or d exactly; for a=(0,0), b=(4,2) the
	 * midpoint is (2,1).
	 */
	public boolean comparTqFeed(DoublePoint a, DoublePoint b, DoublePoint c, DoublePoint d)
	{
	   double x=(a.x+b.x)/2;
	   double y=(a.y+b.y)/2;
	   // Only the midpoint is rounded; a and b are compared as stored.
	   BigDecimal   b1   =   new   BigDecimal(x);     
	   x   =   b1.setScale(7,   BigDecimal.ROUND_HALF_UP).doubleValue();
	   BigDecimal   b2   =   new   BigDecimal(y);     
	   y   =   b2.setScale(7,   BigDecimal.ROUND_HALF_UP).doubleValue();
	   if((Double.doubleToLongBits(a.x)==Double.doubleToLongBits(c.x)&&Double.doubleToLongBits(a.y)==Double.doubleToLongBits(c.y))||(Double.doubleToLongBits(a.x)==Double.doubleToLongBits(d.x)&&Double.doubleToLongBits(a.y)==Double.doubleToLongBits(d.y))){
		  return true;
	   }else if((Double.doubleToLongBits(b.x)==Double.doubleToLongBits(c.x)&&Double.doubleToLongBits(b.y)==Double.doubleToLongBits(c.y))||(Double.doubleToLongBits(b.x)==Double.doubleToLongBits(d.x)&&Double.doubleToLongBits(b.y)==Double.doubleToLongBits(d.y))){
		   return true;
	   }else if((Double.doubleToLongBits(x)==Double.doubleToLongBits(c.x)&&Double.doubleToLongBits(y)==Double.doubleToLongBits(c.y))||(Double.doubleToLongBits(x)==Double.doubleToLongBits(d.x)&&Double.doubleToLongBits(y)==Double.doubleToLongBits(d.y))){
		   return true;
	   }
	   return false;
	}
	
	
}
