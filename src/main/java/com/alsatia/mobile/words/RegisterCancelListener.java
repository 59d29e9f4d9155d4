/*
 * Dialog button handler that cancels its dialog, which also triggers any cancel listener
 * registered on it.
 */
package com.alsatia.mobile.words;

import android.content.DialogInterface;

final class RegisterCancelListener implements DialogInterface.OnClickListener
{
	final RegisterActivity activity;

	RegisterCancelListener(RegisterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
