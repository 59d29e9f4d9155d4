/*
 * Click listener that passes the sentences of the word at the page's currentIndex to
 * showSentences. It does nothing while the page has no word list.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.data.VocabWord;

final class ShowExamplesClickListener implements View.OnClickListener {

    final WordPageFragment page;

    ShowExamplesClickListener(WordPageFragment page) {
        this.page = page;
    }

    public final void onClick(View v) {
        AppLog.debug(WordPageFragment.TAG, "mShowExamples onClick");
        if (page.words != null) {
            page.showSentences(((VocabWord) page.words.get(page.currentIndex)).sentences);
        }
    }
}
