/*
 * Decodes one fixed-width familiarity record string into list, part, familiarity, word id and note
 * fields, logging each field as it goes. DictFamiliarity passes it every FamiliarityList entry
 * along with the cycle's part count.
 */
package com.alsatia.mobile.words.data;

import com.alsatia.mobile.words.AppLog;

public class WordRecord {

	private static final String TAG = WordRecord.class.getSimpleName();

	public int listId;
	public int partIdx;
	public int familiarity;
	public String wordId;
	public String userNote;

	/**
	 * 解析定长记录字符串
	 * 
	 * @param text
	 *            记录字符串
	 * @param lastPartIdx
	 *            周期的部分数，用于 X/Y 标记
	 * @return 解析失败时为 null
	 */
	public static WordRecord parse(String text, int lastPartIdx) {

		WordRecord item = null;

		if (!AppLog.isStringEmpty(text)) {

			try {

				item = new WordRecord();

				// Layout: characters 0–1 hold the list id, 2–4 the part index, 5 the familiarity
				// digit, 6–10 the word id and 11 onward the note; a string shorter than 11
				// characters throws, so null is returned.
				String strListId = text.substring(0, 2);// 列表号2位
				item.listId = Integer.valueOf(strListId.trim());
				AppLog.debug(TAG, "mListID:" + item.listId);

				String strPartIdx = text.substring(2, 5);
				AppLog.debug(TAG, "strPartIdx:" + strPartIdx);// 部分号3位，或以X/Y开头
				// X means the part before the last, so with lastPartIdx 5 it becomes 4; with
				// lastPartIdx 1 or less, partIdx stays 0.
				if (strPartIdx.trim().startsWith("X")) {
					if ((lastPartIdx - 1) > 0) {
						item.partIdx = lastPartIdx - 1;
						AppLog.debug(TAG, "X:" + item.partIdx);
					}
				} else if (strPartIdx.trim().startsWith("Y")) {
					// Y means the last part itself, for example 5 when there are five parts; with
					// no parts, partIdx stays 0.
					if ((lastPartIdx) > 0) {
						item.partIdx = lastPartIdx;
						AppLog.debug(TAG, "Y:" + item.partIdx);
					}
				} else {
					// Anything else must parse as a space-padded number such as " 12", or the
					// whole record is rejected.
					item.partIdx = Integer.valueOf(strPartIdx.trim());
				}

				AppLog.debug(TAG, "mPartIdx:" + item.partIdx);

				String strFamiliarity = text.substring(5, 6);// 误记度1位
				item.familiarity = Integer.valueOf(strFamiliarity.trim());
				AppLog.debug(TAG, "mFamiliarity:" + item.familiarity);

				String strWordID = text.substring(6, 11);// 词编号5位
				item.wordId = strWordID.trim();
				AppLog.debug(TAG, "mWordID:" + item.wordId);

				if (text.length() > 11) {
					item.userNote = text.substring(11, text.length());
				} else {
					item.userNote = "";
				}
				AppLog.debug(TAG, "mUserNote:" + item.userNote);
			} catch (Exception ex) {
				ex.printStackTrace();
				item = null;
			}
		}

		return item;
	}
}
