/*
 * Row tap handler for the word-book list: it logs the tapped position and has the owner open the
 * book at that position. The position is passed on as the list view gives it, and the row id is
 * not used.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;
import android.widget.AdapterView;

import com.alsatia.mobile.words.AppLog;

/**
 * 単語帳をクリック
 */
final class WordBookListItemClickListener implements AdapterView.OnItemClickListener
{
    final WordBookList owner;

    /**
     * Constructor
     * @param owner
     */
    WordBookListItemClickListener(final WordBookList owner)
    {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(final AdapterView parent, final View view,
            final int position, final long id)
    {
        AppLog.debug("WordBookList", "onItemClick:" + position);
        this.owner.openBook(position);
    }
}
