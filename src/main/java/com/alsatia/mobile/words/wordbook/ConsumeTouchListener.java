/*
 * Touch listener that logs each touch and returns true, so every touch on the view it is attached
 * to is consumed there.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.MotionEvent;
import android.view.View;

import com.alsatia.mobile.words.AppLog;

final class ConsumeTouchListener implements View.OnTouchListener {
    final WordPageFragment page;

    ConsumeTouchListener(WordPageFragment page) {
        this.page = page;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        AppLog.debug(WordPageFragment.TAG, "onTouch##mController");
        return true;
    }

}
