package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.widget.FreeModeTabItemListener;

final class FreeModeItemClickListener implements FreeModeTabItemListener {
    final WorkInFreeMode owner;

    FreeModeItemClickListener(WorkInFreeMode workInFreeMode) {
        owner = workInFreeMode;
    }

    @Override
    public final void onItemClick(View view_group, View v, int index) {
        // Every tab view must carry an Integer tag. Tag 0 reloads the words, 1 shows the meaning
        // and 2 the spelling; any other tag does nothing.
        int id = (Integer)v.getTag();
        switch (id) {
            case 0:
                owner.showQuizFragment();
                break;

            case 1:
                owner.showMeaningFragment();
                break;

            case 2:
                owner.showSpellFragment();
                break;

            default:
                break;
        }
    }
}
