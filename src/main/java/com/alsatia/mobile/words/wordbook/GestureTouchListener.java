/*
 * Forwards each touch on a view to the page fragment's gesture detector and logs before and after.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.MotionEvent;
import android.view.View;

import com.alsatia.mobile.words.AppLog;

final class GestureTouchListener implements View.OnTouchListener {

    final WordPageFragment page;

    GestureTouchListener(WordPageFragment page) {
        this.page = page;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        AppLog.debug(WordPageFragment.TAG, "onTouch");
        // The detector's result is returned as is, so a touch is consumed only when the detector
        // reports handling it.
        boolean flag = page.gestureDetector.onTouchEvent(event);
        AppLog.debug(WordPageFragment.TAG, "onTouch##flag:" + flag);
        return flag;
    }

}
