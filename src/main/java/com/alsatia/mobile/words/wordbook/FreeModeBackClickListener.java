/*
 * Finishes the owning free-mode screen as soon as the view it is attached to is clicked.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

final class FreeModeBackClickListener implements View.OnClickListener {
    final WorkInFreeMode owner;

    FreeModeBackClickListener(WorkInFreeMode workInFreeMode) {
        owner = workInFreeMode;
    }

    @Override
    public final void onClick(View view) {
        owner.finish();
    }
}
