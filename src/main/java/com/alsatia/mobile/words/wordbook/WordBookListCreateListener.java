package com.alsatia.mobile.words.wordbook;

import android.view.View;

/**
 * 単語帳作成ボタン
 */
final class WordBookListCreateListener implements View.OnClickListener
{
    final WordBookList owner;
    
    /**
     * Constructor
     * @param owner
     */
    WordBookListCreateListener(final WordBookList owner)
    {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v)
    {
        // The create-books row opens creation directly; the no-book dialog's YES button uses the
        // same call.
        this.owner.startCreation();
    }
}
