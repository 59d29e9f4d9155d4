/*
 * Mirrors the sort spinner into the owner's sortType by passing the selected item's label to
 * owner.getSortType; position and id are used only for logging, and an empty selection changes
 * nothing.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;
import android.widget.AdapterView;

import com.alsatia.mobile.words.AppLog;

final class SortSelectListener implements AdapterView.OnItemSelectedListener {

	final WordBookCreation owner;

	SortSelectListener(WordBookCreation owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int pos,
			long id) {
		owner.sortType = owner.getSortType(parent.getItemAtPosition(pos).toString());
		AppLog.debug("WordBookCreation", "pos:" + pos + " | sort:"
				+ parent.getItemAtPosition(pos).toString() + " | type:" + owner.sortType);
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview) {
	}
}
