/*
 * Tap handler for one day row of the plan overview. It keeps the row's position and, on click,
 * looks that position up in the owner's current dayList, then asks the overview to show that day's
 * units.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.AppLog;

/**
 * 該当日付クリック(詳細表示)
 */
final class WordBookPlanOverviewDateClickListener implements View.OnClickListener
{
    /** アダプタ */
    final WordBookPlanOverviewAdapter owner;

    /** position */
    private final int position;

    /**
     * Constructor
     * @param owner
     * @param position 該当日付のPosition
     */
    WordBookPlanOverviewDateClickListener(final WordBookPlanOverviewAdapter owner, final int position)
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
        AppLog.debug("WordBookPlanOverview", "onClick##ListView");
        // Without a day list the tap is ignored.
        if (this.owner.owner.dayList != null) {
            final String day = (String) this.owner.owner.dayList.get(this.position);
            this.owner.owner.showUnitsOfDay(day);
        }
    }
}
