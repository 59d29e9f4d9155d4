/*
 * Handler for today's title row button: forwards code 2 to the adapter's titleListener when one is
 * set, the same code the delayed row sends.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.AppLog;

final class PlanTodayClickListener implements View.OnClickListener {
    final PlanAdapter adapter;

    PlanTodayClickListener(PlanAdapter planAdapter) {
        adapter = planAdapter;
    }

    @Override
    public final void onClick(View v) {
        AppLog.debug(PlanAdapter.TAG, "all plan");
        if (adapter.titleListener != null) {
            adapter.titleListener.onClick(2);
        }
    }
}
