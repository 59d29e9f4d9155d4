/*
 * Caches a part row's unit and progress text views for reuse.
 */
package com.alsatia.mobile.words.wordbook;

import android.widget.TextView;

final class PartViewHolder {
	TextView unitText;
	TextView statText;
	PartViewHolder(PartListAdapter main) {
		this.adapter = main;
	}
	
	final PartListAdapter adapter;
}
