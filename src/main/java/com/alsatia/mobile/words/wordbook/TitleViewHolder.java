/*
 * Caches a title row's title and action text views for reuse.
 */
package com.alsatia.mobile.words.wordbook;

import android.widget.TextView;

final class TitleViewHolder {
	TextView titleText;
	TextView actionText;
	TitleViewHolder(PartListAdapter main) {
		this.adapter = main;
	}
	
	final PartListAdapter adapter;
}
