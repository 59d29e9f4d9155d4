package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.widget.FreeModeTabItemListener;

final class FreeModeItemClickListener implements FreeModeTabItemListener {
    final WorkInFreeMode owner;

    FreeModeItemClickListener(WorkInFreeMode workInFreeMode) {
        owner = workInFreeMode;
    }

    @Override
    public final void onItemClick(View parent, View v, int index) {
        // Every tab view must carry an Integer tag. Tag 0 shows the word list, 1 the word page and
        // 2 the quiz; any other tag does nothing.
        int id = (Integer)v.getTag();
        switch (id) {
            case 0:
                owner.showListFragment();
                break;

            case 1:
                owner.showPageFragment();
                break;

            case 2:
                owner.showQuizFragment();
                break;

            default:
                break;
        }
    }
}
