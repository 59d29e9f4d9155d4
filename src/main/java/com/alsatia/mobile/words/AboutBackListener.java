/*
 * Finishes the AboutActivity it holds when the title's back button is clicked.
 */
package com.alsatia.mobile.words;

import android.view.View;

final class AboutBackListener implements View.OnClickListener
{
	final AboutActivity activity;

	AboutBackListener(AboutActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
