/*
 * Close-button handler for the word-book list screen: a click finishes the owning screen, with no
 * confirmation and nothing saved first.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

/**
 * 戻るボタン
 */
final class WordBookListCloseListener implements View.OnClickListener
{
    final WordBookList owner;

    /**
     * Constructor
     * @param owner
     */
    WordBookListCloseListener(final WordBookList owner)
    {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v)
    {
        this.owner.finish();
    }
}
