/*
 * Handler for the end-of-phase title row's button: logs, then forwards code 3 to the adapter's
 * titleListener, and does nothing further when no listener is set.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.AppLog;

final class PlanNextPhaseClickListener implements View.OnClickListener {
    final PlanAdapter adapter;

    PlanNextPhaseClickListener(PlanAdapter planAdapter) {
        adapter = planAdapter;
    }

    @Override
    public final void onClick(View v) {
        AppLog.debug(PlanAdapter.TAG, "enter next phase");

        if (adapter.titleListener != null) {
            adapter.titleListener.onClick(3);
        }
    }
}
