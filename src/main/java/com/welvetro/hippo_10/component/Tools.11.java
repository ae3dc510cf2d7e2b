package com.welvetro.hippo_10.component;

import android.os.Environment;
import com.welvetro.hippo_10.entitv.DFDiffExcelInfo;
import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Builds before/after comparison workbooks for one distribution line. It holds no state, so one
 * instance can serve any number of exports.
 */
public class Tools {

	// Writes the before/after differences of a distribution line into a workbook
	// on external storage; returns the file path, or "" if it could not be written.
	public String createDiffExcel(String distline_name, List<DFDiffExcelInfo> _diffInfoList) {
		// The workbook is only written when external storage is mounted. In any other state
		// nothing is created and the caller gets "".
		String state = Environment.getExternalStorageState();
		jxl.write.Label label = null;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try {
				String rootPath = Environment.getExternalStorageDirectory()
						.getPath();
				// The folder and any missing parents are created on first use. Later exports reuse
				// it.
				File dfExcelPath = new File(rootPath + "/welvetro/hippo/excel");
				if (!dfExcelPath.exists()) {
					dfExcelPath.mkdirs();
				}
				// The file name is the line name as given. A second export for the same name
				// creates the workbook again at the same path.
				String fileName = distline_name+".xlsx";
				File excelFile = new File(dfExcelPath.getPath()
						+ "/"+fileName);
				WritableWorkbook wwb;
				wwb = Workbook.createWorkbook(excelFile);
				// Every sheet follows the same layout. Row 0 holds one field title per pair of
				// columns. Row 1 holds 改动前 and 改动后 under each pair. The final 状态 column spans rows
				// 0 and 1. Data therefore starts at row 2.
				WritableSheet lineSheet = wwb.createSheet("出线", 0);
				// One bold, centred format is shared by every header and data cell in all five
				// sheets.
				WritableFont lineFont = new WritableFont(
						WritableFont.createFont("宋体"), 11, WritableFont.BOLD);
				WritableCellFormat lineFormat = new WritableCellFormat(
						lineFont);
				lineFormat.setAlignment(Alignment.CENTRE);
				lineFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
				label = new Label(0, 0, "变电站名称", lineFormat);
				Label label1 = new Label(2, 0, "出线名称", lineFormat);
				Label label3 = new Label(4, 0, "GPS坐标", lineFormat);

				Label label2 = new Label(0, 1, "改动前", lineFormat);
				Label label4 = new Label(1, 1, "改动后", lineFormat);
				Label label5 = new Label(2, 1, "改动前", lineFormat);
				Label label6 = new Label(3, 1, "改动后", lineFormat);
				Label label7 = new Label(4, 1, "改动前", lineFormat);
				Label label8 = new Label(5, 1, "改动后", lineFormat);
				Label label9 = new Label(6, 0, "状态", lineFormat);
				lineSheet.addCell(label);
				// Widths are applied by column index, in the order written here. They do not
				// follow the column of the label added just before.
				lineSheet.setColumnView(0, 50);
				lineSheet.addCell(label1);
				lineSheet.setColumnView(1, 50);
				lineSheet.addCell(label3);
				lineSheet.setColumnView(2, 50);
				lineSheet.addCell(label2);
				lineSheet.setColumnView(3, 50);
				lineSheet.addCell(label4);
				lineSheet.setColumnView(4, 100);
				lineSheet.addCell(label5);
				lineSheet.setColumnView(5, 100);
				lineSheet.addCell(label6);
				lineSheet.setColumnView(6, 50);
				lineSheet.addCell(label7);
				lineSheet.setColumnView(7, 50);
				lineSheet.addCell(label8);
				lineSheet.setColumnView(8, 50);
				lineSheet.addCell(label9);
				lineSheet.setColumnView(9, 50);
				// jxl takes merge arguments as (firstCol, firstRow, lastCol, lastRow). For
				// example, (0, 0, 1, 0) joins A1:B1 so one title sits over its before/after pair,
				// and (6, 0, 6, 1) joins G1:G2 vertically.
				lineSheet.mergeCells(0, 0, 1, 0);
				lineSheet.mergeCells(2, 0, 3, 0);
				lineSheet.mergeCells(4, 0, 5, 0);
				lineSheet.mergeCells(6, 0, 6, 1);
				
				/***********************************导线sheet*****************************************/
				WritableSheet feedLineSheet = wwb.createSheet("导线", 1);
				// The label variables are reused, but each one gets a new Label before addCell. In
				// jxl a cell object can be placed only once, so adding the same instance again
				// would throw.
				label = new Label(0, 0, "导线名称", lineFormat);
				label1 = new Label(2, 0, "导线长度(米)", lineFormat);
				label3 = new Label(4, 0, "导线类型", lineFormat);
				Label label10 = new Label(6, 0, "GPS坐标", lineFormat);

				label2 = new Label(0, 1, "改动前", lineFormat);
				label4 = new Label(1, 1, "改动后", lineFormat);
				label5 = new Label(2, 1, "改动前", lineFormat);
				label6 = new Label(3, 1, "改动后", lineFormat);
				label7 = new Label(4, 1, "改动前", lineFormat);
				label8 = new Label(5, 1, "改动后", lineFormat);
				Label label13 = new Label(6, 1, "改动前", lineFormat);
				Label label14 = new Label(7, 1, "改动后", lineFormat);
				// This sheet has four field pairs, so 状态 moves to column 8. Its vertical merge
				// below must move with it.
				label9 = new Label(8, 0, "状态", lineFormat);

				feedLineSheet.addCell(label);
				feedLineSheet.setColumnView(0, 50);
				feedLineSheet.addCell(label1);
				feedLineSheet.setColumnView(1, 50);
				feedLineSheet.addCell(label3);
				feedLineSheet.setColumnView(2, 50);
				feedLineSheet.addCell(label10);
				feedLineSheet.setColumnView(3, 50);
				feedLineSheet.addCell(label2);
				feedLineSheet.setColumnView(4, 50);
				feedLineSheet.addCell(label4);
				feedLineSheet.setColumnView(5, 50);
				feedLineSheet.addCell(label5);
				feedLineSheet.setColumnView(6, 100);
				feedLineSheet.addCell(label6);
				feedLineSheet.setColumnView(7, 100);
				feedLineSheet.addCell(label7);
				feedLineSheet.setColumnView(8, 50);
				feedLineSheet.addCell(label8);
				feedLineSheet.setColumnView(9, 50);
				feedLineSheet.addCell(label13);
				feedLineSheet.setColumnView(10, 50);
				feedLineSheet.addCell(label14);
				feedLineSheet.setColumnView(11, 50);
				feedLineSheet.addCell(label9);
				feedLineSheet.setColumnView(12, 50);
				feedLineSheet.mergeCells(0, 0, 1, 0);
				feedLineSheet.mergeCells(2, 0, 3, 0);
				feedLineSheet.mergeCells(4, 0, 5, 0);
				feedLineSheet.mergeCells(6, 0, 7, 0);
				feedLineSheet.mergeCells(8, 0, 8, 1);

				WritableSheet switchSheet = wwb.createSheet("开关", 2);
				label = new Label(0, 0, "开关名称", lineFormat);
				label1 = new Label(2, 0, "开关状态", lineFormat);
				label3 = new Label(4, 0, "GPS坐标", lineFormat);

				label2 = new Label(0, 1, "改动前", lineFormat);
				label4 = new Label(1, 1, "改动后", lineFormat);
				label5 = new Label(2, 1, "改动前", lineFormat);
				label6 = new Label(3, 1, "改动后", lineFormat);
				label7 = new Label(4, 1, "改动前", lineFormat);
				label8 = new Label(5, 1, "改动后", lineFormat);
				label9 = new Label(6, 0, "状态", lineFormat);
				switchSheet.addCell(label);
				switchSheet.setColumnView(0, 50);
				switchSheet.addCell(label1);
				switchSheet.setColumnView(1, 50);
				switchSheet.addCell(label3);
				switchSheet.setColumnView(2, 50);
				switchSheet.addCell(label2);
				switchSheet.setColumnView(3, 50);
				switchSheet.addCell(label4);
				switchSheet.setColumnView(4, 100);
				switchSheet.addCell(label5);
				switchSheet.setColumnView(5, 100);
				switchSheet.addCell(label6);
				switchSheet.setColumnView(6, 50);
				switchSheet.addCell(label7);
				switchSheet.setColumnView(7, 50);
				switchSheet.addCell(label8);
				switchSheet.setColumnView(8, 50);
				switchSheet.addCell(label9);
				switchSheet.setColumnView(9, 50);
				switchSheet.mergeCells(0, 0, 1, 0);
				switchSheet.mergeCells(2, 0, 3, 0);
				switchSheet.mergeCells(4, 0, 5, 0);
				switchSheet.mergeCells(6, 0, 6, 1);

				WritableSheet capacitorSheet = wwb.createSheet("电容", 3);
				label = new Label(0, 0, "电容器名称", lineFormat);
				label1 = new Label(2, 0, "电容容量", lineFormat);
				label3 = new Label(4, 0, "电容正切值", lineFormat);
				// The capacitor and transformer sheets have six field pairs (columns 0 to 11). 状态
				// sits at column 12, and their data rows write exactly 13 cells to match.
				Label label11 = new Label(6, 0, "是否计算损耗",lineFormat);
				Label label12 = new Label(8, 0, "是否停运",lineFormat);
				Label label15 = new Label(10, 0, "GPS坐标", lineFormat);

				label2 = new Label(0, 1, "改动前", lineFormat);
				label4 = new Label(1, 1, "改动后", lineFormat);
				label5 = new Label(2, 1, "改动前", lineFormat);
				label6 = new Label(3, 1, "改动后", lineFormat);
				label7 = new Label(4, 1, "改动前", lineFormat);
				label8 = new Label(5, 1, "改动后", lineFormat);
				label10 = new Label(6, 1, "改动前", lineFormat);
				label13 = new Label(7, 1, "改动后", lineFormat);
				label14 = new Label(8, 1, "改动前", lineFormat);
				Label label17 = new Label(9, 1, "改动后", lineFormat);
				Label label18 = new Label(10, 1, "改动前", lineFormat);
				Label label19 = new Label(11, 1, "改动后", lineFormat);
				Label label20 = new Label(12, 0, "状态", lineFormat);
				capacitorSheet.addCell(label);
				capacitorSheet.setColumnView(0, 50);
				capacitorSheet.addCell(label1);
				capacitorSheet.setColumnView(1, 50);
				capacitorSheet.addCell(label3);
				capacitorSheet.setColumnView(2, 50);
				capacitorSheet.addCell(label11);
				capacitorSheet.setColumnView(3, 50);
				capacitorSheet.addCell(label12);
				capacitorSheet.setColumnView(4, 50);
				capacitorSheet.addCell(label15);
				capacitorSheet.setColumnView(5, 50);
				capacitorSheet.addCell(label2);
				capacitorSheet.setColumnView(6, 50);
				capacitorSheet.addCell(label4);
				capacitorSheet.setColumnView(7, 50);
				capacitorSheet.addCell(label5);
				capacitorSheet.setColumnView(8, 50);
				capacitorSheet.addCell(label6);
				capacitorSheet.setColumnView(9, 50);
				capacitorSheet.addCell(label7);
				capacitorSheet.setColumnView(10, 100);
				capacitorSheet.addCell(label8);
				capacitorSheet.setColumnView(11, 100);
				capacitorSheet.addCell(label10);
				capacitorSheet.setColumnView(12, 50);
				capacitorSheet.addCell(label13);
				capacitorSheet.setColumnView(13, 50);
				capacitorSheet.addCell(label14);
				capacitorSheet.setColumnView(14, 50);
				capacitorSheet.addCell(label17);
				capacitorSheet.setColumnView(15, 50);
				capacitorSheet.addCell(label18);
				capacitorSheet.setColumnView(16, 50);
				capacitorSheet.addCell(label19);
				capacitorSheet.setColumnView(17, 50);
				capacitorSheet.addCell(label20);
				capacitorSheet.setColumnView(18, 50);
				capacitorSheet.mergeCells(0, 0, 1, 0);
				capacitorSheet.mergeCells(2, 0, 3, 0);
				capacitorSheet.mergeCells(4, 0, 5, 0);
				capacitorSheet.mergeCells(6, 0, 7, 0);
				capacitorSheet.mergeCells(8, 0, 9, 0);
				capacitorSheet.mergeCells(10, 0, 11, 0);
				capacitorSheet.mergeCells(12, 0, 12, 1);
				
				
				WritableSheet transformerSheet = wwb.createSheet("变压器", 4);
				label = new Label(0, 0, "变压器名称", lineFormat);
				label1 = new Label(2, 0, "变压器型号", lineFormat);
				label3 = new Label(4, 0, "变压器类型", lineFormat);
				label11 = new Label(6, 0, "是否计算损耗",lineFormat);
				label12 = new Label(8, 0, "是否停运",lineFormat);
				label15 = new Label(10, 0, "GPS坐标", lineFormat);

				label2 = new Label(0, 1, "改动前", lineFormat);
				label4 = new Label(1, 1, "改动后", lineFormat);
				label5 = new Label(2, 1, "改动前", lineFormat);
				label6 = new Label(3, 1, "改动后", lineFormat);
				label7 = new Label(4, 1, "改动前", lineFormat);
				label8 = new Label(5, 1, "改动后", lineFormat);
				label10 = new Label(6, 1, "改动前", lineFormat);
				label13 = new Label(7, 1, "改动后", lineFormat);
				label14 = new Label(8, 1, "改动前", lineFormat);
				label17 = new Label(9, 1, "改动后", lineFormat);
				label18 = new Label(10, 1, "改动前", lineFormat);
				label19 = new Label(11, 1, "改动后", lineFormat);
				label20 = new Label(12, 0, "状态", lineFormat);
				transformerSheet.addCell(label);
				transformerSheet.setColumnView(0, 50);
				transformerSheet.addCell(label1);
				transformerSheet.setColumnView(1, 50);
				transformerSheet.addCell(label3);
				transformerSheet.setColumnView(2, 50);
				transformerSheet.addCell(label11);
				transformerSheet.setColumnView(3, 50);
				transformerSheet.addCell(label12);
				transformerSheet.setColumnView(4, 50);
				transformerSheet.addCell(label15);
				transformerSheet.setColumnView(5, 50);
				transformerSheet.addCell(label2);
				transformerSheet.setColumnView(6, 50);
				transformerSheet.addCell(label4);
				transformerSheet.setColumnView(7, 50);
				transformerSheet.addCell(label5);
				transformerSheet.setColumnView(8, 50);
				transformerSheet.addCell(label6);
				transformerSheet.setColumnView(9, 50);
				transformerSheet.addCell(label7);
				transformerSheet.setColumnView(10, 100);
				transformerSheet.addCell(label8);
				transformerSheet.setColumnView(11, 100);
				transformerSheet.addCell(label10);
				transformerSheet.setColumnView(12, 50);
				transformerSheet.addCell(label13);
				transformerSheet.setColumnView(13, 50);
				transformerSheet.addCell(label14);
				transformerSheet.setColumnView(14, 50);
				transformerSheet.addCell(label17);
				transformerSheet.setColumnView(15, 50);
				transformerSheet.addCell(label18);
				transformerSheet.setColumnView(16, 50);
				transformerSheet.addCell(label19);
				transformerSheet.setColumnView(17, 50);
				transformerSheet.addCell(label20);
				transformerSheet.setColumnView(18, 50);
				transformerSheet.mergeCells(0, 0, 1, 0);
				transformerSheet.mergeCells(2, 0, 3, 0);
				transformerSheet.mergeCells(4, 0, 5, 0);
				transformerSheet.mergeCells(6, 0, 7, 0);
				transformerSheet.mergeCells(8, 0, 9, 0);
				transformerSheet.mergeCells(10, 0, 11, 0);
				transformerSheet.mergeCells(12, 0, 12, 1);

				// Each sheet keeps its own next-row index, starting below the two header rows. An
				// index only advances when a record lands on its sheet.
				int feedLineCount = 2;
				int switchCount = 2;
				int capacitorCount = 2;
				int transformerCount = 2;
				// A null or empty list still produces all five sheets, with headers only.
				if(_diffInfoList != null){
					for(int i = 0; i<_diffInfoList.size(); i++){
						DFDiffExcelInfo info = _diffInfoList.get(i);
						// Records are routed by type code: 55 to the feedline sheet, 81 to the
						// outgoing-line sheet, 80 or 801 to switches, 83 to capacitors, and 82 or
						// 84 to transformers. Any other code is skipped without a row being
						// written.
						if(info.getType() == 55){	//feedline sheet
							// The columns alternate source and current values for each field, in
							// the same order as the row-0 titles: name, length, model, GPS. The
							// state goes in column 8.
							label = new Label(0, feedLineCount, info.getSourceFeedlineName(), lineFormat);
							label1 = new Label(1, feedLineCount, info.getCurrFeedlineName(), lineFormat);
							label3 = new Label(2, feedLineCount, info.getSourceFeedlineLength(), lineFormat);
							label10 = new Label(3, feedLineCount, info.getCurrFeedlineLength(), lineFormat);
							label8 = new Label(4, feedLineCount, info.getSourceFeedlineModel(), lineFormat);
							label9 = new Label(5, feedLineCount, info.getCurrFeedlineModel(), lineFormat);
							label6 = new Label(6, feedLineCount, info.getSourceGPS(), lineFormat);
							label7 = new Label(7, feedLineCount, info.getCurrGPS(), lineFormat);
							label5 = new Label(8, feedLineCount, info.getState(), lineFormat);
							feedLineSheet.addCell(label);
							feedLineSheet.addCell(label1);
							feedLineSheet.addCell(label3);
							feedLineSheet.addCell(label10);
							feedLineSheet.addCell(label8);
							feedLineSheet.addCell(label9);
							feedLineSheet.addCell(label6);
							feedLineSheet.addCell(label7);
							feedLineSheet.addCell(label5);
							feedLineCount++;
						}else if(info.getType() == 81){	//出线
							// Outgoing-line records have no row counter and always write to row 2.
							// The sheet is meant to carry a single data row, and each type-81
							// record targets the same cells.
							label = new Label(0, 2, info.getSourceSubName(),
									lineFormat);
							label1 = new Label(1, 2, info.getCurrSubName(),
									lineFormat);
							label3 = new Label(2, 2, info.getSourceOutLineName(),
									lineFormat);
							label10 = new Label(3, 2, info.getCurrOutLineName(),
									lineFormat);
							label8 = new Label(4, 2, info.getSourceGPS(),
									lineFormat);
							label9 = new Label(5, 2, info.getCurrGPS(),
									lineFormat);
							label2 = new Label(6, 2, info.getState(),
									lineFormat);
							
							lineSheet.addCell(label);
							lineSheet.addCell(label1);
							lineSheet.addCell(label3);
							lineSheet.addCell(label10);
							lineSheet.addCell(label8);
							lineSheet.addCell(label9);
							lineSheet.addCell(label2);
						}else if(info.getType() == 80 || info.getType() == 801){
							// Codes 80 and 801 share the switch sheet and its row counter, so
							// their rows interleave in list order.
							label = new Label(0, switchCount, info.getSourceSwitchName(), lineFormat);
							label1 = new Label(1, switchCount, info.getCurrSwitchName(), lineFormat);
							label3 = new Label(2, switchCount, info.getSourceSwitchState(), lineFormat);
							label10 = new Label(3, switchCount, info.getCurrSwitchState(), lineFormat);
							label8 = new Label(4, switchCount, info.getSourceGPS(), lineFormat);
							label9 = new Label(5, switchCount, info.getCurrGPS(), lineFormat);
							label5 = new Label(6, switchCount, info.getState(), lineFormat);
							switchSheet.addCell(label);
							switchSheet.addCell(label1);
							switchSheet.addCell(label3);
							switchSheet.addCell(label10);
							switchSheet.addCell(label8);
							switchSheet.addCell(label9);
							switchSheet.addCell(label5);
							switchCount++;
						}else if(info.getType() == 83){	//capacitor device
							label = new Label(0, capacitorCount, info.getSourceCapacitorbankName(), lineFormat);
							label1 = new Label(1, capacitorCount, info.getCurrCapacitorbankName(), lineFormat);
							label3 = new Label(2, capacitorCount, info.getSourceCapacitorbankCap(), lineFormat);
							label10 = new Label(3, capacitorCount, info.getCurrCapacitorbankCap(), lineFormat);
							label8 = new Label(4, capacitorCount, info.getSourceCapacitorbankTan(), lineFormat);
							label9 = new Label(5, capacitorCount, info.getCurrCapacitorbankTan(), lineFormat);
							// Columns 6 and 7 take the loss flag and columns 8 and 9 the clear
							// value. This matches the 是否计算损耗 and 是否停运 titles in row 0.
							Label label17_1 = new Label(6, capacitorCount, info.getSourceCapacitorbankLoss(), lineFormat);
							Label label17_2 = new Label(7, capacitorCount, info.getCurrCapacitorbankLos(), lineFormat);
							Label label17_3 = new Label(8, capacitorCount, info.getSourceCapacitorbankClear(), lineFormat);
							Label label17_4 = new Label(9, capacitorCount, info.getCurrCapacitorbankClear(), lineFormat);
							label6 = new Label(10, capacitorCount, info.getSourceGPS(), lineFormat);
							label7 = new Label(11, capacitorCount, info.getCurrGPS(), lineFormat);
							label5 = new Label(12, capacitorCount, info.getState(), lineFormat);
							capacitorSheet.addCell(label);
							capacitorSheet.addCell(label1);
							capacitorSheet.addCell(label3);
							capacitorSheet.addCell(label10);
							capacitorSheet.addCell(label8);
							capacitorSheet.addCell(label9);
							capacitorSheet.addCell(label17_1);
							capacitorSheet.addCell(label17_2);
							capacitorSheet.addCell(label17_3);
							capacitorSheet.addCell(label17_4);
							capacitorSheet.addCell(label6);
							capacitorSheet.addCell(label7);
							capacitorSheet.addCell(label5);
							capacitorCount++;
						}else if(info.getType() == 82 || info.getType() == 84){	//transformer
							// Codes 82 and 84 both fill the transformer sheet. They use the same
							// 13-column layout as capacitors: three field pairs, two flag pairs,
							// GPS, then state.
							label = new Label(0, transformerCount, info.getSourceDistributiontransformerName(), lineFormat);
							label1 = new Label(1, transformerCount, info.getCurrDistributiontransformerName(), lineFormat);
							label3 = new Label(2, transformerCount, info.getSourceDistributiontransformerModel(), lineFormat);
							label10 = new Label(3, transformerCount, info.getCurrDistributiontransformerModel(), lineFormat);
							label8 = new Label(4, transformerCount, info.getSourceDistributiontransformerType(), lineFormat);
							label9 = new Label(5, transformerCount, info.getCurrDistributiontransformerType(), lineFormat);
							Label label17_1 = new Label(6, transformerCount, info.getSourceDistributiontransformerLoss(), lineFormat);
							Label label17_2 = new Label(7, transformerCount, info.getCurrDistributiontransformerLoss(), lineFormat);
							Label label17_3 = new Label(8, transformerCount, info.getSourceDistributiontransformerClear(), lineFormat);
							Label label17_4 = new Label(9, transformerCount, info.getCurrDistributiontransformerClear(), lineFormat);
							label6 = new Label(10, transformerCount, info.getSourceGPS(), lineFormat);
							label7 = new Label(11, transformerCount, info.getCurrGPS(), lineFormat);
							label5 = new Label(12, transformerCount, info.getState(), lineFormat);
							transformerSheet.addCell(label);
							transformerSheet.addCell(label1);
							transformerSheet.addCell(label3);
							transformerSheet.addCell(label10);
							transformerSheet.addCell(label8);
							transformerSheet.addCell(label9);
							transformerSheet.addCell(label17_1);
							transformerSheet.addCell(label17_2);
							transformerSheet.addCell(label17_3);
							transformerSheet.addCell(label17_4);
							transformerSheet.addCell(label6);
							transformerSheet.addCell(label7);
							transformerSheet.addCell(label5);
							transformerCount++;
						}
					}
				}

				// Cells exist only in memory until write(). close() must follow it to finish the
				// file. The path is returned only after both succeed.
				wwb.write();
				wwb.close();

				return dfExcelPath.getPath()
						+ "/" + fileName;
			} catch (Exception e) {
				// Any failure while building, writing or closing ends up here. The method then
				// falls through and returns "" instead of a path, so callers should treat "" as
				// "no file".
				e.printStackTrace();
			}
		}
		return "";
	}

}
