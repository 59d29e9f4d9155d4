/*
 * Saves star-rating changes: the rating is truncated to an int and passed with save=true, and
 * updateFamiliarity subtracts one before storing, so 4 stars become familiarity 3.
 */
package com.alsatia.mobile.words.wordbook;

import android.widget.RatingBar;

import com.alsatia.mobile.words.AppLog;

final class QuizRatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	final WordQuizFragment fragment;

	QuizRatingChangeListener(WordQuizFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		AppLog.debug(WordQuizFragment.TAG, "onRatingChanged:" + rating);
		fragment.updateFamiliarity((int) rating, true);
	}
}
