/*
 * Reads vocabulary entries from a read-only SQLite file on external storage and fills a VocabWord
 * from four tables, each keyed by the WordRecord's wordId. The file path is fixed at construction.
 * getReadableDatabase opens the file lazily and caches the handle, and close releases it. Each
 * initWord method calls query, copies columns from the matching rows, and closes its cursor. query
 * uses the cached handle as it is, so getReadableDatabase must have returned a non-null database
 * before any initWord call.
 */
package com.alsatia.mobile.words.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;

import com.alsatia.mobile.words.data.BilingualText;
import com.alsatia.mobile.words.data.ChoiceInfo;
import com.alsatia.mobile.words.data.VocabWord;
import com.alsatia.mobile.words.data.WordMeaning;
import com.alsatia.mobile.words.data.WordRecord;
import com.alsatia.mobile.words.wordbook.WordBookKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ExternalWordDatabase {

	private Context context = null;
	private String dbName = null;
	private File dbFile = null;
	/**
	 * Cached handle: null until getReadableDatabase opens the file, and reset to null by close.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Never assigned, so openDatabase always gets a null factory and uses default cursors.
	 */
	private SQLiteDatabase.CursorFactory cursorFactory = null;

	public ExternalWordDatabase(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
		if (this.dbName != null) {
			// The path is resolved under the external storage root. A null dbName leaves dbFile
			// null, so dbFileExists returns false and the database is never opened.
			String path = WordBookKeys.dbDirPath + "/" + this.dbName;
			this.dbFile = new File(Environment.getExternalStorageDirectory(),
					path);
		}
	}

	/**
	 * Setting the field back to null lets a later getReadableDatabase call open the file again.
	 */
	public final synchronized void close() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}

	public final boolean dbFileExists() {
		if (dbFile != null) {
			return dbFile.exists();
		}
		return false;
	}

	/**
	 * The file is opened once and later calls return the same handle. Returns null while the file
	 * does not exist. NO_LOCALIZED_COLLATORS skips setting up the locale collator.
	 */
	public final SQLiteDatabase getReadableDatabase() {
		if (database == null && dbFileExists()) {
			database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(),
					cursorFactory, SQLiteDatabase.OPEN_READONLY
							| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		return database;
	}

	/**
	 * Collects every EnglishMean row whose MainID equals the word id, in cursor order. With no
	 * rows, englishMeanings keeps its previous value. getColumnIndexOrThrow throws if a column is
	 * absent.
	 */
	public final void initWordEnMean(VocabWord vocabWord, WordRecord word) {
		Cursor cursor = query(
				"EnglishMean",
				null,
				"MainID=?",
				new String[] { word.wordId }, null);
		try {
			if (cursor.moveToFirst()) {
				List<WordMeaning> englishMeanings = new ArrayList<WordMeaning>();

				do {
					WordMeaning wordMeaning = new WordMeaning();
					wordMeaning.speech = cursor
							.getString(cursor
									.getColumnIndexOrThrow("Speech"));
					wordMeaning.mean = cursor
							.getString(cursor
									.getColumnIndexOrThrow("ENMeaning"));
					englishMeanings.add(wordMeaning);
				} while (cursor.moveToNext());

				vocabWord.englishMeanings = englishMeanings;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads only the first matching row. familiarity and userNote come from the WordRecord rather
	 * than the file, and are set only when a row exists.
	 */
	public final void initWordMain(VocabWord vocabWord, WordRecord word) {
		Cursor cursor = query(
				"WordMain", null,
				"Row_ID=?",
				new String[] { word.wordId }, null);
		try {
			if (cursor.moveToFirst()) {
				vocabWord.wordId = cursor
						.getString(cursor
								.getColumnIndexOrThrow("Row_ID"));
				vocabWord.word = cursor
						.getString(cursor
								.getColumnIndexOrThrow("WordProto"));
				vocabWord.symbol = cursor
						.getString(cursor
								.getColumnIndexOrThrow("Symbol"));
				vocabWord.cn = cursor
						.getString(cursor
								.getColumnIndexOrThrow("CNMeaning"));
				vocabWord.times = cursor
						.getInt(cursor
								.getColumnIndexOrThrow("AppearTimes"));
				vocabWord.familiarity = word.familiarity;
				vocabWord.userNote = word.userNote;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Only the first QuizMode row is used, and it always yields exactly four choices. With no row,
	 * choices keeps its previous value.
	 */
	public final void initWordQuiz(VocabWord vocabWord, WordRecord word) {
		Cursor cursor = query(
				"QuizMode", null,
				"WordID=?",
				new String[] { word.wordId }, null);
		try {
			if (cursor.moveToFirst()) {
				List<ChoiceInfo> choices = new ArrayList<ChoiceInfo>();

				ChoiceInfo choiceInfo = null;
				String columnName = null;
				// The first choice is in column WordMean, the others in WordMean1 to WordMean3
				for (int i = 0; i < 4; i++) {
					choiceInfo = new ChoiceInfo();
					if (i > 0) {
						columnName = "WordMean"
								+ i;
						choiceInfo.choice = cursor.getString(cursor
								.getColumnIndexOrThrow(columnName));
					} else {
						columnName = "WordMean";
						choiceInfo.choice = cursor.getString(cursor
								.getColumnIndexOrThrow(columnName));
					}
					choices.add(choiceInfo);
				}
				vocabWord.choices = choices;

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Each matching ExampleSentence row becomes one BilingualText, in cursor order. With no rows,
	 * sentences is left unchanged.
	 */
	public final void initWordSens(VocabWord vocabWord, WordRecord word) {
		Cursor cursor = query(
				"ExampleSentence", null,
				"MainID=?",
				new String[] { word.wordId }, null);
		try {
			if (cursor.moveToFirst()) {
				List<BilingualText> sentences = new ArrayList<BilingualText>();

				do {
					BilingualText sentence = new BilingualText();

					sentence.chinese = cursor
							.getString(cursor
									.getColumnIndexOrThrow("SentenceCN"));
					sentence.english = cursor
							.getString(cursor
									.getColumnIndexOrThrow("SentenceEN"));

					sentences.add(sentence);
				} while (cursor.moveToNext());

				vocabWord.sentences = sentences;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * No grouping or having clause is applied. A null projection returns all columns. The cursor
	 * belongs to the caller, who must close it.
	 */
	public final Cursor query(String tableName, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables(tableName);
		Cursor cursor = sqlBuilder.query(this.database, projection, selection,
				selectionArgs, null, null, sortOrder);
		return cursor;
	}
}
