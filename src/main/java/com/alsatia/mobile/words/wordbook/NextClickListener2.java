package com.alsatia.mobile.words.wordbook;

import android.view.View;

import com.alsatia.mobile.words.AppLog;

/**
 * The Next button takes the same path as a right-to-left fling.
 */
final class NextClickListener2 implements View.OnClickListener {
	final WordQuizFragment fragment;

	NextClickListener2(WordQuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		AppLog.debug(WordQuizFragment.TAG, "mImgNext onClick");
		fragment.swipeNext();
	}
}
