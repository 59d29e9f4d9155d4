/*
 * Keeps the owner's dictType in step with the dictionary spinner by mapping each selected item's
 * label text to a book type through BookHelper.getBookTypeByName; position and id are used only
 * for logging, and clearing the selection leaves dictType as it was.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;
import android.widget.AdapterView;

import com.alsatia.mobile.words.AppLog;

final class DictSelectListener implements AdapterView.OnItemSelectedListener {

	final WordBookCreation owner;

	DictSelectListener(WordBookCreation owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int pos,
			long id) {
		owner.dictType = BookHelper.getBookTypeByName(parent.getItemAtPosition(pos).toString());
		AppLog.debug("WordBookCreation", "pos:" + pos + " | dict:"
				+ parent.getItemAtPosition(pos).toString() + " | type:" + owner.dictType);
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview) {
	}
}
