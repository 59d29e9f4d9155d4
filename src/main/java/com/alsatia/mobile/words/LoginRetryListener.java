/*
 * Dialog button handler that starts the login again through the activity's login method, whichever
 * button was pressed.
 */
package com.alsatia.mobile.words;

import android.content.DialogInterface;

final class LoginRetryListener implements DialogInterface.OnClickListener
{
	final LoginActivity activity;

	LoginRetryListener(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.login();
	}
}
