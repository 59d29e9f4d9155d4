/*
 * Dialog button handler that passes the click to the login activity's onConfirm, whatever the
 * button and dialog were.
 */
package com.alsatia.mobile.words;

import android.content.DialogInterface;

final class LoginConfirmListener implements DialogInterface.OnClickListener
{
	final LoginActivity activity;

	LoginConfirmListener(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.onConfirm();
	}
}
