/*
 * Supplies the content URI for user records and, via BaseColumns, the standard _ID and _COUNT
 * names.
 */
package com.alsatia.mobile.words.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class UserContract implements BaseColumns
{
    public static final Uri     CONTENT_URI = Uri
                                                    .parse("content://com.alsatia.mobile.words.wb_basic/wb_user");

}
