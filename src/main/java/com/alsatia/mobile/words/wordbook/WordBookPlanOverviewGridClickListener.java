/*
 * Tap handler for one test-list cell in the plan overview. It keeps the cell's position and, on
 * click, reads that entry from the grid adapter's items, then asks the overview to show the units
 * of the entry's mark, the same day the cell's row stands for.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.data.UserDictListInfo;

/**
 * 該当テストリストクリック(詳細表示)
 */
final class WordBookPlanOverviewGridClickListener implements View.OnClickListener
{
    /** アダプタ */
    final WordBookPlanOverviewGridAdapter owner;

    /** position */
    private final int position;

    /**
     * Constructor
     * @param owner
     * @param position 該当テストリストのPosition
     */
    WordBookPlanOverviewGridClickListener(final WordBookPlanOverviewGridAdapter owner, final int position)
    {
        this.owner = owner;
        this.position = position;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v)
    {
        AppLog.debug("WordBookPlanOverview", "onClick##GridView");
        // With no items the tap is ignored.
        if (this.owner.items != null) {
            final UserDictListInfo info = (UserDictListInfo) this.owner.items.get(this.position);
            this.owner.owner.showUnitsOfDay(info.mark);
        }
    }
}
