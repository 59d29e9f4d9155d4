/*
 * Static helpers for the wb_dict_sync_info table: drop-and-recreate, create-only-when-absent, and
 * conversion of a WordRecord into ContentValues for that table.
 */
package com.alsatia.mobile.words.db;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.data.WordRecord;

public class DictSyncTable {
	
	private static final String TAG = DictSyncTable.class.getSimpleName();
	
	public static void createDictSyncTable(SQLiteDatabase db) {
		AppLog.debug(TAG,"createDictSyncTable");
		try {
			// Dropping discards any rows already stored, so calling this wipes the table.
			db.execSQL("DROP TABLE IF EXISTS " + "wb_dict_sync_info" );
			
			final StringBuilder sb = new StringBuilder();
			// The LONG type name gives lastSyncTimestamp SQLite's NUMERIC affinity, so integer
			// values are stored as integers.
			sb.append("CREATE TABLE ").append("wb_dict_sync_info").append("(")
				.append("_ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("rowID").append(" TEXT, ")
				.append("wordID").append(" TEXT, ")
				.append("unitID").append(" INTEGER, ")
				.append("partIdx").append(" INTEGER, ")
				.append("familarity").append(" INTEGER, ")
				.append("lastSyncTimestamp").append(" LONG, ")
				.append("unote").append(" TEXT")
				.append(") ");
			db.execSQL(sb.toString());
		} catch (SQLException e) {
			AppLog.debug(TAG, "throw exception of createDictSyncTable");
			// Rethrown after logging so the caller sees the failure.
			throw e;
	    }
	}
	
	public static void createDictSyncTableIfNeed(SQLiteDatabase db) {
		AppLog.debug(TAG,"createDictSyncTableIfNeed");
		try {
			final StringBuilder sb = new StringBuilder();
			// Leaves an existing table and its rows untouched; its column list must stay identical
			// to createDictSyncTable.
			sb.append("CREATE TABLE IF NOT EXISTS ").append("wb_dict_sync_info").append("(")
				.append("_ID").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("rowID").append(" TEXT, ")
				.append("wordID").append(" TEXT, ")
				.append("unitID").append(" INTEGER, ")
				.append("partIdx").append(" INTEGER, ")
				.append("familarity").append(" INTEGER, ")
				.append("lastSyncTimestamp").append(" LONG, ")
				.append("unote").append(" TEXT")
				.append(") ");
			db.execSQL(sb.toString());
		} catch (SQLException e) {
			AppLog.debug(TAG, "throw exception of createDictSyncTableIfNeed");
			throw e;
	    }
	}
	
	/**
	 * to ContentValues
	 * @param partId
	 * @param w
	 */
	public static ContentValues toContentValues(String partId, WordRecord w) {
		// lastSyncTimestamp and _ID are not put, so an insert leaves the timestamp NULL and lets
		// SQLite assign _ID, while an update leaves the timestamp unchanged.
		final ContentValues cv = new ContentValues();
		cv.put("rowID", partId);
		cv.put("unitID", w.listId);
		cv.put("wordID", w.wordId);
		cv.put("partIdx", w.partIdx);
		cv.put("familarity", w.familiarity);
		cv.put("unote", w.userNote);
		return cv;
	}
	
}
