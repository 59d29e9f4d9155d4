/*
 * Maps UserInfo objects to and from the wb_user table. createUserTable builds the schema directly
 * on a database it is given. Adding, listing, updating and deleting users go through the content
 * resolver at UserContract.CONTENT_URI, leaving storage to the provider behind that URI.
 * toContentValues is the single field mapping shared by insert and update, and update and delete
 * match rows on the userID column.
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
import com.alsatia.mobile.words.data.UserInfo;

import java.util.ArrayList;

public class UserTable
{
    private static final String TAG = UserTable.class.getSimpleName();

    /**
     * Returns the URI the provider gives for the inserted row, or null without calling the
     * resolver when user is null.
     */
    public static Uri addUser(Context context, UserInfo user)
    {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = toContentValues(user);
        if (values != null)
        {
            return resolver.insert(UserContract.CONTENT_URI, values);
        } else
        {
            return null;
        }
    }

    /**
     * Drops any existing wb_user table first, so calling this on a populated database discards
     * every stored user. SQL errors are logged and rethrown.
     */
    public static void createUserTable(SQLiteDatabase db)
    {
        AppLog.debug(TAG, "createUserTable");
        try
        {
            db.execSQL("DROP TABLE IF EXISTS wb_user");
            db.execSQL("CREATE TABLE wb_user("
                    + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "account TEXT, "
                    + "password TEXT, "
                    + "timestamp INTEGER, "
                    + "version TEXT, "
                    + "userID TEXT) ");
        } catch (SQLException sqlE)
        {
            AppLog.debug(TAG, "throw exception of createUserTable");
            throw sqlE;
        }
    }

    /**
     * Deletes every row with this userID and returns the count; a null id deletes nothing and
     * returns 0.
     */
    public static int delUser(Context context, String utID)
    {
        int count = 0;
        if (utID != null)
        {
            ContentResolver resolver = context.getContentResolver();
            count = resolver.delete(UserContract.CONTENT_URI,
                    "userID=?", new String[]
                    { utID });
        }
        return count;
    }

    /**
     * Returns all users in provider order, or null rather than an empty list when there are none.
     */
    public static ArrayList getUsers(Context context)
    {
        ContentResolver resolver = context.getContentResolver();
        Cursor cur = resolver.query(UserContract.CONTENT_URI, null, null, null,
                null);

        ArrayList list = null;
        try
        {
            if (cur.moveToFirst())
            {
                list = new ArrayList();
                do
                {
                    UserInfo user = new UserInfo();
                    user.account = cur.getString(cur
                            .getColumnIndex("account"));
                    user.password = cur.getString(cur
                            .getColumnIndex("password"));
                    user.version = cur.getString(cur
                            .getColumnIndex("version"));
                    user.userId = cur.getString(cur
                            .getColumnIndex("userID"));
                    user.timestamp = cur.getLong(cur
                            .getColumnIndex("timestamp"));
                    list.add(user);
                } while (cur.moveToNext());
            }
        } finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }
        return list;
    }

    /**
     * Puts all five user columns; _ID is left for the table to assign. Returns null for a null
     * user, which addUser treats as nothing to insert.
     */
    private static ContentValues toContentValues(UserInfo user)
    {
        ContentValues values = null;
        if (user != null)
        {
            values = new ContentValues();
            values.put("account", user.account);
            values.put("password", user.password);
            values.put("userID", user.userId);
            values.put("version", user.version);
            values.put("timestamp", user.timestamp);
        }

        return values;
    }

    /**
     * Overwrites all five columns of every row whose userID matches. Returns the number of rows
     * changed, or 0 for a null user.
     */
    public static int updateUser(Context context, UserInfo user)
    {
        int count = 0;
        if (user != null)
        {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = toContentValues(user);
            count = resolver.update(UserContract.CONTENT_URI, values,
                    "userID=?", new String[]
                    { String.valueOf(user.userId) });
        }
        return count;
    }

}
