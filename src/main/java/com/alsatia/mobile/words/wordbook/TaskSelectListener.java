/*
 * Sets the owner's listCountDaily from the task spinner by mapping the selected position, not its
 * label, through WordBookCreation.positionToType, so the spinner's item order must match that
 * mapping; an empty selection changes nothing.
 */
package com.alsatia.mobile.words.wordbook;

import android.view.View;
import android.widget.AdapterView;

import com.alsatia.mobile.words.AppLog;

final class TaskSelectListener implements AdapterView.OnItemSelectedListener {

	final WordBookCreation owner;

	TaskSelectListener(WordBookCreation owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int pos,
			long id) {
		owner.listCountDaily = WordBookCreation.positionToType(pos);
		AppLog.debug("WordBookCreation", "pos:" + pos + " | task:"
				+ parent.getItemAtPosition(pos).toString() + " | type:" + owner.listCountDaily);
	}

	@Override
	public final void onNothingSelected(AdapterView adapterview) {
	}
}
