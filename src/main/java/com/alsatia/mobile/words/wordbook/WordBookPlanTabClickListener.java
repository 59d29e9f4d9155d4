package com.alsatia.mobile.words.wordbook;

import android.view.View;

/**
 * 再試行ボタン
 */
final class WordBookPlanTabClickListener implements View.OnClickListener
{
    final WordBookPlan owner;

    /**
     * Constructor
     * @param owner
     */
    WordBookPlanTabClickListener(final WordBookPlan owner)
    {
        this.owner = owner;
    }

    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v)
    {
        // The tag picks the action: 2 checks for a schema update, 1 asks to sync, a missing or
        // other tag does nothing.
        final Integer tag = (Integer) v.getTag();
        if (tag != null) {
            if (tag == 2) {
                this.owner.checkSchemaUpdate();
            } else if (tag == 1) {
                this.owner.showSyncDialog();
            }
        }
    }
}
