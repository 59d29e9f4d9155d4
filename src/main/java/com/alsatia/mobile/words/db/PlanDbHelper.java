/*
 * Keeps a per-plan SQLite file on external storage holding study units, a study cycle, study parts
 * and per-word sync records, and reads and writes them through synchronized methods that share one
 * open database handle. The constructor opens or creates the file and sets up the four tables, and
 * close() releases the handle. Most data methods return null, 0 or false once it is gone. Each
 * save method upserts: it probes for an existing row through query(), then updates or inserts, and
 * the list variants run those upserts inside one transaction. The two getAll methods encode rows
 * changed after a given timestamp as compact strings, and the update methods stamp
 * lastSyncTimestamp so that changed rows are picked up by those methods.
 */
package com.alsatia.mobile.words.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Environment;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.data.StudyCycle;
import com.alsatia.mobile.words.data.StudyPart;
import com.alsatia.mobile.words.data.UserDictListInfo;
import com.alsatia.mobile.words.data.WordRecord;
import com.alsatia.mobile.words.wordbook.WordBookKeys;

import java.io.File;
import java.util.ArrayList;

public class PlanDbHelper
{
    private static final String       TAG = PlanDbHelper.class.getSimpleName();
    private Context                   context;
    private String                    dbName;
    /**
     * Resolved under the external storage root; stays null when dbName is empty, so dbFileExists()
     * then reports false.
     */
    private File                      dbFile;
    /**
     * Shared by every query and write; null when dbName was empty, when opening failed, or after
     * close().
     */
    private SQLiteDatabase            database;
    private int                       planId;

    /**
     * Nothing is opened for an empty dbName, which leaves database null. Any exception while
     * opening is printed and not rethrown, so callers see a failed open only through later null, 0
     * or false results.
     */
    public PlanDbHelper(Context context, String dbName, int planId)
    {
        AppLog.debug(TAG, "DBPlanHelper");
        this.context = context;
        this.dbName = dbName;
        this.planId = planId;

        if (!AppLog.isStringEmpty(dbName))
        {
            // Path relative to the external storage root: the configured database directory, a
            // slash, then the file name.
            String saveDatabasePath = WordBookKeys.dbDirPath + "/" + dbName;

            try
            {
                dbFile = new File(Environment.getExternalStorageDirectory(),
                        saveDatabasePath);
                database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                if (database != null)
                {
                    // Table setup runs each time the helper is constructed, before any read or
                    // write can use the handle.
                    DictUnitTable.createDictUnitTableIfNeed(database);
                    DictCycleTable.createDictCycleTableIfNeed(database);
                    DictPartTable.createDictPartTableIfNeed(database);
                    DictSyncTable.createDictSyncTableIfNeed(database);
                }

                // The version is written as 1 on every open; nothing in this class reads it back
                // except the log line.
                int dbVersion = 1;
                database.setVersion(dbVersion);
                AppLog.debug(TAG, "currVersion:" + database.getVersion());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized like the data methods, so the handle cannot be closed while one of them is
     * using it. After this runs, the guarded loaders return null and the list savers return 0.
     */
    public synchronized void close()
    {
        if (database != null && database.isOpen())
        {
            database.close();
            database = null;
        }
    }

    public boolean dbFileExists()
    {
        return dbFile != null ? dbFile.exists() : false;
    }

    /**
     * Returns units of this rowID changed after lastSyncTimestamp, newest first, each encoded as a
     * string. Returns null both when nothing matches and when reading fails, so callers must treat
     * null as an empty result.
     */
    public synchronized ArrayList getAllUnitsCompleted(final String rowID,
            long lastSyncTimestamp)
    {
        ArrayList listStatus = null;
        Cursor cursor = query("wb_dict_unit",
                new String[] { "routineIdx", "unitID" },
                "rowID=? AND lastSyncTimestamp>?",
                new String[]
                { rowID, String.valueOf(lastSyncTimestamp) },
                "lastSyncTimestamp DESC");

        try
        {
            // The list is created only when the first row is reached, so an empty result yields
            // null rather than an empty list.
            if (cursor.moveToFirst())
            {
                listStatus = new ArrayList();
                do
                {
                    int routineIdx = cursor.getInt(cursor
                            .getColumnIndex("routineIdx"));
                    int unit = cursor.getInt(cursor
                            .getColumnIndex("unitID"));

                    // routine index followed by the two-digit unit id
                    String s = String.format("%d%02d", routineIdx, unit);
                    // For routineIdx 3 and unitID 7 the string is "307"; a unitID of 100 or more
                    // takes three digits, so the unit part is then no longer two characters wide.
                    listStatus.add(s);
                    AppLog.debug(TAG, "listStatus##:" + listStatus.size()
                            + " ##" + s);
                } while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            // A read failure returns null, the same value as having no changes.
            return null;
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return listStatus;
    }

    /**
     * Returns the familiarity, word id and note of this rowID's words changed after
     * lastSyncTimestamp, newest first, as one string per word. Returns null when nothing matches
     * or reading fails.
     */
    public synchronized ArrayList getAllWordsUpdated(final String rowID,
            long lastSyncTimestamp)
    {
        ArrayList listStatus = null;
        Cursor cursor = query("wb_dict_sync_info", new String[] {
                "familarity", "wordID", "unote" },
                "rowID=? AND lastSyncTimestamp>?", new String[]
        { rowID, String.valueOf(lastSyncTimestamp) },
                "lastSyncTimestamp DESC");

        try
        {
            if (cursor.moveToFirst())
            {
                listStatus = new ArrayList();
                do
                {
                    int familiarity = cursor.getInt(cursor
                            .getColumnIndex("familarity"));
                    String wordId = cursor.getString(cursor
                            .getColumnIndex("wordID"));
                    String uNote = cursor.getString(cursor
                            .getColumnIndex("unote"));

                    // Familiarity, then wordId right-aligned in five characters, then the note.
                    // For example 2, "ab" and "hi" give "2   abhi". Ids longer than five
                    // characters are not cut, and a null note adds nothing.
                    String s = String.format("%d%5s%s", familiarity, wordId,
                            uNote == null ? "" : uNote);
                    listStatus.add(s);
                    AppLog.debug(TAG, "listStatus##:" + listStatus.size()
                            + " ##" + s);
                } while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return listStatus;
    }

    /**
     * Fills a StudyCycle from the first row matching rowId, or returns null when none exists.
     * There is no null-handle check and no catch here, so query errors reach the caller.
     */
    public synchronized StudyCycle loadCycle(String rowId)
    {
        StudyCycle item = new StudyCycle();
        Cursor cursor = query("wb_dict_cycle", null, "rowID=?", new String[]
        { rowId }, null);
        try
        {
            if (cursor.moveToFirst())
            {
                item.beginDate = cursor.getString(cursor
                        .getColumnIndex("beginDate"));
                item.cycleIdx = cursor.getInt(cursor
                        .getColumnIndex("cycleIdx"));
                item.unfamiliarTotal = cursor.getInt(cursor
                        .getColumnIndex("unfamiliarTotal"));
                item.unfamiliarCurr = cursor.getInt(cursor
                        .getColumnIndex("unfamiliarCurr"));
            } else
            {
                item = null;
            }
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * Returns an empty list when the row has no parts. It returns null only for an empty rowId or
     * a closed handle.
     */
    public synchronized ArrayList loadParts(String rowId)
    {
        if (AppLog.isStringEmpty(rowId) || database == null)
        {
            return null;
        }
        // The read runs in a transaction that the finally block always ends. It is marked
        // successful only if the loop finishes without throwing.
        database.beginTransaction();
        ArrayList parts = new ArrayList();
        Cursor cursor = query("wb_dict_part", null, "rowID=?", new String[]
        { rowId }, null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    StudyPart part = new StudyPart();
                    part.partIdx = cursor.getInt(cursor
                            .getColumnIndex("partIdx"));
                    part.totalWords = cursor.getInt(cursor
                            .getColumnIndex("totalWords"));
                    part.unfamiliarCount = cursor.getInt(cursor
                            .getColumnIndex("unfamiliarCount"));
                    parts.add(part);
                } while (cursor.moveToNext());
            }
            database.setTransactionSuccessful();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            database.endTransaction();
        }

        return parts;
    }

    /**
     * Filters by unitID alone, so matches come from every rowID. getColumnIndexOrThrow makes a
     * missing column raise an exception instead of reading index -1.
     */
    public synchronized ArrayList loadSyncInfo4P1(int unitId)
    {
        if (database == null)
        {
            return null;
        }
        ArrayList syncInfo = new ArrayList();
        Cursor cursor = query("wb_dict_sync_info", null, "unitID=?",
                new String[]
        { String.valueOf(unitId) }, null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    WordRecord item = new WordRecord();
                    // The unitID column is stored in the record's listId field.
                    item.listId = cursor.getInt(cursor
                            .getColumnIndexOrThrow("unitID"));
                    item.partIdx = cursor.getInt(cursor
                            .getColumnIndexOrThrow("partIdx"));
                    item.wordId = cursor.getString(cursor
                            .getColumnIndexOrThrow("wordID"));
                    item.familiarity = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow("familarity"));
                    item.userNote = cursor.getString(cursor
                            .getColumnIndexOrThrow("unote"));
                    syncInfo.add(item);
                } while (cursor.moveToNext());
            }
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return syncInfo;
    }

    /**
     * Same mapping as loadSyncInfo4P1, but it filters by partIdx, again across all rowIDs.
     */
    public synchronized ArrayList loadSyncInfo4P2(int partIdx)
    {
        if (database == null)
        {
            return null;
        }
        ArrayList syncInfo = new ArrayList();
        Cursor cursor = query("wb_dict_sync_info", null,
                "partIdx=?", new String[]
                { String.valueOf(partIdx) }, null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    WordRecord item = new WordRecord();
                    item.listId = cursor.getInt(cursor
                            .getColumnIndexOrThrow("unitID"));
                    item.partIdx = cursor.getInt(cursor
                            .getColumnIndexOrThrow("partIdx"));
                    item.wordId = cursor.getString(cursor
                            .getColumnIndexOrThrow("wordID"));
                    item.familiarity = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow("familarity"));
                    item.userNote = cursor.getString(cursor
                            .getColumnIndexOrThrow("unote"));
                    syncInfo.add(item);
                } while (cursor.moveToNext());
            }
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return syncInfo;
    }

    /**
     * Maps each unit row of rowId to a UserDictListInfo. Returns an empty list when there are
     * none, and null for an empty rowId or a closed handle.
     */
    public synchronized ArrayList loadUnits(String rowId)
    {
        if (AppLog.isStringEmpty(rowId) || database == null)
        {
            return null;
        }
        database.beginTransaction();
        ArrayList units = new ArrayList();
        Cursor cursor = query("wb_dict_unit", null, "rowID=?", new String[]
        { rowId }, null);
        try
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    UserDictListInfo list = new UserDictListInfo();
                    list.listId = cursor.getInt(cursor
                            .getColumnIndex("unitID"));
                    list.uid = cursor.getInt(cursor
                            .getColumnIndex("ruID"));
                    list.routineIdx = cursor.getInt(cursor
                            .getColumnIndex("routineIdx"));
                    // dMark maps to mark and fStatusStr maps to remark.
                    list.mark = cursor.getString(cursor
                            .getColumnIndex("dMark"));
                    list.remark = cursor.getString(cursor
                            .getColumnIndex("fStatusStr"));
                    // Only the stored value 1 reads as completed; any other value, including 0,
                    // reads as not completed.
                    list.completed = cursor
                            .getInt(cursor
                                    .getColumnIndex("isCompleted")) == 1;
                    units.add(list);
                } while (cursor.moveToNext());
            }
            database.setTransactionSuccessful();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }

            database.endTransaction();
        }

        return units;
    }

    /**
     * Looks up the unit by ruID. If it exists, sets isCompleted to 1 and stamps the current time,
     * so getAllUnitsCompleted reports it on the next sync. A missing unit leaves the table
     * unchanged, with no insert, and mark is only logged.
     */
    public synchronized void markUnitComplete(final String mark, int uID)
    {
        ContentValues values = new ContentValues();
        values.put("isCompleted", 1);
        values.put("lastSyncTimestamp", System.currentTimeMillis());
        Cursor cursor = query("wb_dict_unit", new String[] { "_ID" },
                "ruID=?", new String[]
                { String.valueOf(uID) }, null);
        try
        {
            if (cursor.moveToFirst())
            {
                AppLog.debug(TAG, "markUnitComplete:" + mark + " ## uID:" + uID);
                database.update("wb_dict_unit", values,
                        "ruID=?", new String[]
                        { String.valueOf(uID) });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Every read in this class goes through here. The caller owns the returned Cursor and must
     * close it. This method is not synchronized, so thread safety comes from the synchronized
     * callers.
     */
    public Cursor query(final String table, final String[] columns,
            final String selection, final String[] selectionArgs,
            final String sortOrder)
    {
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table);
        return qb.query(database, columns, selection, selectionArgs, null,
                null, sortOrder);
    }

    /**
     * Upserts the cycle row keyed by rowID. Any existing _ID match chooses update over insert.
     * Returns false only when an exception was caught.
     */
    public synchronized boolean saveCycle(String rowId, StudyCycle cycle)
    {
        ContentValues values = DictCycleTable.toContentValues(rowId, cycle);
        Cursor cursor = query("wb_dict_cycle", new String[] { "_ID" },
                "rowID=?", new String[]
                { rowId }, null);
        try
        {
            if (cursor.moveToFirst())
            {
                database.update("wb_dict_cycle", values,
                        "rowID=?", new String[]
                        { rowId });
            } else
            {
                database.insert("wb_dict_cycle", null, values);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return true;
    }

    public synchronized boolean savePart(String rowId, StudyPart item)
    {
        // Upsert keyed on the pair rowID and partIdx, so each part index is stored once per row.
        ContentValues values = DictPartTable.toContentValues(rowId, item);
        Cursor cursor = query("wb_dict_part", new String[] { "_ID" },
                "rowID=? AND partIdx=?", new String[]
                { rowId, String.valueOf(item.partIdx) }, null);
        try
        {
            if (cursor.moveToFirst())
            {
                database.update("wb_dict_part", values,
                        "rowID=? AND partIdx=?", new String[]
                        { rowId, String.valueOf(item.partIdx) });
            } else
            {
                database.insert("wb_dict_part", null, values);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Saves each element through savePart inside one transaction. savePart catches its own errors,
     * so the transaction is still committed when some parts fail, and the count includes only the
     * parts that succeeded. A non-StudyPart element throws on the cast, which skips
     * setTransactionSuccessful and rolls everything back.
     */
    public synchronized int saveParts(String rowId, ArrayList list)
    {
        if (list == null || database == null)
        {
            return 0;
        }
        int count = 0;
        database.beginTransaction();
        try
        {
            for (Object o : list)
            {
                StudyPart part = (StudyPart) o;
                if (savePart(rowId, part))
                {
                    count++;
                }
            }
            database.setTransactionSuccessful();
        } finally
        {
            database.endTransaction();
        }

        return count;
    }

    /**
     * Keyed by wordID alone, so saving a word that already exists under another rowID overwrites
     * that row instead of adding a second one.
     */
    public synchronized boolean saveSyncInfo(String rowId, WordRecord item)
    {
        ContentValues values = DictSyncTable.toContentValues(rowId, item);
        Cursor cursor = query("wb_dict_sync_info", new String[] { "_ID" },
                "wordID=?", new String[]
                { item.wordId }, null);
        try
        {
            if (cursor.moveToFirst())
            {
                database.update("wb_dict_sync_info", values,
                        "wordID=?", new String[]
                        { item.wordId });
            } else
            {
                database.insert("wb_dict_sync_info", null, values);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Same transaction and counting rules as saveParts, applied to WordRecord elements.
     */
    public synchronized int saveSyncInfoList(String rowId, ArrayList list)
    {
        if (list == null || database == null)
        {
            return 0;
        }
        int count = 0;
        database.beginTransaction();
        try
        {
            for (Object o : list)
            {
                WordRecord item = (WordRecord) o;
                if (saveSyncInfo(rowId, item))
                {
                    count++;
                }
            }
            database.setTransactionSuccessful();
        } finally
        {
            database.endTransaction();
        }

        return count;
    }

    /**
     * Keyed by ruID (item.uid), not by rowId, so a unit with the same uid is updated even if it
     * was saved under another rowId.
     */
    public synchronized boolean saveUnit(String rowId, UserDictListInfo item)
    {
        ContentValues values = DictUnitTable.toContentValues(rowId, item);
        Cursor cursor = query("wb_dict_unit", new String[] { "_ID" },
                "ruID=?", new String[]
                { String.valueOf(item.uid) }, null);
        try
        {
            if (cursor.moveToFirst())
            {
                database.update("wb_dict_unit", values,
                        "ruID=?", new String[]
                        { String.valueOf(item.uid) });
            } else
            {
                database.insert("wb_dict_unit", null, values);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Same transaction and counting rules as saveParts, applied to UserDictListInfo elements.
     */
    public synchronized int saveUnits(String rowId, ArrayList list)
    {
        if (list == null || database == null)
        {
            return 0;
        }
        int count = 0;
        database.beginTransaction();
        try
        {
            for (Object o : list)
            {
                UserDictListInfo item = (UserDictListInfo) o;
                if (saveUnit(rowId, item))
                {
                    count++;
                }
            }
            database.setTransactionSuccessful();
        } finally
        {
            database.endTransaction();
        }

        return count;
    }

    /**
     * Returns the number of rows changed. That is 0 when the word is absent or the update throws,
     * and a missing word is never inserted. The timestamp bump makes the word show up in
     * getAllWordsUpdated.
     */
    public synchronized int updateF(String wordId, int familiarity)
    {
        ContentValues values = new ContentValues();
        values.put("familarity", familiarity);
        values.put("lastSyncTimestamp", System.currentTimeMillis());
        int rows = 0;
        try
        {
            rows = database.update("wb_dict_sync_info", values,
                    "wordID=?", new String[]
                    { wordId });
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return rows;
    }

    /**
     * Same contract as updateF. A null note is stored as NULL, which getAllWordsUpdated renders as
     * an empty string.
     */
    public synchronized int updateUNote(String wordId, String uNote)
    {
        ContentValues values = new ContentValues();
        values.put("unote", uNote);
        values.put("lastSyncTimestamp", System.currentTimeMillis());
        int rows = 0;
        try
        {
            rows = database.update("wb_dict_sync_info", values,
                    "wordID=?", new String[]
                    { wordId });
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return rows;
    }

}
