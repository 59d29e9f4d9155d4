/*
 * Caches a title row's title text, button label and button view so getView can skip repeated view
 * lookups.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;
import android.widget.TextView;

final class PlanTitleViewHolder {
    TextView actionText;
    TextView titleText;
    View actionButton;
    final PlanAdapter adapter;

    PlanTitleViewHolder(PlanAdapter planAdapter) {
        adapter = planAdapter;
    }
}
