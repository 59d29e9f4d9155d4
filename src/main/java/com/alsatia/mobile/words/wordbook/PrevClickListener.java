/*
 * Click listener that logs the click and calls the page fragment's animatePrevious.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.AppLog;

final class PrevClickListener implements View.OnClickListener {
    final WordPageFragment page;

    PrevClickListener(WordPageFragment page) {
        this.page = page;
    }

    public final void onClick(View v) {
        AppLog.debug(WordPageFragment.TAG, "mImgPrev onClick");
        page.animatePrevious();
    }
}
