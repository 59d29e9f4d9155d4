/*
 * Holds one study cycle read from JSON: its index, begin date, two unfamiliar-word counts and its
 * parts. CycleIdx, BeginDate and PartList are required, and if one is missing, or the input is
 * null, parse returns null; the counts default to 0.
 */
package com.alsatia.mobile.words.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习周期
 * 
 */
public final class StudyCycle {

	public int cycleIdx;

	/**
	 * 开始日期
	 */
	public String beginDate;
	/**
	 * 学习部分
	 */
	public ArrayList parts;

	/**
	 * 总陌生词
	 */
	public int unfamiliarTotal;
	/**
	 * 当前陌生词
	 */
	public int unfamiliarCurr;

	public static StudyCycle parse(JSONObject jobj) {

		try {
			if (jobj != null) {
				StudyCycle item = new StudyCycle();
				item.cycleIdx = jobj.getInt("CycleIdx");
				item.beginDate = jobj.getString("BeginDate");

				item.unfamiliarTotal = jobj.optInt("UnfamiliarTotal");
				item.unfamiliarCurr = jobj.optInt("UnfamiliarCurr");

				item.parts = new ArrayList();
				JSONArray jarrPartList = jobj.getJSONArray("PartList");
				for (int i = 0; i < jarrPartList.length(); i++) {
					JSONObject jobjPart = jarrPartList.getJSONObject(i);
					StudyPart part = StudyPart.parse(jobjPart);
					// Whatever StudyPart.parse returns is added, so a malformed part leaves a null
					// entry that still counts toward parts.size(), which DictFamiliarity uses as
					// the part count.
					item.parts.add(part);
				}
				return item;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;

	}

}
