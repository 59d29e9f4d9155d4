/*
 * View click handler that opens the about screen as a new activity, built from the register
 * activity's stored context.
 */
package com.alsatia.mobile.words;

import android.content.Intent;
import android.view.View;

final class RegisterAboutListener implements View.OnClickListener
{
	final RegisterActivity activity;

	RegisterAboutListener(RegisterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		Intent intent = new Intent(activity.context, AboutActivity.class);
		activity.startActivity(intent);
	}
}
