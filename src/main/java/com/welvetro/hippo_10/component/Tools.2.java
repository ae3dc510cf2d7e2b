package com.welvetro.hippo_10.component;

import com.alibaba.fastjson.JSON;
import java.util.Map;

/**
 * Builds distr/dfcim XML fragments: measurement elements from shape-document JSON, and a fixed
 * symbol list.
 */
public class Tools {
	String ym = "";
	/**
	 * Builds one distr:Measurement per shape listed in shapes1 of the content JSON. Each is filled
	 * from the param entry keyed by the shape's uuid.
	 */
	private StringBuffer getMeasDate(String content, String param) {
		StringBuffer sb = new StringBuffer();

		Map contentMap = (Map) JSON.parseObject(content);
		Map paramMap = (Map) JSON.parseObject(param);

		Map shapedocMap = (Map) contentMap.get("shapedoc");
		Map shapes1 = (Map) shapedocMap.get("shapes1");

		// count may arrive as any JSON value and is parsed through its string form. A value such
		// as 3.0 throws NumberFormatException, and 0 yields an empty buffer.
		int cnt = Integer.parseInt(shapes1.get("count").toString());

		Map outlineParam = (Map) paramMap.get(outLine_uuid);
		if (outlineParam == null) {
			// When the param JSON has no entry under outLine_uuid, the method returns null rather
			// than an empty buffer, so callers must check for null. Content is parsed and
			// shapes1.count is read before this check, so malformed content throws even when the
			// outline entry is absent.
			sb = null;
		} else {

			String yearmonth = "";
			// A missing year-month or company ID becomes an empty string, so the matching elements
			// are written empty rather than left out.
			if (outlineParam.get("OUTLINE_YEARMONTH") == null) {
				yearmonth = "";
			} else {
				yearmonth = outlineParam.get("OUTLINE_YEARMONTH").toString();
			}
			String company_rawid = "";
			if (outlineParam.get("COMPANY_RAWID") == null) {
				company_rawid = "";
			} else {
				company_rawid = outlineParam.get("COMPANY_RAWID").toString();
			}
			// ym is an instance field, so it keeps the year-month of the last outline processed.
			// It is the value written into every Measurement, including the district one. When the
			// outline entry is missing, the earlier value stays.
			ym = yearmonth;
			String psrId = "";
			String psrType = "";
			String measRawId = "";
			String districtMeasRawId = ""; // 所属区域计量点ID
			String districtRawId = ""; // 所属区域ID
			// psrId, psrType, measRawId and the district IDs are declared outside the loop. A
			// shape whose type matches none of the branches below still emits a Measurement, and
			// it carries the values left by the previous shape. Only measName is reset for each
			// shape.
			for (int i = 0; i < cnt; i++) {
				String measName = "计量点";
				// Shape keys are 1-based: a count of 3 reads shape1, shape2 and shape3. A missing
				// key gives a null shape, and the type lookup then throws.
				Map shape = (Map) shapes1.get("shape" + (i + 1));

				String type = shape.get("type").toString();
				shape.get("id").toString();
				String _uuid = "";
				if (shape.get("uuid") == null) {
					_uuid = "";
				} else {
					_uuid = shape.get("uuid").toString();
				}
				// Type 55 shapes produce no Measurement and need no param entry.
				if ("55".equals(type)) {
					continue;
				} else {
					// Every shape that is not type 55 must have an entry in param under its uuid.
					// If the entry is missing, pm is null and the first lookup below throws.
					Map pm = (Map) paramMap.get(_uuid);
					if ("81".equals(type)) { // 配线段
						if (pm.get("DISTLINE_RAWID") == null) {
							psrId = "";
						} else {
							psrId = pm.get("DISTLINE_RAWID").toString();
						}
						// DISTLINE_NAME and DISTLINE_MEAS_ID are read without a null check, unlike
						// the other branches, so both must be present for type 81. The name gets
						// the suffix, so "A" becomes "A计量点".
						measName = pm.get("DISTLINE_NAME").toString() + measName;
						psrType = "DFDistributionLine";
						measRawId = pm.get("DISTLINE_MEAS_ID").toString();
					} else if ("80".equals(type) || "801".equals(type)) { // 开关
						if (pm.get("SWITCH_RAWID") == null) {
							psrId = "";
						} else {
							psrId = pm.get("SWITCH_RAWID").toString();
						}
						if (pm.get("SWITCH_NAME") == null) {
							measName = "开关" + measName;

						} else {
							measName = pm.get("SWITCH_NAME").toString() + measName;
						}
						psrType = "DFSwitch";
						if (pm.get("SWITCH_MEAS_ID") == null) {
							measRawId = "";
						} else {
							measRawId = pm.get("SWITCH_MEAS_ID").toString();
						}

					} else if ("82".equals(type) || "84".equals(type)) { // 公用变，专用变
						if (pm.get("DISTRIBUTIONTRANSFORMER_RAWID") == null) {
							psrId = "";
						} else {
							psrId = pm.get("DISTRIBUTIONTRANSFORMER_RAWID").toString();
						}
						// With no transformer name, the label stays the bare suffix "计量点".
						// Switches and capacitors instead fall back to a type prefix, as in
						// "开关计量点".
						if (pm.get("DISTRIBUTIONTRANSFORMER_NAME") != null) {
							measName = pm.get("DISTRIBUTIONTRANSFORMER_NAME").toString() + measName;
						}
						psrType = "DFDistributionTransformer";
						if (pm.get("DISTRIBUTIONTRANSFORMER_MEAS_ID") == null) {
							measRawId = "";
						} else {
							measRawId = pm.get("DISTRIBUTIONTRANSFORMER_MEAS_ID").toString();
						}
						if (pm.get("DISTRICT_MEAS_ID") == null) {
							districtMeasRawId = "";
						} else {
							districtMeasRawId = pm.get("DISTRICT_MEAS_ID").toString();
						}
						if (pm.get("DISTRICT_ID") == null) {
							districtRawId = "";
						} else {
							districtRawId = pm.get("DISTRICT_ID").toString();
						}

					} else if ("83".equals(type)) { // 电容器
						if (pm.get("CAPACITORBANK_RAWID") == null) {
							psrId = "";
						} else {
							psrId = pm.get("CAPACITORBANK_RAWID").toString();
						}
						if (pm.get("CAPACITORBANK_NAME") == null) {
							measName = "电容" + measName;

						} else {
							measName = pm.get("CAPACITORBANK_NAME").toString() + measName;
						}
						psrType = "DFCapacitorBank";
						if (pm.get("CAPACITORBANK_MEAS_ID") == null) {
							measRawId = "";
						} else {
							measRawId = pm.get("CAPACITORBANK_MEAS_ID").toString();
						}

					}
					// Every shape that reaches this point produces one Measurement element. id and
					// dfRawId both carry measRawId. All fields other than the IDs, name, psrType,
					// year-month and company are fixed defaults. Each element line ends with a
					// newline.
					sb.append("<distr:Measurement>").append("\n");
					sb.append("<dfcim:DFMeasurement.id>" + measRawId + "</dfcim:DFMeasurement.id>").append("\n");
					sb.append("<dfcim:DFMeasurement.name>" + measName + "</dfcim:DFMeasurement.name>").append("\n");
					sb.append("<dfcim:DFMeasurement.psrId>" + psrId + "</dfcim:DFMeasurement.psrId>").append("\n");
					sb.append("<dfcim:DFMeasurement.psrType>" + psrType + "</dfcim:DFMeasurement.psrType>").append("\n");
					sb.append("<dfcim:DFMeasurement.dfYearmonth>" + ym + "</dfcim:DFMeasurement.dfYearmonth>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.dfRawId>" + measRawId + "</dfcim:DFMeasurement.dfRawId>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.meterNo></dfcim:DFMeasurement.meterNo>").append("\n");
					sb.append("<dfcim:DFMeasurement.pt>1/1</dfcim:DFMeasurement.pt>").append("\n");
					sb.append("<dfcim:DFMeasurement.ct>1/1</dfcim:DFMeasurement.ct>").append("\n");
					sb.append("<dfcim:DFMeasurement.magnification>1</dfcim:DFMeasurement.magnification>").append("\n");
					sb.append("<dfcim:DFMeasurement.meterMagnification>1</dfcim:DFMeasurement.meterMagnification>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.median></dfcim:DFMeasurement.median>").append("\n");
					sb.append("<dfcim:DFMeasurement.inverted>false</dfcim:DFMeasurement.inverted>").append("\n");
					sb.append("<dfcim:DFMeasurement.valid>true</dfcim:DFMeasurement.valid>").append("\n");
					sb.append("<dfcim:DFMeasurement.differenceMeter>false</dfcim:DFMeasurement.differenceMeter>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.byPass>false</dfcim:DFMeasurement.byPass>").append("\n");
					sb.append("<dfcim:DFMeasurement.fishingWire></dfcim:DFMeasurement.fishingWire>").append("\n");
					sb.append("<dfcim:DFMeasurement.approaching></dfcim:DFMeasurement.approaching>").append("\n");
					sb.append("<dfcim:DFMeasurement.companyId>" + company_rawid + "</dfcim:DFMeasurement.companyId>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.measurementType>PHYSICS</dfcim:DFMeasurement.measurementType>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.invertedPower>false</dfcim:DFMeasurement.invertedPower>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.passType></dfcim:DFMeasurement.passType>").append("\n");
					sb.append("<dfcim:DFMeasurement.invertedPq>false</dfcim:DFMeasurement.invertedPq>").append("\n");
					sb.append("<dfcim:DFMeasurement.inDirection></dfcim:DFMeasurement.inDirection>").append("\n");
					sb.append("<dfcim:DFMeasurement.outDirection></dfcim:DFMeasurement.outDirection>").append("\n");
					sb.append("<dfcim:DFMeasurement.monthReadingDate>1</dfcim:DFMeasurement.monthReadingDate>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.measPosition>1</dfcim:DFMeasurement.measPosition>").append("\n");
					sb.append("<dfcim:DFMeasurement.excludingLoss>false</dfcim:DFMeasurement.excludingLoss>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.overNet>false</dfcim:DFMeasurement.overNet>").append("\n");
					sb.append("<dfcim:DFMeasurement.electricityProperty></dfcim:DFMeasurement.electricityProperty>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.wireSystem></dfcim:DFMeasurement.wireSystem>").append("\n");
					sb.append("<dfcim:DFMeasurement.substationId></dfcim:DFMeasurement.substationId>").append("\n");
					sb.append("<dfcim:DFMeasurement.terminalId></dfcim:DFMeasurement.terminalId>").append("\n");
					sb.append("<dfcim:DFMeasurement.bigUserId></dfcim:DFMeasurement.bigUserId>").append("\n");
					sb.append("<dfcim:DFMeasurement.hotStandby>0</dfcim:DFMeasurement.hotStandby>").append("\n");
					sb.append("<dfcim:DFMeasurement.standByInverted>0</dfcim:DFMeasurement.standByInverted>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.standByInvertedPq>0</dfcim:DFMeasurement.standByInvertedPq>")
							.append("\n");
					sb.append(
							"<dfcim:DFMeasurement.standByInvertedPower>0</dfcim:DFMeasurement.standByInvertedPower>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.manufacturer></dfcim:DFMeasurement.manufacturer>").append("\n");
					sb.append("<dfcim:DFMeasurement.modelType></dfcim:DFMeasurement.modelType>").append("\n");
					sb.append("<dfcim:DFMeasurement.digital>true</dfcim:DFMeasurement.digital>").append("\n");
					sb.append("<dfcim:DFMeasurement.manufacturerStandby></dfcim:DFMeasurement.manufacturerStandby>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.modelTypeStandby></dfcim:DFMeasurement.modelTypeStandby>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.digitalStandby>true</dfcim:DFMeasurement.digitalStandby>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.substationType></dfcim:DFMeasurement.substationType>").append("\n");
					sb.append("<dfcim:DFMeasurement.accountCompanyId></dfcim:DFMeasurement.accountCompanyId>")
							.append("\n");
					sb.append("<dfcim:DFMeasurement.wholeLossless>false</dfcim:DFMeasurement.wholeLossless>")
							.append("\n");
					sb.append("</distr:Measurement>").append("\n");

					// 类型82的配变还要输出所属区域计量点
					if ("82".equals(type)) {

						// Of the two transformer types, only 82 gets this second block; type 84
						// takes the same branch above but yields a single Measurement. This block
						// repeats the transformer's measName. Its id, dfRawId and psrId come from
						// the district values.
						sb.append("<distr:Measurement>").append("\n");
						sb.append(
								"<dfcim:DFMeasurement.id>" + districtMeasRawId + "</dfcim:DFMeasurement.id>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.name>" + measName + "</dfcim:DFMeasurement.name>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.psrId>" + districtRawId + "</dfcim:DFMeasurement.psrId>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.psrType>DFDistrict</dfcim:DFMeasurement.psrType>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.dfYearmonth>" + ym + "</dfcim:DFMeasurement.dfYearmonth>")
								.append("\n");
						sb.append(
								"<dfcim:DFMeasurement.dfRawId>" + districtMeasRawId
										+ "</dfcim:DFMeasurement.dfRawId>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.meterNo></dfcim:DFMeasurement.meterNo>").append("\n");
						sb.append("<dfcim:DFMeasurement.pt>1/1</dfcim:DFMeasurement.pt>").append("\n");
						sb.append("<dfcim:DFMeasurement.ct>1/1</dfcim:DFMeasurement.ct>").append("\n");
						sb.append("<dfcim:DFMeasurement.magnification>1</dfcim:DFMeasurement.magnification>")
								.append("\n");
						sb.append(
								"<dfcim:DFMeasurement.meterMagnification>1</dfcim:DFMeasurement.meterMagnification>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.median></dfcim:DFMeasurement.median>").append("\n");
						sb.append("<dfcim:DFMeasurement.inverted>false</dfcim:DFMeasurement.inverted>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.valid>true</dfcim:DFMeasurement.valid>").append("\n");
						sb.append(
								"<dfcim:DFMeasurement.differenceMeter>false</dfcim:DFMeasurement.differenceMeter>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.byPass>false</dfcim:DFMeasurement.byPass>").append("\n");
						sb.append("<dfcim:DFMeasurement.fishingWire></dfcim:DFMeasurement.fishingWire>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.approaching></dfcim:DFMeasurement.approaching>")
								.append("\n");
						sb.append(
								"<dfcim:DFMeasurement.companyId>" + company_rawid
										+ "</dfcim:DFMeasurement.companyId>")
								.append("\n");
						sb.append(
								"<dfcim:DFMeasurement.measurementType>PHYSICS</dfcim:DFMeasurement.measurementType>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.invertedPower>false</dfcim:DFMeasurement.invertedPower>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.passType></dfcim:DFMeasurement.passType>").append("\n");
						sb.append("<dfcim:DFMeasurement.invertedPq>false</dfcim:DFMeasurement.invertedPq>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.inDirection></dfcim:DFMeasurement.inDirection>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.outDirection></dfcim:DFMeasurement.outDirection>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.monthReadingDate>1</dfcim:DFMeasurement.monthReadingDate>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.measPosition>1</dfcim:DFMeasurement.measPosition>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.excludingLoss>false</dfcim:DFMeasurement.excludingLoss>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.overNet>false</dfcim:DFMeasurement.overNet>")
								.append("\n");
						sb.append(
								"<dfcim:DFMeasurement.electricityProperty></dfcim:DFMeasurement.electricityProperty>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.wireSystem></dfcim:DFMeasurement.wireSystem>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.substationId></dfcim:DFMeasurement.substationId>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.terminalId></dfcim:DFMeasurement.terminalId>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.bigUserId></dfcim:DFMeasurement.bigUserId>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.hotStandby>0</dfcim:DFMeasurement.hotStandby>")
								.append("\n");
						sb.append(
								"<dfcim:DFMeasurement.standByInverted>0</dfcim:DFMeasurement.standByInverted>")
								.append("\n");
						sb.append(
								"<dfcim:DFMeasurement.standByInvertedPq>0</dfcim:DFMeasurement.standByInvertedPq>")
								.append("\n");
						sb.append(
								"<dfcim:DFMeasurement.standByInvertedPower>0</dfcim:DFMeasurement.standByInvertedPower>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.manufacturer></dfcim:DFMeasurement.manufacturer>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.modelType></dfcim:DFMeasurement.modelType>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.digital>true</dfcim:DFMeasurement.digital>")
								.append("\n");
						sb.append(
								"<dfcim:DFMeasurement.manufacturerStandby></dfcim:DFMeasurement.manufacturerStandby>")
								.append("\n");
						sb.append(
								"<dfcim:DFMeasurement.modelTypeStandby></dfcim:DFMeasurement.modelTypeStandby>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.digitalStandby>true</dfcim:DFMeasurement.digitalStandby>")
								.append("\n");
						sb.append(
								"<dfcim:DFMeasurement.substationType></dfcim:DFMeasurement.substationType>")
								.append("\n");
						sb.append(
								"<dfcim:DFMeasurement.accountCompanyId></dfcim:DFMeasurement.accountCompanyId>")
								.append("\n");
						sb.append("<dfcim:DFMeasurement.wholeLossless>false</dfcim:DFMeasurement.wholeLossless>")
								.append("\n");
						sb.append("</distr:Measurement>").append("\n");
					}
				}
			}
		}
		return sb;
	}

	/**
	 * Returns a constant list of seven distr:symbol elements and reads no state. Entries that
	 * share an internal-name also share a category-id, and they differ in display name, offsets,
	 * size and weight.
	 */
	private StringBuffer getSymbolDate() {
		StringBuffer sb = new StringBuffer();
		sb.append(
				"<distr:symbol id=\"B57E1ECCFFE04209CC7E5BE2F16C500D\" category-id=\"10DCBF47C1301028123C5BD1B2176ABD\" display-name=\"出线\" internal-name=\"DFOutLine\" offset-x=\"0\" offset-y=\"0\" height=\"0\" width=\"0\" weight=\"1\" valid=\"1\" permit=\"system\"></distr:symbol>")
				.append("\n");
		sb.append(
				"<distr:symbol id=\"548A58D4D4BAF604B53E54D1FB35CC4B\" category-id=\"18F985A64079A764D6D554B48C8EAFC0\" display-name=\"配线段\" internal-name=\"DFDistributionACLineSegment\" offset-x=\"0\" offset-y=\"0\" height=\"0\" width=\"0\" weight=\"1\" valid=\"1\" permit=\"system\"></distr:symbol>")
				.append("\n");
		sb.append(
				"<distr:symbol id=\"683E55DFE6D2F1BB3153915107CC000E\" category-id=\"B6D824718EF8247329085DB75F8E4CF4\" display-name=\"电容器\" internal-name=\"DFCapacitorBank\" offset-x=\"96\" offset-y=\"45\" height=\"76.2\" width=\"25.15\" weight=\"1\" valid=\"1\" permit=\"system\"></distr:symbol>")
				.append("\n");
		sb.append(
				"<distr:symbol id=\"5AFBD8E7F19DE7EAE1889CE31999C3F3\" category-id=\"E19A5D804C9AFE5469824E847EF5CE27\" display-name=\"专用变\" internal-name=\"DFDistributionTransformer\" offset-x=\"128.8\" offset-y=\"107.5\" height=\"25\" width=\"63.7\" weight=\"2\" valid=\"1\" permit=\"system\"></distr:symbol>")
				.append("\n");
		sb.append(
				"<distr:symbol id=\"7A050106440982EC335382F6243A1F34\" category-id=\"E19A5D804C9AFE5469824E847EF5CE27\" display-name=\"公用变\" internal-name=\"DFDistributionTransformer\" offset-x=\"128.6\" offset-y=\"71.5\" height=\"25\" width=\"63.9\" weight=\"1\" valid=\"1\" permit=\"system\"></distr:symbol>")
				.append("\n");
		sb.append(
				"<distr:symbol id=\"FCD826393EA694B2611C82DC0C29EA6A\" category-id=\"90C54ED209286359109382D78A608CEC\" display-name=\"闭合状态\" internal-name=\"DFSwitch\" offset-x=\"72.6\" offset-y=\"127.5\" height=\"19\" width=\"122.8\" weight=\"1\" valid=\"1\" permit=\"system\"></distr:symbol>")
				.append("\n");
		sb.append(
				"<distr:symbol id=\"838A7F83F241DD7E52C382D83D628083\" category-id=\"90C54ED209286359109382D78A608CEC\" display-name=\"开启状态\" internal-name=\"DFSwitch\" offset-x=\"73.6\" offset-y=\"138.5\" height=\"19\" width=\"122.75\" weight=\"2\" valid=\"1\" permit=\"system\"></distr:symbol>")
				.append("\n");
		return sb;

	}

	/**
	 * Key into the param JSON for the outline entry. It must match a key present there, or
	 * getMeasDate returns null.
	 */
	private String outLine_uuid;
}
