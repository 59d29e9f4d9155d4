/*
 * Sends the next-button tap through swipeNext, the same path a right-to-left fling takes, so free
 * mode fades the header before moving.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.AppLog;

final class QuizNextClickListener implements View.OnClickListener {
	final WordQuizFragment fragment;

	QuizNextClickListener(WordQuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		AppLog.debug(WordQuizFragment.TAG, "mImgNext onClick");
		fragment.swipeNext();
	}
}
