/*
 * Exposes two SQLite tables through Android's ContentProvider interface. Each call resolves its
 * URI with the shared static UriMatcher and runs the matching insert, query, update or delete on
 * the database opened by DatabaseHelper, throwing IllegalArgumentException for any other URI. The
 * helper exists only after onCreate, so every operation depends on the framework having called it
 * first. Writes broadcast a change on the content resolver, and query cursors register for the
 * same URI, which lets a cursor's observers reload after a write.
 */
package com.alsatia.mobile.words.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.alsatia.mobile.words.AppLog;

/**
 * Content provider for authority com.alsatia.mobile.words.wb_basic. Match code 1 is table wb_user
 * and code 2 is wb_user_dict, and every operation below maps the codes the same way.
 */
public class DBBasicProvider extends ContentProvider {
	
	static final String TAG = DBBasicProvider.class.getSimpleName();
	
	/**
	 * Matches exact paths only, so a URI with an id appended, such as the one insert returns, gets
	 * NO_MATCH and is rejected by every operation.
	 */
	static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.alsatia.mobile.words.wb_basic", "wb_user", 1);
		uriMatcher.addURI("com.alsatia.mobile.words.wb_basic", "wb_user_dict", 2);
	}
	
	private DatabaseHelper dbHelper;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
        case 1:
        	count = db.delete("wb_user", selection, selectionArgs);
            break;
        case 2:
            count = db.delete("wb_user_dict", selection, selectionArgs);
            break;

        default: 
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Notifies the URI that was passed in even when count is 0, so observers may reload
		// although nothing changed.
		notifyUriChanged(uri);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Returning null means the provider advertises no MIME type for either table.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = 0;
		switch (uriMatcher.match(uri)) {
        case 1:
        	rowId = db.insert("wb_user", null, values);
            break;
        case 2:
        	rowId = db.insert("wb_user_dict", null, values);
            break;

        default: 
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Uri newNoticeUri = null;
		/* if the insert succeeded then notify the change */
		if (rowId > 0) {
			newNoticeUri = ContentUris.withAppendedId(uri, rowId);
			notifyUriChanged(newNoticeUri);
		}

		return newNoticeUri;
	}

	@Override
	public boolean onCreate() {	
		AppLog.debug(TAG, "DBBasicProvider##onCreate");
		// SQLiteOpenHelper defers opening the file, and running onCreate or onUpgrade, until the
		// first getWritableDatabase or getReadableDatabase call.
		dbHelper = new DatabaseHelper(this, getContext());
		return true;
	}
	
	private void notifyUriChanged(Uri uri){
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) { 
        case 1:
        	queryBuilder.setTables("wb_user");
            break;
        case 2:
            queryBuilder.setTables("wb_user_dict");
            break;

        default: 
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Invoke the query on the database
		Cursor cursor = queryBuilder.query(dbHelper.getReadableDatabase(),
	    			projection, selection, selectionArgs, null, null, sortOrder);
		// Tell the Cursor what URI to watch, so it knows when its source data changes
	    cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
        case 1:
        	count = db.update("wb_user", values, selection, selectionArgs);
            break;
        case 2:
            count = db.update("wb_user_dict", values, selection, selectionArgs);
            break;

        default: 
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		notifyUriChanged(uri);
		return count;
	}

}
