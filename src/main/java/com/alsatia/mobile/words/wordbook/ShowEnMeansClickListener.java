/*
 * Click listener that passes the englishMeanings of the word at the page's currentIndex to
 * showEnMeans. It does nothing while the page has no word list.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.data.VocabWord;

final class ShowEnMeansClickListener implements View.OnClickListener {

    final WordPageFragment page;

    ShowEnMeansClickListener(WordPageFragment page) {
        this.page = page;
    }

    public final void onClick(View v) {
        AppLog.debug(WordPageFragment.TAG, "mShowEnMeans onClick");
        if (page.words != null) {
            page.showEnMeans(((VocabWord) page.words.get(page.currentIndex)).englishMeanings);
        }
    }
}
