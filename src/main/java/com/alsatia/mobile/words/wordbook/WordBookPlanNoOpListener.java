/*
 * Dialog button handler that does nothing, for buttons that only need to close the dialog, which
 * the dialog's own button handling already does.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.DialogInterface;

/**
 * 処理なし。閉じるのみ
 */
final class WordBookPlanNoOpListener implements DialogInterface.OnClickListener
{
    final WordBookPlan owner;

    /**
     * Constructor
     * @param owner
     */
    WordBookPlanNoOpListener(final WordBookPlan owner)
    {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
    }
}
