package com.welvetro.hippo_10.component;

import com.alibaba.fastjson.JSON;
import com.welvetro.hippo_10.entitv.DFFeederACLineSegment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brimeria.touchvg.IViewHelper;

/*
 * Fills in default property values for a shape in a JSON shape document,
 * giving each new item a generated name based on its type.
 */
public class Tools {

	/**
	 * Looks up the shape whose id equals shapeId and fills its entry in paramMap, keyed by the
	 * shape's uuid. A missing entry gets fresh ids, type defaults and a generated name. An
	 * existing entry only gets a name if its name is null or empty. Only paramMap is changed;
	 * jsonMap is never edited.
	 */
	public String setDefaultProperty(int shapeId,
			Map paramMap,
			String content, String feedlineNo, IViewHelper hlp,
			float defaultLength) {
		Map jsonMap = (Map) JSON.parse(content);
		Map shapedocMap = (Map) jsonMap.get("shapedoc");
		Map shapes1 = (Map) shapedocMap.get("shapes1");

		// Shapes are keyed "shape1" to "shape<count>", starting at 1. A missing key or a shape
		// without "type" throws NullPointerException in the loops below.
		int cnt = Integer.parseInt(shapes1.get("count").toString());
		DFFeederACLineSegment obj = new DFFeederACLineSegment();

		for (int i = 0; i < cnt; i++) {
			int temp;
			Map shape = (Map) shapes1.get("shape" + (i + 1));
			// The id must come out of the parser as an Integer, or this cast throws.
			int id = (Integer) shape.get("id");
			String _uuid;
			// Shapes without a uuid all map to the key "", so they share one paramMap entry and
			// one generated name.
			if (shape.get("uuid") == null) {
				_uuid = "";
			} else {
				_uuid = shape.get("uuid").toString();
			}

			// There is no break, so every shape carrying shapeId is processed in document order.
			// With duplicate ids, a later one is numbered after an earlier one.
			if (id == shapeId) {
				String type = shape.get("type").toString();
				if ("55".equals(type)) {
					if (paramMap.get(_uuid) == null) {
						Map m = new HashMap();
						m.put("FEEDLINE_RAWID", getUUID());
						m.put("TERMINAL_RAWID1", getUUID());
						m.put("TERMINAL_RAWID2", getUUID());
						m.put("TYPE", "DFDistributionACLineSegment");
						// Stored as a boxed Float, while the other defaults are strings or
						// Integers.
						m.put("FEEDLINE_LENGTH", defaultLength);
						// feedlineNo is also the default transformer model for types 82 and 84.
						m.put("FEEDLINE_MODEL", feedlineNo);

						List idsList = new ArrayList();

						// This same-type scan repeats inside every branch and reads all shapes
						// again. Each named shape therefore costs time proportional to the shape
						// count.
						for (int j = 0; j < cnt; j++) {
							Map mm = (Map) shapes1.get("shape" + (j + 1));

							if ("55".equals(mm.get("type").toString())) {
								idsList.add(mm.get("uuid") == null ? ""
										: mm.get("uuid").toString());
							}
						}

						// The new name is the prefix plus one more than the highest numeric suffix
						// among shapes of the same type in this document. Example: existing names
						// 导线1 and 导线3 give 导线4. Gaps are never reused, and with no numbered names
						// the result is 导线1.
						temp = 0;
						for (int k = 0; k < idsList.size(); k++) {
							// Only uuids of same-type shapes in this document are scanned; other
							// entries in paramMap never affect the numbering.
							String pid = idsList.get(k).toString();
							if (paramMap.get(pid) != null) {
								// Every value in paramMap must be a Map, or this cast throws.
								Map valuesMap = ((Map) paramMap
										.get(pid));
								if (valuesMap.get("FEEDLINE_NAME") != null) {
									String name = "";
									if (valuesMap.get("FEEDLINE_NAME") != null)
										name = valuesMap.get("FEEDLINE_NAME")
												.toString();
									// Only names that split into exactly two parts with a numeric
									// second part count. "导线3" splits into "" and "3", so it
									// counts as 3. "X导线2" also counts, as 2. A bare "导线" or an
									// empty name leaves one part and is skipped.
									String[] names = name.split("导线");
									if (names.length == 2
											&& isNumeric(names[1])) {
										// If the suffix is outside int range, parseInt throws and
										// the whole call fails.
										int t = Integer.parseInt(names[1]);
										if (temp < t)
											temp = t;
									}
								}
							}
						}
						m.put("FEEDLINE_NAME", "导线" + (temp + 1));
						// The entry is stored only after the scan, so the shape being named never
						// counts toward its own number.
						paramMap.put(_uuid, m);
					} else {
						// An existing entry keeps all its other values. The scan below may include
						// this shape's own entry, but its name is null or empty there and so adds
						// nothing.
						Map m = (Map) paramMap.get(_uuid);
						if ((m.get("FEEDLINE_NAME") == null)
								|| ("".equals(m.get("FEEDLINE_NAME")))) {
							List idsList = new ArrayList();
							for (int j = 0; j < cnt; j++) {
								Map mm = (Map) shapes1.get("shape" + (j + 1));
								if ("55".equals(mm.get("type").toString())) {
									idsList.add(mm.get("uuid") == null ? ""
											: mm.get("uuid").toString());
								}
							}
							temp = 0;
							for (int k = 0; k < idsList.size(); k++) {
								String pid = idsList.get(k).toString();
								if (paramMap.get(pid) != null) {
									Map valuesMap = ((Map) paramMap
											.get(pid));
									if (valuesMap.get("FEEDLINE_NAME") != null) {
										String name = "";
										if (valuesMap.get("FEEDLINE_NAME") != null)
											name = valuesMap.get("FEEDLINE_NAME")
													.toString();
										String[] names = name.split("导线");
										if (names.length == 2
												&& isNumeric(names[1])) {
											int t = Integer.parseInt(names[1]);
											if (temp < t)
												temp = t;
										}
									}
								}
							}
							
							m.put("FEEDLINE_NAME", "导线" + (temp + 1));
						}
						if ((m.get("FEEDLINE_MODEL") == null)) {
						}
					}
				} else if ("66".equals(type)) {
					if (paramMap.get(_uuid) == null) {
						Map m = new HashMap();
						m.put("METERBOX_RAWID", getUUID());
						m.put("TERMINAL_RAWID1", getUUID());
						m.put("TERMINAL_RAWID2", getUUID());
						m.put("TYPE", "DFCustomerMeterBox");

						List idsList = new ArrayList();
						for (int j = 0; j < cnt; j++) {
							Map mm = (Map) shapes1.get("shape" + (j + 1));
							if ("66".equals(mm.get("type").toString())) {
								idsList.add(mm.get("uuid") == null ? ""
										: mm.get("uuid").toString());
							}
						}
						temp = 0;
						for (int k = 0; k < idsList.size(); k++) {
							String pid = idsList.get(k).toString();
							if (paramMap.get(pid) != null) {
								Map valuesMap = (Map) paramMap
										.get(pid);
								if (valuesMap.get("METERBOX_NAME") != null) {
									String name = valuesMap.get("METERBOX_NAME")
											.toString();
									String[] names = name.split("表箱");
									if (names.length == 2 && isNumeric(names[1])) {
										int t = Integer.parseInt(names[1]);
										if (temp < t)
											temp = t;
									}
								}
							}
						}
						
						m.put("METERBOX_NAME", "表箱" + (temp + 1));
						paramMap.put(_uuid, m);
					} else {
						Map m = (Map) paramMap.get(_uuid);
						if ((m.get("METERBOX_NAME") == null)
								|| ("".equals(m.get("METERBOX_NAME")))) {
							List idsList = new ArrayList();
							for (int j = 0; j < cnt; j++) {
								Map mm = (Map) shapes1.get("shape" + (j + 1));
								if ("66".equals(mm.get("type").toString())) {
									idsList.add(mm.get("uuid") == null ? ""
											: mm.get("uuid").toString());
								}
							}
							temp = 0;
							for (int k = 0; k < idsList.size(); k++) {
								String pid = idsList.get(k).toString();
								if (paramMap.get(pid) != null) {
									Map valuesMap = (Map) paramMap
											.get(pid);
									if (valuesMap.get("METERBOX_NAME") != null) {
										String name = valuesMap
												.get("METERBOX_NAME").toString();
										String[] names = name.split("表箱");
										if (names.length == 2
												&& isNumeric(names[1])) {
											int t = Integer.parseInt(names[1]);
											if (temp < t)
												temp = t;
										}
									}
								}
							}
							
							m.put("METERBOX_NAME", "表箱" + (temp + 1));
						}
					}
				} else if ("67".equals(type)) {
					if (paramMap.get(_uuid) == null) {
						Map m = new HashMap();
						m.put("CUSTOMER_RAWID", getUUID());
						m.put("TERMINAL_RAWID1", getUUID());
						m.put("TERMINAL_RAWID2", getUUID());
						// A new customer starts with the fixed defaults "A" and "ELECTRONIC".
						m.put("CUSTOMER_ABC", "A");
						m.put("CUSTOMER_TYPE", "ELECTRONIC");
						m.put("TYPE", "DFCustomer");

						List idsList = new ArrayList();
						for (int j = 0; j < cnt; j++) {
							Map mm = (Map) shapes1.get("shape" + (j + 1));
							if ("67".equals(mm.get("type").toString())) {
								idsList.add(mm.get("uuid") == null ? ""
										: mm.get("uuid").toString());
							}
						}
						temp = 0;
						for (int k = 0; k < idsList.size(); k++) {
							String pid = idsList.get(k).toString();
							if (paramMap.get(pid) != null) {
								Map valuesMap = (Map) paramMap
										.get(pid);
								if (valuesMap.get("CUSTOMER_NAME") != null) {
									String name = valuesMap.get("CUSTOMER_NAME")
											.toString();
									String[] names = name.split("用户");
									if (names.length == 2 && isNumeric(names[1])) {
										int t = Integer.parseInt(names[1]);
										if (temp < t)
											temp = t;
									}
								}
							}
						}
						
						m.put("CUSTOMER_NAME", "用户" + (temp + 1));
						paramMap.put(_uuid, m);
					} else {
						Map m = (Map) paramMap.get(_uuid);
						if ((m.get("CUSTOMER_NAME") == null)
								|| ("".equals(m.get("CUSTOMER_NAME")))) {
							List idsList = new ArrayList();
							for (int j = 0; j < cnt; j++) {
								Map mm = (Map) shapes1.get("shape" + (j + 1));
								if ("67".equals(mm.get("type").toString())) {
									idsList.add(mm.get("uuid") == null ? ""
											: mm.get("uuid").toString());
								}
							}
							temp = 0;
							for (int k = 0; k < idsList.size(); k++) {
								String pid = idsList.get(k).toString();
								if (paramMap.get(pid) != null) {
									Map valuesMap = (Map) paramMap
											.get(pid);
									if (valuesMap.get("CUSTOMER_NAME") != null) {
										String name = valuesMap
												.get("CUSTOMER_NAME").toString();
										String[] names = name.split("用户");
										if (names.length == 2
												&& isNumeric(names[1])) {
											int t = Integer.parseInt(names[1]);
											if (temp < t)
												temp = t;
										}
									}
								}
							}
							
							m.put("CUSTOMER_NAME", "用户" + (temp + 1));
						}
					}
				} else if ("68".equals(type)) {
					if (paramMap.get(_uuid) == null) {
						Map m = new HashMap();
						m.put("WIREPOLE_RAWID", getUUID());
						// Unlike the other types, a pole entry gets only its own rawid and no
						// terminal ids.
						m.put("WIREPOLE_TYPE", "CEMENT_WIRE_POLE");
						m.put("TYPE", "DFWirePole");
						List idsList = new ArrayList();
						for (int j = 0; j < cnt; j++) {
							Map mm = (Map) shapes1.get("shape" + (j + 1));
							if ("68".equals(mm.get("type").toString())) {
								idsList.add(mm.get("uuid") == null ? ""
										: mm.get("uuid").toString());
							}
						}
						temp = 0;
						for (int k = 0; k < idsList.size(); k++) {
							String pid = idsList.get(k).toString();
							if (paramMap.get(pid) != null) {
								Map valuesMap = (Map) paramMap
										.get(pid);
								if (valuesMap.get("WIREPOLE_NAME") != null) {
									String name = valuesMap.get("WIREPOLE_NAME")
											.toString();
									String[] names = name.split("电杆");
									if (names.length == 2 && isNumeric(names[1])) {
										int t = Integer.parseInt(names[1]);
										if (temp < t)
											temp = t;
									}
								}
							}
						}
						
						m.put("WIREPOLE_NAME", "电杆" + (temp + 1));
						paramMap.put(_uuid, m);
					} else {
						Map m = (Map) paramMap.get(_uuid);
						if ((m.get("WIREPOLE_NAME") == null)
								|| ("".equals(m.get("WIREPOLE_NAME")))) {
							List idsList = new ArrayList();
							for (int j = 0; j < cnt; j++) {
								Map mm = (Map) shapes1.get("shape" + (j + 1));
								if ("68".equals(mm.get("type").toString())) {
									idsList.add(mm.get("uuid") == null ? ""
											: mm.get("uuid").toString());
								}
							}
							temp = 0;
							for (int k = 0; k < idsList.size(); k++) {
								String pid = idsList.get(k).toString();
								if (paramMap.get(pid) != null) {
									Map valuesMap = (Map) paramMap
											.get(pid);
									if (valuesMap.get("WIREPOLE_NAME") != null) {
										String name = valuesMap
												.get("WIREPOLE_NAME").toString();
										String[] names = name.split("电杆");
										if (names.length == 2
												&& isNumeric(names[1])) {
											int t = Integer.parseInt(names[1]);
											if (temp < t)
												temp = t;
										}
									}
								}
							}
							
							m.put("WIREPOLE_NAME", "电杆" + (temp + 1));
						}
					}
				} else if (("80".equals(type)) || ("801".equals(type))) {
					if (paramMap.get(_uuid) == null) {
						Map m = new HashMap();
						m.put("SWITCH_RAWID", getUUID());
						m.put("TERMINAL_RAWID1", getUUID());
						m.put("TERMINAL_RAWID2", getUUID());
						// A new switch starts with state "1".
						m.put("SWITCH_STATE", "1");
						m.put("TYPE", "DFSwitch");
						m.put("SWITCH_MEAS_ID", getUUID());

						List idsList = new ArrayList();
						for (int j = 0; j < cnt; j++) {
							Map mm = (Map) shapes1.get("shape" + (j + 1));
							if (("80".equals(mm.get("type").toString()))
									|| ("801".equals(mm.get("type").toString())))
								idsList.add(mm.get("uuid") == null ? ""
										: mm.get("uuid").toString());
						}
						temp = 0;
						for (int k = 0; k < idsList.size(); k++) {
							String pid = idsList.get(k).toString();
							if (paramMap.get(pid) != null) {
								Map valuesMap = (Map) paramMap
										.get(pid);
								if (valuesMap.get("SWITCH_NAME") != null) {
									String name = valuesMap.get("SWITCH_NAME")
											.toString();
									String[] names = name.split("开关");
									if (names.length == 2 && isNumeric(names[1])) {
										int t = Integer.parseInt(names[1]);
										if (temp < t)
											temp = t;
									}
								}
							}
						}
						
						m.put("SWITCH_NAME", "开关" + (temp + 1));
						paramMap.put(_uuid, m);
					} else {
						Map m = (Map) paramMap.get(_uuid);
						if ((m.get("SWITCH_NAME") == null)
								|| ("".equals(m.get("SWITCH_NAME")))) {
							List idsList = new ArrayList();
							for (int j = 0; j < cnt; j++) {
								Map mm = (Map) shapes1.get("shape" + (j + 1));
								if (("80".equals(mm.get("type").toString()))
										|| ("801".equals(mm.get("type")
												.toString())))
									idsList.add(mm.get("uuid") == null ? ""
											: mm.get("uuid").toString());
							}
							temp = 0;
							for (int k = 0; k < idsList.size(); k++) {
								String pid = idsList.get(k).toString();
								if (paramMap.get(pid) != null) {
									Map valuesMap = (Map) paramMap
											.get(pid);
									if (valuesMap.get("SWITCH_NAME") != null) {
										String name = valuesMap
												.get("SWITCH_NAME").toString();
										String[] names = name.split("开关");
										if (names.length == 2
												&& isNumeric(names[1])) {
											int t = Integer.parseInt(names[1]);
											if (temp < t)
												temp = t;
										}
									}
								}
							}
							
							m.put("SWITCH_NAME", "开关" + (temp + 1));
						}
					}
				} else if (("82".equals(type)) || ("84".equals(type))) {
					if (paramMap.get(_uuid) == null) {
						Map m = new HashMap();
						m.put("DISTRIBUTIONTRANSFORMER_RAWID", getUUID());
						m.put("TERMINAL_RAWID1", getUUID());
						m.put("TERMINAL_RAWID2", getUUID());
						m.put("DISTRIBUTIONTRANSFORMER_TAG_ID", getUUID());
						m.put("TYPE", "DFDistributionTransformer");
						m.put("DISTRIBUTIONTRANSFORMER_TYPE", "PUBLIC");
						m.put("DISTRIBUTIONTRANSFORMER_MODEL", feedlineNo);
						// The clearance tag is stored as an Integer 0, not a string.
						m.put("DISTRIBUTIONTRANSFORMER_CLEARANCETAG", Integer.valueOf(0));
						m.put("DISTRIBUTIONTRANSFORMER_MEAS_ID", getUUID());
						m.put("DISTRICT_MEAS_ID", getUUID());
						m.put("DISTRICT_ID", getUUID());

						List idsList = new ArrayList();
						for (int j = 0; j < cnt; j++) {
							Map mm = (Map) shapes1.get("shape" + (j + 1));
							if (("82".equals(mm.get("type").toString()))
									|| ("84".equals(mm.get("type").toString()))) {
								idsList.add(mm.get("uuid") == null ? ""
										: mm.get("uuid").toString());
							}
						}
						temp = 0;
						String str = "变压器";
						for (int k = 0; k < idsList.size(); k++) {
							String pid = idsList.get(k).toString();
							if (paramMap.get(pid) != null) {
								Map valuesMap = (Map) paramMap
										.get(pid);
								if (valuesMap.get("DISTRIBUTIONTRANSFORMER_NAME") != null) {
									String name = valuesMap
											.get("DISTRIBUTIONTRANSFORMER_NAME")
											.toString();
									if ("84".equals(type)) {
										str = "变压器";
									}
									String[] names = name.split(str);
									if (names.length == 2 && isNumeric(names[1])) {
										int t = Integer.parseInt(names[1]);
										if (temp < t)
											temp = t;
									}
								}
							}
						}

						m.put("DISTRIBUTIONTRANSFORMER_NAME", str + (temp + 1));
						paramMap.put(_uuid, m);
					} else {
						Map m = (Map) paramMap.get(_uuid);
						if ((m.get("DISTRIBUTIONTRANSFORMER_NAME") == null)
								|| ("".equals(m.get("DISTRIBUTIONTRANSFORMER_NAME")))) {
							List idsList = new ArrayList();
							for (int j = 0; j < cnt; j++) {
								Map mm = (Map) shapes1.get("shape" + (j + 1));
								if (("82".equals(mm.get("type").toString()))
										|| ("84".equals(mm.get("type")
												.toString())))
									idsList.add(mm.get("uuid") == null ? ""
											: mm.get("uuid").toString());
							}
							temp = 0;
							String str = "变压器";
							for (int k = 0; k < idsList.size(); k++) {
								String pid = idsList.get(k).toString();
								if (paramMap.get(pid) != null) {
									Map valuesMap = (Map) paramMap
											.get(pid);
									if (valuesMap.get("DISTRIBUTIONTRANSFORMER_NAME") != null) {
										String name = valuesMap
												.get("DISTRIBUTIONTRANSFORMER_NAME")
												.toString();
										if ("84".equals(type)) {
											str = "变压器";
										}
										String[] names = name.split(str);
										if (names.length == 2
												&& isNumeric(names[1])) {
											int t = Integer.parseInt(names[1]);
											if (temp < t)
												temp = t;
										}
									}
								}
							}
							
							m.put("DISTRIBUTIONTRANSFORMER_NAME", str + (temp + 1));
						}
					}
				} else if ("83".equals(type)) {
					if (paramMap.get(_uuid) == null) {
						Map m = new HashMap();
						m.put("CAPACITORBANK_RAWID", getUUID());
						m.put("TERMINAL_RAWID1", getUUID());
						m.put("TERMINAL_RAWID2", getUUID());
						m.put("CAPACITORBANK_TAG_ID", getUUID());
						// The capacity starts as an empty string rather than being absent, so
						// readers find the key present.
						m.put("CAPACITORBANK_CAP", "");
						m.put("TYPE", "DFCapacitorBank");
						m.put("CAPACITORBANK_CLEARANCETAG", Integer.valueOf(0));
						m.put("CAPACITORBANK_MEAS_ID", getUUID());

						List idsList = new ArrayList();
						for (int j = 0; j < cnt; j++) {
							Map mm = (Map) shapes1.get("shape" + (j + 1));
							if ("83".equals(mm.get("type").toString())) {
								idsList.add(mm.get("uuid") == null ? ""
										: mm.get("uuid").toString());
							}
						}
						temp = 0;
						for (int k = 0; k < idsList.size(); k++) {
							String pid = idsList.get(k).toString();
							if (paramMap.get(pid) != null) {
								Map valuesMap = (Map) paramMap
										.get(pid);
								if (valuesMap.get("CAPACITORBANK_NAME") != null) {
									String name = valuesMap
											.get("CAPACITORBANK_NAME").toString();
									String[] names = name.split("电容器");
									if (names.length == 2 && isNumeric(names[1])) {
										int t = Integer.parseInt(names[1]);
										if (temp < t)
											temp = t;
									}
								}
							}
						}
						
						m.put("CAPACITORBANK_NAME", "电容器" + (temp + 1));
						paramMap.put(_uuid, m);
					} else {
						Map m = (Map) paramMap.get(_uuid);
						if ((m.get("CAPACITORBANK_NAME") == null)
								|| ("".equals(m.get("CAPACITORBANK_NAME")))) {
							List idsList = new ArrayList();
							for (int j = 0; j < cnt; j++) {
								Map mm = (Map) shapes1.get("shape" + (j + 1));
								if ("83".equals(mm.get("type").toString())) {
									idsList.add(mm.get("uuid") == null ? ""
											: mm.get("uuid").toString());
								}
							}
							temp = 0;
							for (int k = 0; k < idsList.size(); k++) {
								String pid = idsList.get(k).toString();
								if (paramMap.get(pid) != null) {
									Map valuesMap = (Map) paramMap
											.get(pid);
									if (valuesMap.get("CAPACITORBANK_NAME") != null) {
										String name = valuesMap
												.get("CAPACITORBANK_NAME")
												.toString();
										String[] names = name.split("电容器");
										if (names.length == 2
												&& isNumeric(names[1])) {
											int t = Integer.parseInt(names[1]);
											if (temp < t)
												temp = t;
										}
									}
								}
							}
							
							m.put("CAPACITORBANK_NAME", "电容器" + (temp + 1));
						}
					}
				}
			}
		}
		// Because jsonMap is never modified, this returns the input document in re-serialized
		// form. The defaults added above reach the caller only through paramMap.
		String newContent = JSON.toJSON(jsonMap).toString();
		
		return newContent;
	}

}
