/*
 * List adapter that shows a filtered subset of words: visibleIndexes holds positions into words,
 * so row p displays words.get(visibleIndexes.get(p)). Both lists are the ones the list fragment
 * holds, and the fragment refills visibleIndexes in place. A refilter therefore appears after
 * notifyDataSetChanged without building a new adapter. Each row is inflated once, and its text
 * views are cached in a WordViewHolder stored as the row's tag.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.R;
import com.alsatia.mobile.words.data.VocabWord;

import java.util.ArrayList;

final class WordAdapter extends BaseAdapter {
    final WordListFragment fragment;

    public WordAdapter(WordListFragment fragment, ArrayList words, ArrayList visibleIndexes) {
        super();
        this.fragment = fragment;
        this.words= words;
        this.visibleIndexes = visibleIndexes;
    }

    /**
     * These are the same list objects the fragment passed in, not copies, so changes the fragment
     * makes to them are seen here.
     */
    private ArrayList words;
    private ArrayList visibleIndexes;

    public final int getCount() {
        int count = 0;
        // There are zero rows while either list is missing, for example before the fragment has
        // been given words.
        if (words == null || visibleIndexes == null) {
            AppLog.debug(WordListFragment.TAG, "getCount():0");
        } else {
            AppLog.debug(WordListFragment.TAG, "getCount():" + visibleIndexes.size());
            count = visibleIndexes.size();
        }
        return count;
    }

    public final Object getItem(int index) {
        Object word = null;

        if (words != null && visibleIndexes != null) {
            // Maps a row position to an index into words; with visibleIndexes [0, 3], position 1
            // gives words.get(3).
            int realIndex = (Integer) visibleIndexes.get(index);
            word = words.get(realIndex);
        }
        return word;
    }

    /**
     * The row position itself is the id, so ids follow the filtered order rather than the word's
     * index in words.
     */
    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        WordViewHolder wordViewHolder;
        if (convertView == null) {
            // The holder is built only for a new row, so the three findViewById lookups run once
            // per inflated row.
            convertView = fragment.inflater.inflate(R.layout.word_list_item, null);

            wordViewHolder = new WordViewHolder(this);
            wordViewHolder.wordText = (TextView) convertView.findViewById(R.id.tv_word);
            wordViewHolder.meaningText = (TextView) convertView.findViewById(R.id.tv_word_m);
            wordViewHolder.familiarityText = (TextView) convertView.findViewById(R.id.tv_word_f);

            convertView.setTag(wordViewHolder);
        } else {
            // A recycled row already carries its holder in the tag.
            wordViewHolder = (WordViewHolder) convertView.getTag();
        }
        VocabWord word = (VocabWord) getItem(position);
        if (word != null) {
            wordViewHolder.wordText.setText(word.word);
            wordViewHolder.meaningText.setText(word.cn);
            // Shows familiarity plus one, e.g. a stored 0 displays "1".
            wordViewHolder.familiarityText.setText(Integer.valueOf(word.familiarity + 1).toString());
        }

        return convertView;
    }

}
