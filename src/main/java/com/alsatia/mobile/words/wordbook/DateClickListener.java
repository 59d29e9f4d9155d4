/*
 * Opens a date picker seeded with the owner's startYear, startMonth and startDay; the chosen date
 * goes to the owner's dateSetListener, not back to this class.
 */
package com.alsatia.mobile.words.wordbook;

import android.app.DatePickerDialog;
import android.util.Log;
import android.view.View;

final class DateClickListener implements View.OnClickListener {

	final WordBookCreation owner;

	DateClickListener(WordBookCreation owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {

		Log.d("WordBookCreation", "set date");
		(new DatePickerDialog(owner.context, owner.dateSetListener, owner.startYear, owner.startMonth,
				owner.startDay)).show();
	}
}
