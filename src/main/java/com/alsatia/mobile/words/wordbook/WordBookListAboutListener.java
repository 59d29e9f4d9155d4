package com.alsatia.mobile.words.wordbook;

import android.view.View;

/**
 * Aboutボタン
 */
final class WordBookListAboutListener implements View.OnClickListener
{
    final WordBookList owner;

    /**
     * Constructor
     * @param owner
     */
    WordBookListAboutListener(final WordBookList owner)
    {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v)
    {
        // The About button calls the owner directly on the click, not through the message handler.
        this.owner.showAbout();
    }
}
