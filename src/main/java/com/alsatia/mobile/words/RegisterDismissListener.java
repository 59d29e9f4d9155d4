/*
 * Dialog button handler that dismisses its dialog by cancelling it, which also runs any cancel
 * listener attached to it.
 */
package com.alsatia.mobile.words;

import android.content.DialogInterface;

final class RegisterDismissListener implements DialogInterface.OnClickListener
{
	final RegisterActivity activity;

	RegisterDismissListener(RegisterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
