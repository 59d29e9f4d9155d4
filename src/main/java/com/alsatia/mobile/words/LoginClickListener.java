/*
 * Sends each login button click to LoginActivity.login, which builds and sends the request.
 */
package com.alsatia.mobile.words;

import android.view.View;

final class LoginClickListener implements View.OnClickListener
{
	final LoginActivity activity;

	LoginClickListener(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.login();
	}
}
