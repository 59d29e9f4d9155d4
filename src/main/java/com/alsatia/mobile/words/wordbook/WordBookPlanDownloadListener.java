/*
 * Retry button of the download dialog: a click restarts the download of the file named from the
 * user's dictionary type, e.g. type 12 requests "12.zip".
 */
package com.alsatia.mobile.words.wordbook;

import android.content.DialogInterface;

/**
 * 再試行ボタン
 */
final class WordBookPlanDownloadListener implements DialogInterface.OnClickListener
{
    final WordBookPlan owner;

    /**
     * Constructor
     * @param owner
     */
    WordBookPlanDownloadListener(final WordBookPlan owner)
    {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        this.owner.downloadDict(this.owner.userDict.dictType + ".zip");
    }
}
