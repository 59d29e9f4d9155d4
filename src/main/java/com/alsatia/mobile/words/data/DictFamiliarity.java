/*
 * Parses a user's dictionary together with its per-word familiarity records. UserDict is parsed
 * first because the number of parts in its study cycle is passed to WordRecord.parse as
 * lastPartIdx for each fixed-width string in FamiliarityList. Records that fail to parse are
 * dropped, while a missing key or any other exception makes the whole result null.
 */
package com.alsatia.mobile.words.data;

import com.alsatia.mobile.words.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictFamiliarity {

	private static final String TAG = DictFamiliarity.class.getSimpleName();

	public UserDictInfo userDict;
	public ArrayList familiarities;

	public static DictFamiliarity parse(JSONObject jobj) {

		DictFamiliarity item = null;

		try {
			if (jobj != null) {
				item = new DictFamiliarity();

				JSONObject jobjUserDict = jobj.getJSONObject("UserDict");
				item.userDict = UserDictInfo.parse(jobjUserDict);

				// This stays 0 when the dictionary, its cycle or its part list is absent, and
				// WordRecord then leaves X and Y records at part 0.
				int lastPartIdx = 0;
				if (item.userDict != null) {
					if (item.userDict.cycle != null) {
						if (item.userDict.cycle.parts != null) {
							lastPartIdx = item.userDict.cycle.parts.size();
						}
					}
				}

				ArrayList list = new ArrayList();

				JSONArray jarrFamiliarityList = jobj.getJSONArray("FamiliarityList");

				if (jarrFamiliarityList != null) {
					AppLog.debug(TAG, "FamiliarityList:" + jarrFamiliarityList.toString());
					for (int i = 0; i < jarrFamiliarityList.length(); i++) {
						WordRecord child = WordRecord.parse(jarrFamiliarityList.getString(i), lastPartIdx);
						if (child != null) {
							list.add(child);
						}
					}
				}

				item.familiarities = list;
				return item;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}
}
