/*
 * Static helpers for the wb_dict_unit table: one drops and recreates it, one creates it only when
 * absent, and one converts a UserDictListInfo into ContentValues for that table.
 */
package com.alsatia.mobile.words.db;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.data.UserDictListInfo;

public class DictUnitTable {
	
	private static final String TAG = DictUnitTable.class.getSimpleName();
	
	public static void createDictUnitTable(SQLiteDatabase db) {
		AppLog.debug(TAG,"createDictUnitTable");
		try {
			// Dropping first erases stored rows and resets the schema to the columns below.
			db.execSQL("DROP TABLE IF EXISTS " + "wb_dict_unit" );
			
			final StringBuilder sb = new StringBuilder();
			// isCompleted is an INTEGER column because SQLite has no boolean type; toContentValues
			// writes it as 1 or 0.
			sb.append("CREATE TABLE ").append("wb_dict_unit").append("(")
				.append("_ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("ruID").append(" INTEGER, ")
				.append("rowID").append(" TEXT, ")
				.append("unitID").append(" INTEGER, ")
				.append("routineIdx").append(" INTEGER, ")
				.append("isCompleted").append(" INTEGER, ")
				.append("dMark").append(" TEXT, ")
				.append("lastSyncTimestamp").append(" LONG, ")
				.append("fStatusStr").append(" TEXT")
				.append(") ");
			db.execSQL(sb.toString());
		} catch (SQLException e) {
			AppLog.debug(TAG, "throw exception of createUserTable");
			// Logged, then rethrown so the caller still sees the failure.
			throw e;
	    }
	}
	
	public static void createDictUnitTableIfNeed(SQLiteDatabase db) {
		AppLog.debug(TAG,"createDictUnitTableIfNeed");
		try {
			final StringBuilder sb = new StringBuilder();
			// An existing table is kept as it is, whatever its columns, so this list must match
			// createDictUnitTable.
			sb.append("CREATE TABLE IF NOT EXISTS ").append("wb_dict_unit").append("(")
				.append("_ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("ruID").append(" INTEGER, ")
				.append("rowID").append(" TEXT, ")
				.append("unitID").append(" INTEGER, ")
				.append("routineIdx").append(" INTEGER, ")
				.append("isCompleted").append(" INTEGER, ")
				.append("dMark").append(" TEXT, ")
				.append("lastSyncTimestamp").append(" LONG, ")
				.append("fStatusStr").append(" TEXT")
				.append(") ");
			db.execSQL(sb.toString());
		} catch (SQLException e) {
			AppLog.debug(TAG, "throw exception of createUserTable");
			throw e;
	    }
	}
	
	/**
	 * to ContentValues
	 * @param dictId
	 * @param u
	 * @return
	 */
	public static ContentValues toContentValues(String dictId, UserDictListInfo u) {
		// _ID and lastSyncTimestamp are not put, so on insert SQLite assigns _ID and leaves the
		// timestamp NULL; a completed unit becomes isCompleted 1, any other 0.
		final ContentValues cv = new ContentValues();
		cv.put("rowID", dictId);
		cv.put("unitID", u.listId);
		cv.put("ruID", u.uid);
		cv.put("routineIdx", u.routineIdx);
		cv.put("fStatusStr", u.remark);
		cv.put("dMark", u.mark);
		cv.put("isCompleted", u.completed?1:0);
		return cv;
	}
	
}
