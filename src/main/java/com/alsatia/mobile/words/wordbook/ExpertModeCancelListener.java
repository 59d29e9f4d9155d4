/*
 * Dialog button handler that cancels the dialog whose button was pressed, leaving the expert-mode
 * screen itself untouched.
 */
package com.alsatia.mobile.words.wordbook;

import android.content.DialogInterface;

final class ExpertModeCancelListener implements android.content.DialogInterface.OnClickListener {
    final WorkInExpertMode owner;

    ExpertModeCancelListener(WorkInExpertMode workInExpertMode) {
        owner = workInExpertMode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
