/*
 * Retry button handler for the plan screen: a click calls the owner's upload to the server again,
 * whichever dialog button fired, and does nothing else.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.DialogInterface;

/**
 * 再試行ボタン
 */
final class WordBookPlanRetryListener implements DialogInterface.OnClickListener
{
    final WordBookPlan owner;

    /**
     * Constructor
     * @param owner
     */
    WordBookPlanRetryListener(final WordBookPlan owner)
    {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        this.owner.uploadToServer();
    }
}
