/*
 * Opens the SQLite database named wb_basic at schema version 1 and builds its tables by replaying
 * numbered upgrade steps.
 */
package com.alsatia.mobile.words.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsatia.mobile.words.AppLog;

final class DatabaseHelper extends SQLiteOpenHelper {

	final DBBasicProvider provider;

	public DatabaseHelper(DBBasicProvider dbBasicProvider, Context context) {
		super(context, "wb_basic", null, 1);
		this.provider = dbBasicProvider;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		AppLog.debug(DBBasicProvider.TAG, "DatabaseHelper##onCreate");
		// A fresh database runs the steps from 0, so creation and upgrade share one path.
		onUpgrade(db, 0, 1);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		int v = oldVersion;
		// From 0 to 1 the loop runs once with v = 1; any target version without a case throws.
		while (++v <= newVersion) {
			AppLog.debug(DBBasicProvider.TAG, "onUpgrade:"+v);
			switch (v) {
			case 1:
				UserTable.createUserTable(db);
				UserDictDao.createDictTable(db);
				break;

			default:
				throw new IllegalStateException("Don't know how to upgrade to " + v);
			}
		}
	}
	
}
