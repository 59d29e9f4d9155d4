/*
 * Dialog button handler that cancels the dialog whose button was pressed, whatever button id it
 * gets.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int dialogID) {
        // Cancelling, unlike a plain dismiss, also runs any cancel listener set on the dialog.
        dialogInterface.cancel();
    }

    /**
     * Constructor
     * 
     * @param creation 所属的创建词表Activity
     */
    CancelClickListener(WordBookCreation creation) {
        this.creation = creation;
    }

    /** 所属的创建词表Activity */
    final WordBookCreation creation;
}
