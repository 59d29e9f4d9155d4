/*
 * Caches a unit row's unit label, round label and completion mark, and is stored in the row's tag.
 */
package com.alsatia.mobile.words.wordbook;

import android.widget.ImageView;
import android.widget.TextView;

final class PlanUnitViewHolder {
    TextView unitText;
    TextView statText;
    ImageView markImage;
    final PlanAdapter adapter;

    PlanUnitViewHolder(PlanAdapter planAdapter) {
        adapter = planAdapter;
    }
}
