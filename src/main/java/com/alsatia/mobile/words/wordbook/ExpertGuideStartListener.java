/*
 * Click handler for the start button: when the owning fragment has a start listener set, that
 * listener is told to start at the fragment's current step; with no listener the click does
 * nothing.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

/**
 * 学習開始ボタン
 */
final class ExpertGuideStartListener implements View.OnClickListener
{
    final ExpertGuideFragment owner;
    
    /**
     * Constructor
     * @param owner
     */
    ExpertGuideStartListener(final ExpertGuideFragment owner)
    {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v)
    {
        if (this.owner.startListener != null) {
            this.owner.startListener.onStart(this.owner.step);
        }
    }
}
