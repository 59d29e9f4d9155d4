/*
 * Tab click handler for expert mode: reads the step number stored as the clicked tab's tag and
 * asks the owner to show that step.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.widget.ExpertModeTabItemListener;

final class ExpertModeItemClickListener implements ExpertModeTabItemListener {
    final WorkInExpertMode owner;

    ExpertModeItemClickListener(WorkInExpertMode workInExpertMode) {
        owner = workInExpertMode;
    }

    @Override
    public final void onItemClick(View parent, View v, int index) {
        // The tag must be an Integer, because unboxing a missing tag throws NullPointerException.
        // Tags 0 to 5 pass straight to showStep, and any other value is ignored.
        int step = (Integer) v.getTag();
        switch (step) {
            case 0:
                owner.showStep(0);
                break;

            case 1:
                owner.showStep(1);
                break;

            case 2:
                owner.showStep(2);
                break;

            case 3:
                owner.showStep(3);
                break;

            case 4:
                owner.showStep(4);
                break;

            case 5:
                owner.showStep(5);
                break;

            default:
                break;
        }
    }
}
