/*
 * Reads one English sense of a word, with part of speech from Speech and definition from Mean,
 * using empty strings for missing keys; VocabWord collects these.
 */
package com.alsatia.mobile.words.data;

import org.json.JSONObject;

/**
 * 词义（英文）
 * 
 */
public final class WordMeaning {

	/**
	 * 词性
	 */
	public String speech;
	/**
	 * 词义
	 */
	public String mean;

	public static WordMeaning parse(JSONObject jobj) {

		WordMeaning item = null;

		try {
			item = new WordMeaning();
			item.speech = jobj.optString("Speech");
			item.mean = jobj.optString("Mean");
		} catch (Exception ex) {
			ex.printStackTrace();
			item = null;
		}

		return item;
	}

}
