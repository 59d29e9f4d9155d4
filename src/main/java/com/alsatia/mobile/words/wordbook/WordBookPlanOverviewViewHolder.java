/*
 * Caches the date, icon, remark image and two grids of one overview row, kept in the row's tag so
 * that a recycled row is rebound without new view lookups.
 */
package com.alsatia.mobile.words.wordbook;

import android.widget.ImageView;
import android.widget.TextView;

import com.alsatia.mobile.words.widget.NonScrollableGridView;

/**
 * 画面項目
 */
final class WordBookPlanOverviewViewHolder
{
    final WordBookPlanOverviewAdapter adapter;

    TextView date;
    ImageView icon;
    ImageView remark;
    NonScrollableGridView newGrid;
    NonScrollableGridView oldGrid;

    /**
     * Constructor
     * @param adapter
     */
    WordBookPlanOverviewViewHolder(final WordBookPlanOverviewAdapter adapter)
    {
        this.adapter = adapter;
    }
}
