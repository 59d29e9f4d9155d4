package com.alsatia.mobile.words.wordbook;

import android.content.DialogInterface;

/**
 * 再度リロードしますか？ : YES
 */
final class WordBookListDialogConfirmListener implements DialogInterface.OnClickListener
{
    final WordBookList owner;
    
    /**
     * Constructor
     * @param owner
     */
    WordBookListDialogConfirmListener(final WordBookList owner)
    {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // YES opens creation through the same path as the create-books row; which dialog button
        // was pressed is ignored.
        this.owner.startCreation();
    }
}
