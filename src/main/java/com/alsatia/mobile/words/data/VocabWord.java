/*
 * Models one vocabulary word parsed from JSON, with optional lists of English meanings, bilingual
 * example sentences, inflections and answer choices. DbID and Word are required, and a missing
 * one, or a null jobj, makes parse return null. Every other scalar falls back to optInt or
 * optString defaults (0 or an empty string), and each list stays null when its key is missing or
 * its array is empty. Words sort in ascending familiarity through compareTo.
 */
package com.alsatia.mobile.words.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class VocabWord implements Comparable {

	public String dbId;
	public String word;
	public String symbol;
	public String cn;
	/**
	 * Familiarity, zero-based: the rating shown is one more.
	 */
	public int familiarity;
	public String userNote;
	public int dictType;
	public String objectId;

	/**
	 * 出现次数
	 */
	public int times;
	/**
	 * The word's row id in the word database, under which its progress is stored.
	 */
	public String wordId;

	public List englishMeanings;
	public List sentences;
	public List morphs;
	public List choices;

	/**
	 * Returns null for a missing or empty array, or if any element is not a JSON object; otherwise
	 * it returns one WordMeaning per element, in array order.
	 */
	private static List parseMeanings(JSONArray jarr) {
		List list = null;
		if (jarr != null) {
			int size = jarr.length();
			try {
				if (size > 0) {
					list = new ArrayList();
					for (int i = 0; i < jarr.length(); i++) {
						WordMeaning item = WordMeaning.parse(jarr.getJSONObject(i));
						list.add(item);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				list = null;
			}
		}
		return list;
	}

	/**
	 * This follows the same pattern with BilingualText pairs, but an element lacking EN or CN
	 * becomes a null entry instead of failing the list.
	 */
	private static List parseTranslations(JSONArray jarr) {
		List list = null;
		if (jarr != null) {
			int size = jarr.length();
			try {
				if (size > 0) {
					list = new ArrayList();
					for (int i = 0; i < jarr.length(); i++) {
						BilingualText item = BilingualText.parse(jarr.getJSONObject(i));
						list.add(item);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				list = null;
			}
		}
		return list;
	}

	/**
	 * This follows the same pattern, building WordInflection items from Times and Morph.
	 */
	private static List parseInflections(JSONArray jarr) {
		List list = null;
		if (jarr != null) {
			int size = jarr.length();
			try {
				if (size > 0) {
					list = new ArrayList();
					for (int i = 0; i < jarr.length(); i++) {
						WordInflection item = WordInflection.parse(jarr.getJSONObject(i));
						list.add(item);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				list = null;
			}
		}
		return list;
	}

	/**
	 * This follows the same pattern, building one ChoiceInfo per option.
	 */
	private static List parseChoices(JSONArray jarrChoices) {
		List list = null;
		if (jarrChoices != null) {
			int size = jarrChoices.length();
			try {
				if (size > 0) {
					list = new ArrayList();
					for (int i = 0; i < jarrChoices.length(); i++) {
						ChoiceInfo item = ChoiceInfo.parse(jarrChoices.getJSONObject(i));
						list.add(item);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				list = null;
			}
		}
		return list;
	}

	public static VocabWord parse(JSONObject jobj) {

		VocabWord item = null;

		try {
			item = new VocabWord();
			item.dbId = jobj.getString("DbID");
			item.word = jobj.getString("Word");
			item.dictType = jobj.optInt("DictType");
			item.symbol = jobj.optString("Symbol");
			item.cn = jobj.optString("CN");
			item.familiarity = jobj.optInt("F");
			item.userNote = jobj.optString("UNote");
			item.objectId = jobj.optString("OID");
			item.times = jobj.optInt("Times");
			item.englishMeanings = parseMeanings(jobj.optJSONArray("ENs"));
			item.sentences = parseTranslations(jobj.optJSONArray("Sens"));
			item.morphs = parseInflections(jobj.optJSONArray("Morphs"));
			item.choices = parseChoices(jobj.optJSONArray("Choices"));
		} catch (Exception ex) {
			ex.printStackTrace();
			item = null;
		}

		return item;
	}

	/**
	 * Orders ascending by familiarity, so sorting puts the least familiar words first.
	 */
	public final int compareTo(VocabWord another) {
		// For example, familiarity 1 against 3 gives -2, so the first word sorts earlier.
		return this.familiarity - another.familiarity;
	}

	/**
	 * This is the raw Comparable bridge, so an argument that is not a VocabWord throws
	 * ClassCastException.
	 */
	@Override
	public final int compareTo(Object o) {
		return compareTo((VocabWord) o);
	}

}
