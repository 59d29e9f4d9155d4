/*
 * Dialog button handler that sends the registration request again directly, without the input
 * check that the register button runs.
 */
package com.alsatia.mobile.words;

import android.content.DialogInterface;

final class RegisterRetryListener implements DialogInterface.OnClickListener
{
	final RegisterActivity activity;

	RegisterRetryListener(RegisterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.sendRegister();
	}
}
