/*
 * Keeps per-user dictionary state in the wb_user_dict table, reached through the ContentResolver
 * at UserDictContract.CONTENT_URI. Only createDictTable works on a SQLiteDatabase directly. Rows
 * are matched by rowID. addOrUpdate looks for an existing row and then writes the whole record.
 * The single-column getters and setters read or write one field of the rows with a given rowID.
 * Getters return 0 or false when no row matches, and getUserDicts lists all rows for one userID.
 */
package com.alsatia.mobile.words.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.data.UserDictInfo;

import java.util.ArrayList;

public class UserDictDao {
	private static final String TAG = UserDictDao.class.getSimpleName();
	
	/**
	 * isOfflineDictReady, isOfflinePlanReady and lastSyncTimestamp are not put here. A full update
	 * therefore keeps their stored values, and an insert leaves them unset. _ID is left for the
	 * AUTOINCREMENT key to assign.
	 */
	private static ContentValues toContentValues(UserDictInfo dict) {
		ContentValues values = new ContentValues();
		values.put("userID", dict.userId);
		values.put("rowID", dict.rowId);
		values.put("dictType", dict.dictType);
		values.put("currStatus", dict.currStatus);
		values.put("isCurrDict", dict.isCurrDict);
		values.put("schemaVer", dict.schemaVer);
		values.put("routineCount", dict.routineCount);
		values.put("ownertype", dict.ownerType);
		values.put("memo", dict.memo);
		return values;
	}
	
	/**
	 * Only _ID is projected because only the existence of a matching row matters. A match leads to
	 * updateUserDict; no match leads to addUserDict.
	 */
	public static void addOrUpdate(Context context, UserDictInfo dict) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(UserDictContract.CONTENT_URI,
				new String[] { "_ID" }, 
				"rowID=?", 
				new String[] { dict.rowId }, 
				null);
		
		try {
			if (cursor.moveToFirst()) {
				updateUserDict(context, dict);
			} else {
				addUserDict(context, dict);
			}
		} finally {
			if (cursor != null) 
				cursor.close();
		}
	}
	
	/**
	 * Returns the URI the provider gives back for the inserted row.
	 */
	public static Uri addUserDict(Context context, UserDictInfo dict) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = toContentValues(dict);
		return resolver.insert(UserDictContract.CONTENT_URI, values);
	}
	
	/**
	 * Dropping first means any existing table and its rows are discarded before the new schema is
	 * created. A failure is logged and then rethrown, so the caller still sees it.
	 */
	public static void createDictTable(SQLiteDatabase db) {
		AppLog.debug(TAG, "createUserTable");
		
		try {
			db.execSQL("DROP TABLE IF EXISTS wb_user_dict");
			db.execSQL("CREATE TABLE wb_user_dict(_ID INTEGER PRIMARY KEY AUTOINCREMENT, userID TEXT, rowID TEXT, dictType INTEGER, currStatus INTEGER, isCurrDict INTEGER, routineCount INTEGER, isOfflineDictReady INTEGER, isOfflinePlanReady INTEGER, lastSyncTimestamp LONG, ownertype TEXT, memo TEXT, schemaVer INTEGER) ");
		} catch (SQLException e) {
			AppLog.debug(TAG, "throw exception of createUserTable");
			throw e;
		}
	}
	
	public static void delUserDict(Context context, UserDictInfo dict) {
		
	}
	
	/**
	 * Reads only the first matching row. Returns 0 when no row has this rowID.
	 */
	public static int getCurrSchemaVer(Context context, String rowId) {
		AppLog.debug(TAG, "getCurrSchemaVer");
		
		int ver = 0;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(UserDictContract.CONTENT_URI, 
				new String[] { "schemaVer" }, 
				"rowID=?", 
				new String[] { rowId }, 
				null);
		
		try {
			if (cursor.moveToFirst()) ver = cursor.getInt(cursor.getColumnIndex("schemaVer"));
		} finally {
			if (cursor != null) cursor.close();
		}
		
		AppLog.debug(TAG, "getCurrSchemaVer:" + ver);
		return ver;
	}
	
	/**
	 * Returns 0 when no row has this rowID.
	 */
	public static long getLastSyncTimestamp(Context context, String rowId) {
		AppLog.debug(TAG, "getLastSyncTimestamp");
		
		long ts = 0;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(UserDictContract.CONTENT_URI, 
				new String[] { "lastSyncTimestamp" }, 
				"rowID=?", 
				new String[] { rowId }, 
				null);
		
		try {
			if (cursor.moveToFirst()) ts = cursor.getLong(cursor.getColumnIndex("lastSyncTimestamp"));
		} finally {
			if (cursor != null) cursor.close();
		}
		
		return ts;
	}
	
	/**
	 * Only a stored 1 counts as ready. Any other value, or no matching row, gives false.
	 */
	public static boolean getOfflineDictReady(Context context, String rowId) {
		boolean ready = false;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(UserDictContract.CONTENT_URI, 
				new String[] { "isOfflineDictReady" }, 
				"rowID=?", 
				new String[] { rowId }, 
				null);
		
		try {
			if (cursor.moveToFirst()) 
				ready = (cursor.getInt(cursor.getColumnIndex("isOfflineDictReady")) == 1);
		} finally {
			if (cursor != null) cursor.close();
		}
		
		AppLog.debug(TAG, "getOfflineDictReady:" + ready);
		return ready;
	}
	
	public static boolean getOfflinePlanReady(Context context, String rowId) {
		AppLog.debug(TAG, "getOfflinePlanReady");
		
		boolean result = false;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(UserDictContract.CONTENT_URI, 
				new String[] { "isOfflinePlanReady" }, 
				"rowID=?", 
				new String[] { rowId }, 
				null);
		
		try {
			// Because result starts false, the OR-assignment amounts to a plain assignment of
			// whether the stored value is 1.
			if (cursor.moveToFirst()) 
				result |= cursor.getInt(cursor.getColumnIndex("isOfflinePlanReady")) == 1;
		} finally {
			if (cursor != null) cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Returns null rather than an empty list when the user has no rows, so callers must check. The
	 * list holds UserDictInfo objects. The two offline flags are not read into them.
	 */
	public static ArrayList getUserDicts(Context context, String userId) {
		ArrayList dicts = null;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(UserDictContract.CONTENT_URI, 
				null, 
				"userID=?", 
				new String[] { userId }, 
				null);
		
		try {
			if (cursor.moveToFirst()) {
				dicts = new ArrayList();
				
				do {
					UserDictInfo dict = new UserDictInfo();
					dict.userId = cursor.getString(cursor.getColumnIndex("userID"));
					dict.rowId = cursor.getString(cursor.getColumnIndex("rowID"));
					dict.dictType = cursor.getInt(cursor.getColumnIndex("dictType"));
					dict.isCurrDict = cursor.getInt(cursor.getColumnIndex("isCurrDict"));
					dict.currStatus = cursor.getInt(cursor.getColumnIndex("currStatus"));
					dict.routineCount = cursor.getInt(cursor.getColumnIndex("routineCount"));
					dict.schemaVer = cursor.getInt(cursor.getColumnIndex("schemaVer"));
					// The timestamp field is filled from the lastSyncTimestamp column.
					dict.timestamp = cursor.getLong(cursor.getColumnIndex("lastSyncTimestamp"));
					dict.ownerType = cursor.getString(cursor.getColumnIndex("ownertype"));
					dict.memo = cursor.getString(cursor.getColumnIndex("memo"));
					dicts.add(dict);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		
		return dicts;
	}
	
	/**
	 * Returns the number of rows changed. The result is 0 when no row has this rowID, and no row
	 * is inserted in that case.
	 */
	public static int setOfflineDictReady(Context context, String rowId, boolean value) {
		AppLog.debug(TAG, "setOfflineDictReady:" + value);
		
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("isOfflineDictReady", value ? 1 : 0);
		
		return resolver.update(UserDictContract.CONTENT_URI, 
				values, 
				"rowID=?", 
				new String[] { rowId });
	}
	
	public static int setOfflinePlanReady(Context context, String rowId, boolean value) {
		AppLog.debug(TAG, "setOfflinePlanReady:" + value);
		
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("isOfflinePlanReady", value ? 1 : 0);
		
		return resolver.update(UserDictContract.CONTENT_URI, 
				values, 
				"rowID=?", 
				new String[] { rowId });
	}
	
	/**
	 * Changes only lastSyncTimestamp and returns the count of updated rows; 0 means no row had
	 * this rowID.
	 */
	public static int updateLastSyncTimestamp(Context context, String rowId, long timestamp) {
		AppLog.debug(TAG, "updateLastSyncTimestamp:" + timestamp);
		
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("lastSyncTimestamp", timestamp);
		
		return resolver.update(UserDictContract.CONTENT_URI, 
				values, 
				"rowID=?", 
				new String[] { rowId });
	}
	
	/**
	 * Overwrites every column mapped by toContentValues on all rows with this rowID. The offline
	 * flags and sync timestamp keep their stored values.
	 */
	public static int updateUserDict(Context context, UserDictInfo dict) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = toContentValues(dict);

		return resolver.update(UserDictContract.CONTENT_URI, 
				values, 
				"rowID=?", 
				new String[] { dict.rowId });
	}
	
}
