/*
 * Forwards touches on the choice list to the fragment's shared gesture detector, so a horizontal
 * fling over the list still changes word; the detector's result is returned unchanged.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.MotionEvent;
import android.view.View;

import com.alsatia.mobile.words.AppLog;

final class ListTouchListener implements View.OnTouchListener {
	final WordQuizFragment fragment;

	ListTouchListener(WordQuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		AppLog.debug(WordQuizFragment.TAG, "mListView onTouch");
		return fragment.mGestureDetector.onTouchEvent(event);
	}
}
