/*
 * Dialog button handler that ends the plan screen: pressing it finishes the owner whichever button
 * fired, and the dialog is not dismissed here first.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.DialogInterface;

/**
 * アプリ終了
 */
final class WordBookPlanExitListener implements DialogInterface.OnClickListener
{
    final WordBookPlan owner;

    /**
     * Constructor
     * @param owner
     */
    WordBookPlanExitListener(final WordBookPlan owner)
    {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        this.owner.finish();
    }
}
