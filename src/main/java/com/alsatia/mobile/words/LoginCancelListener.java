/*
 * Dialog button handler that closes its dialog through cancel, so any cancel listener set on that
 * dialog also runs.
 */
package com.alsatia.mobile.words;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnClickListener
{
	final LoginActivity activity;

	LoginCancelListener(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
