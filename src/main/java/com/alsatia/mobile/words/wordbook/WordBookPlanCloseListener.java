/*
 * Close-button handler for the plan screen: a click finishes the owning screen directly, without
 * going through its message handler.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

/**
 * 閉じるボタン
 */
final class WordBookPlanCloseListener implements View.OnClickListener
{
    final WordBookPlan owner;

    /**
     * Constructor
     * @param owner
     */
    WordBookPlanCloseListener(final WordBookPlan owner)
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
