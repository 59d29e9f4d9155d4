/*
 * View click handler that closes the register screen by calling finish on the activity.
 */
package com.alsatia.mobile.words;

import android.view.View;

final class RegisterFinishListener implements View.OnClickListener
{
	final RegisterActivity activity;

	RegisterFinishListener(RegisterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
