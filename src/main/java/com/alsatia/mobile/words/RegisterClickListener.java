/*
 * Register-button handler: if the activity's input check fails, it shows the activity's
 * errorMessage in a long toast; otherwise it starts registration. The toast shows errorMessage as
 * it stands once isInputValid returns.
 */
package com.alsatia.mobile.words;

import android.view.View;
import android.widget.Toast;

final class RegisterClickListener implements View.OnClickListener
{
	final RegisterActivity activity;

	RegisterClickListener(RegisterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		if (!activity.isInputValid()) {
			AppLog.debug("Register", "Invalid input:" + activity.errorMessage);
			Toast.makeText(activity.context, activity.errorMessage, Toast.LENGTH_LONG).show();
		}
		else {
			activity.startRegister();
		}
	}
}
