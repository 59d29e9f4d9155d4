/*
 * Click listener that logs the click and calls the page fragment's animateNext.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.AppLog;

final class NextClickListener implements View.OnClickListener {

    final WordPageFragment page;

    NextClickListener(WordPageFragment page) {
        this.page = page;
    }

    public final void onClick(View v) {
        AppLog.debug(WordPageFragment.TAG, "mImgNext onClick");
        page.animateNext();
    }
}
