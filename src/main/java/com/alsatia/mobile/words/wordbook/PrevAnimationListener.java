/*
 * When the header's fade-out started by swipePrevious in free mode ends, moves back one visible
 * word, so the content changes only after the old word has faded.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.animation.Animation;

final class PrevAnimationListener implements Animation.AnimationListener {
	final WordQuizFragment fragment;

	PrevAnimationListener(WordQuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		fragment.movePrevious();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
