/*
 * Caches the five views of one word-book row so that the adapter finds them once per inflated row
 * and reuses them afterwards.
 */
package com.alsatia.mobile.words.wordbook;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 画面項目
 */
final class WordBookListViewHolder
{
    final WordBookListAdapter adapter;
    
    ImageView cover;
    TextView name;
    TextView status;
    TextView stage;
    ImageView arrow;

    /**
     * Constructor
     * @param adapter
     */
    WordBookListViewHolder(final WordBookListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
