package com.alsatia.mobile.words.wordbook;

import android.widget.RatingBar;

import com.alsatia.mobile.words.AppLog;

final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    final WordPageFragment page;

    RatingChangeListener(WordPageFragment page) {
        this.page = page;
    }

    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        AppLog.debug(WordPageFragment.TAG, "onRatingChanged:" + rating);
        // The rating is truncated to an int, e.g. 2.5 gives 2, and stored; the explanation
        // refreshes only if its layout exists.
        page.setFamiliarity((int) rating, true);
        if (page.wordExpLayout != null) {
            page.showWordExp();
        }
    }
}
