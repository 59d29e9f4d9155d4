/*
 * Close-button handler for the plan overview screen: a click finishes the owning screen right
 * away, with nothing saved or confirmed first.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

/**
 * 閉じる
 */
final class WordBookPlanOverviewCloseListener implements View.OnClickListener
{
    final WordBookPlanOverview owner;

    /**
     * Constructor
     * @param owner
     */
    WordBookPlanOverviewCloseListener(final WordBookPlanOverview owner)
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
