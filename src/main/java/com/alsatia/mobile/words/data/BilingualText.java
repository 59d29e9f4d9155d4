/*
 * Builds an English and Chinese text pair from a JSON object's required EN and CN strings;
 * VocabWord uses these pairs for its example sentences.
 */
package com.alsatia.mobile.words.data;

import org.json.JSONObject;

/**
 * 双语文本
 * 
 */
public final class BilingualText {

	/**
	 * 英文
	 */
	public String english;
	/**
	 * 中文
	 */
	public String chinese;

	public static BilingualText parse(JSONObject jobj) {

		BilingualText item = null;

		try {
			item = new BilingualText();
			item.english = jobj.getString("EN");
			item.chinese = jobj.getString("CN");
		} catch (Exception ex) {
			ex.printStackTrace();
			// A missing EN or CN key, or a null jobj, ends up here, so callers get null rather
			// than a half-filled pair.
			item = null;
		}

		return item;
	}

}
