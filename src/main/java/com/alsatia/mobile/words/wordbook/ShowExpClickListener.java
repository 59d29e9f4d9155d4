/*
 * Click listener that logs the click and asks the page fragment to show the word explanation
 * through showWordExp.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.AppLog;

final class ShowExpClickListener implements View.OnClickListener {

    final WordPageFragment page;

    ShowExpClickListener(WordPageFragment page) {
        this.page = page;
    }

    public final void onClick(View v) {
        AppLog.debug(WordPageFragment.TAG, "mBtnShowExp onClick");
        page.showWordExp();
    }
}
