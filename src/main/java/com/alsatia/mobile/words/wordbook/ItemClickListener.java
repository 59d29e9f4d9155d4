/*
 * Handles taps on quiz choice rows. A wrong choice is marked, and QuizAdapter then hides it. The
 * correct choice or the trailing show-answer row ends the question, and in timed expert mode the
 * next word is scheduled one second later.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;
import android.widget.AdapterView;

import com.alsatia.mobile.words.AppLog;
import com.alsatia.mobile.words.data.WordFlags;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final WordQuizFragment fragment;

	ItemClickListener(WordQuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		AppLog.debug(WordQuizFragment.TAG, "onItemClick(position|id):" + position + "##" + id);

		// Taps before the adapter exists are ignored; id equals position because
		// QuizAdapter.getItemId returns the position.
		if (fragment.mQuizAdapter == null || id < 0) {
			return;
		}

		WordFlags item = (WordFlags) fragment.mQuizAdapter
				.getItem((int) id);
		// A row already marked does nothing, and so does any row once pauseTimer has set
		// mAnswered.
		if (item.isMarked || fragment.mAnswered) {
			return;
		}

		// The last row is the show-answer row appended by buildChoices, so passing false makes it
		// stay visible in red.
		if (position == fragment.mQuizAdapter.getCount() - 1) {
			fragment.pauseTimer();
			fragment.revealChoices(false);
			if (fragment.mExpertMode && !fragment.mAutoAdvance) {// auto
																		// timer
																		// mode
				fragment.mTimerHandler.removeMessages(WordQuizFragment.SWIPE_NEXT);
				fragment.mTimerHandler.sendEmptyMessageDelayed(WordQuizFragment.SWIPE_NEXT,
						1000);
			}
		} else {
			item.isMarked = true;
			if (item.isAnswer) {
				fragment.pauseTimer();
				fragment.revealChoices(true);
				if (fragment.mExpertMode && !fragment.mAutoAdvance) {
					fragment.mTimerHandler.removeMessages(WordQuizFragment.SWIPE_NEXT);
					fragment.mTimerHandler.sendEmptyMessageDelayed(WordQuizFragment.SWIPE_NEXT,
							1000);
				}
			}
		}
	}
}
