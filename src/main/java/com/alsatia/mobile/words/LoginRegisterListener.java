/*
 * Forwards the register button click to LoginActivity.openRegister, which starts registration for
 * a result.
 */
package com.alsatia.mobile.words;

import android.view.View;

final class LoginRegisterListener implements View.OnClickListener
{
	final LoginActivity activity;

	LoginRegisterListener(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.openRegister();
	}
}
