/*
 * Holds the three text views of one list row, stored as the row's tag so that recycled rows are
 * filled without new lookups.
 */
package com.alsatia.mobile.words.wordbook;

import android.widget.TextView;

//ListView中每条WordItem的属性
final class WordViewHolder {
    final WordAdapter owner;

    WordViewHolder(WordAdapter owner) {
        this.owner = owner;
    }

    TextView wordText;
    TextView meaningText;
    TextView familiarityText;
}
