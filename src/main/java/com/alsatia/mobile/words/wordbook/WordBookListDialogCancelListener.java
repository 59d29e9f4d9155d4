/*
 * NO button of the reload question: it only cancels the dialog and leaves the owning list screen
 * as it is.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.DialogInterface;

/**
 * 再度リロードしますか？ : NO
 */
final class WordBookListDialogCancelListener implements DialogInterface.OnClickListener
{
    final WordBookList owner;
    
    /**
     * Constructor
     * @param owner
     */
    WordBookListDialogCancelListener(final WordBookList owner)
    {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.cancel();
    }
}
