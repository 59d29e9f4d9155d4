/*
 * Sends the previous-button tap through swipePrevious, the same path a left-to-right fling takes,
 * so free mode fades the header before moving.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.AppLog;

final class QuizPrevClickListener implements View.OnClickListener {
	final WordQuizFragment fragment;

	QuizPrevClickListener(WordQuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		AppLog.debug(WordQuizFragment.TAG, "mImgPrev onClick");
		fragment.swipePrevious();
	}
}
