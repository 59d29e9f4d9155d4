/*
 * Closes the owning expert-mode screen by calling its finish() as soon as the view it is attached
 * to is clicked.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

final class ExpertModeBackClickListener implements View.OnClickListener {
    final WorkInExpertMode owner;

    ExpertModeBackClickListener(WorkInExpertMode workInExpertMode) {
        owner = workInExpertMode;
    }

    @Override
    public final void onClick(View view) {
        owner.finish();
    }
}
