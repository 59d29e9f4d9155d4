/*
 * Holds one answer option read from the optional Choice key; VocabWord collects these for each
 * word.
 */
package com.alsatia.mobile.words.data;

import org.json.JSONObject;

public final class ChoiceInfo {

	public String choice;

	public static ChoiceInfo parse(JSONObject jobj) {

		ChoiceInfo item = null;

		try {
			item = new ChoiceInfo();
			item.choice = jobj.optString("Choice");
		} catch (Exception ex) {
			ex.printStackTrace();
			item = null;
		}

		return item;
	}

}
