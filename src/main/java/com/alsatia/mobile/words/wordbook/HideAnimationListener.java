/*
 * Animation listener that calls the page fragment's previousWord once an animation ends; the start
 * and repeat callbacks do nothing.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {

    final WordPageFragment page;

    HideAnimationListener(WordPageFragment page) {
        this.page = page;
    }

    public final void onAnimationEnd(Animation animation) {
        page.previousWord();
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
