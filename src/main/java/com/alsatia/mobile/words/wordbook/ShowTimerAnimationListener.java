/*
 * Animation listener that calls the page fragment's nextWord once an animation ends; the start and
 * repeat callbacks are empty.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.animation.Animation;

final class ShowTimerAnimationListener implements Animation.AnimationListener {

    final WordPageFragment page;

    ShowTimerAnimationListener(WordPageFragment page) {
        this.page = page;
    }

    public final void onAnimationEnd(Animation animation) {
        page.nextWord();
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
