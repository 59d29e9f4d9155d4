/*
 * Caches one choice row's views; setVisibility hides or shows the index and text together, while
 * QuizAdapter sets statusView's visibility on its own.
 */
package com.alsatia.mobile.words.wordbook;

import android.widget.ImageView;
import android.widget.TextView;

final class QuizItemHolder {
	final QuizAdapter adapter;
	TextView indexView;
	TextView meaningView;
	ImageView statusView;

	QuizItemHolder(QuizAdapter adapter) {
		this.adapter = adapter;
	}

	public final void setVisibility(int visiblity) {
		indexView.setVisibility(visiblity);
		meaningView.setVisibility(visiblity);
	}
}
