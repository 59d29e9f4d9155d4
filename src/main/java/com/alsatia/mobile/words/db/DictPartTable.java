/*
 * Static helpers for the wb_dict_part table that either drop and recreate it or create it only
 * when absent, plus a mapping from a StudyPart to ContentValues for that table.
 */
package com.alsatia.mobile.words.db;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.data.StudyPart;

public class DictPartTable {
	
	private static final String TAG = DictPartTable.class.getSimpleName();
	
	public static void createDictPartTable(SQLiteDatabase db) {
		AppLog.debug(TAG,"createDictPartTable");
		try {
			// Any existing rows are lost, since the table is dropped before being created again.
			db.execSQL("DROP TABLE IF EXISTS " + "wb_dict_part" );
			
			final StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE ").append("wb_dict_part").append("(")
				.append("_ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("partIdx").append(" INTEGER, ")
				.append("rowID").append(" TEXT, ")
				.append("unfamiliarCount").append(" INTEGER, ")
				.append("totalWords").append(" INTEGER")
				.append(") ");
			db.execSQL(sb.toString());
		} catch (SQLException e) {
			AppLog.debug(TAG, "throw exception of createUserTable");
			// Logs and rethrows, so a failed statement still reaches the caller.
			throw e;
	    }
	}
	
	public static void createDictPartTableIfNeed(SQLiteDatabase db) {
		AppLog.debug(TAG,"createDictPartTableIfNeed");
		try {
			final StringBuilder sb = new StringBuilder();
			// Keeps an existing table as it is; the columns here must match those in
			// createDictPartTable.
			sb.append("CREATE TABLE IF NOT EXISTS ").append("wb_dict_part").append("(")
				.append("_ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("partIdx").append(" INTEGER, ")
				.append("rowID").append(" TEXT, ")
				.append("unfamiliarCount").append(" INTEGER, ")
				.append("totalWords").append(" INTEGER")
				.append(") ");
			db.execSQL(sb.toString());
		} catch (SQLException e) {
			AppLog.debug(TAG, "throw exception of createUserTable");
			throw e;
	    }
	}

	/**
	 * to ContentValues
	 * @param partId
	 * @param p
	 */
	public static ContentValues toContentValues(String partId, StudyPart p) {
		// Column names here must match the create statements; _ID is omitted so SQLite generates
		// it.
		final ContentValues cv = new ContentValues();
		cv.put("rowID", partId);
		cv.put("partIdx", p.partIdx);
		cv.put("totalWords", p.totalWords);
		cv.put("unfamiliarCount", p.unfamiliarCount);
		return cv;
	}
	
}
