/*
 * Reads one part of a study cycle, meaning its index, word total and unfamiliar count, from three
 * required integer keys; a missing key or null input silently yields null.
 */
package com.alsatia.mobile.words.data;

import org.json.JSONObject;

public final class StudyPart {

	public int partIdx;
	public int totalWords;
	public int unfamiliarCount;

	public static StudyPart parse(JSONObject jobj) {

		StudyPart item;

		try {

			if (jobj != null) {
				item = new StudyPart();
				item.partIdx = jobj.getInt("PartIdx");
				item.totalWords = jobj.getInt("TotalWords");
				item.unfamiliarCount = jobj.getInt("UnfamiliarCount");
				return item;
			}

		} catch (Exception ex) {

		}

		return null;
	}

}
