/*
 * Static helpers for the wb_dict_cycle table: one drops and recreates it, one creates it only when
 * absent, and one maps a StudyCycle to ContentValues keyed by the same column names.
 */
package com.alsatia.mobile.words.db;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.data.StudyCycle;

public class DictCycleTable {
	
	private static final String TAG = DictCycleTable.class.getSimpleName();
	
	public static void createDictCycleTable(SQLiteDatabase db) {
		AppLog.debug(TAG,"createDictCycleTable");
		try {
			// Dropping first discards every existing row, so this path resets the table rather
			// than migrating it.
			db.execSQL("DROP TABLE IF EXISTS " + "wb_dict_cycle" );
			
			final StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE ").append("wb_dict_cycle").append("(")
				.append("_ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("cycleIdx").append(" INTEGER, ")
				.append("rowID").append(" TEXT, ")
				.append("beginDate").append(" TEXT, ")
				.append("unfamiliarTotal").append(" INTEGER, ")
				.append("unfamiliarCurr").append(" INTEGER")
				.append(") ");
			db.execSQL(sb.toString());
		} catch (SQLException e) {
			AppLog.debug(TAG, "throw exception of createDictCycleTable");
			// The failure is only logged here and then rethrown for the caller to handle.
			throw e;
	    }
	}
	
	public static void createDictCycleTableIfNeed(SQLiteDatabase db) {
		AppLog.debug(TAG,"createDictCycleTableIfNeed");
		try {
			final StringBuilder sb = new StringBuilder();
			// IF NOT EXISTS leaves an existing table and its rows untouched, even if its columns
			// differ, so this column list has to stay identical to the one above.
			sb.append("CREATE TABLE IF NOT EXISTS ").append("wb_dict_cycle").append("(")
				.append("_ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("cycleIdx").append(" INTEGER, ")
				.append("rowID").append(" TEXT, ")
				.append("beginDate").append(" TEXT, ")
				.append("unfamiliarTotal").append(" INTEGER, ")
				.append("unfamiliarCurr").append(" INTEGER")
				.append(") ");
			db.execSQL(sb.toString());
		} catch (SQLException e) {
			AppLog.debug(TAG, "throw exception of createDictCycleTableIfNeed");
			throw e;
	    }
	}

	/**
	 * to ContentValues
	 * @param partId
	 * @param c
	 */
	public static ContentValues toContentValues(String partId, StudyCycle c){
		// _ID is left out so SQLite assigns it on insert, and every key must match a column
		// created above.
		final ContentValues cv = new ContentValues();
		cv.put("rowID", partId);
		cv.put("cycleIdx", c.cycleIdx);
		cv.put("beginDate", c.beginDate);
		cv.put("unfamiliarTotal", c.unfamiliarTotal);
		cv.put("unfamiliarCurr", c.unfamiliarCurr);
		return cv;
	}
	
}
