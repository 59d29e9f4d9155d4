/*
 * Click listener that passes the userNote of the word at the page's currentIndex to showNote. It
 * does nothing while the page has no word list.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.data.VocabWord;

final class ShowNoteClickListener implements View.OnClickListener {
    final WordPageFragment page;

    ShowNoteClickListener(WordPageFragment page) {
        this.page = page;
    }

    public final void onClick(View v) {
        AppLog.debug(WordPageFragment.TAG, "mLkShowNote onClick");
        if (page.words != null) {
            page.showNote(((VocabWord) page.words.get(page.currentIndex)).userNote);
        }
    }
}
