/*
 * Click listener that logs the click and asks the page fragment to store its note through
 * saveNote.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.AppLog;

final class SaveNoteClickListener implements View.OnClickListener {
    final WordPageFragment page;

    SaveNoteClickListener(WordPageFragment page) {
        this.page = page;
    }

    public final void onClick(View v) {
        AppLog.debug(WordPageFragment.TAG, "save note onClick");
        page.saveNote();
    }
}
