/*
 * Forwards touches on the quiz root to the shared gesture detector after setting mTapStart, so
 * onDown reports the down as handled and the root keeps getting the events a fling needs.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.MotionEvent;
import android.view.View;

import com.alsatia.mobile.words.AppLog;

final class RootTouchListener implements View.OnTouchListener {
	final WordQuizFragment fragment;

	RootTouchListener(WordQuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		AppLog.debug(WordQuizFragment.TAG, "onTouch");
		fragment.mTapStart = true;
		return fragment.mGestureDetector.onTouchEvent(event);
	}
}
