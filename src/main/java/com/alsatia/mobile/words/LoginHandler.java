/*
 * Turns login outcomes into screen work: message 1 shows the failure dialog and message 2 stores
 * the user and opens the book list; other codes do nothing.
 */
package com.alsatia.mobile.words;

import android.os.Handler;
import android.os.Message;

final class LoginHandler extends Handler
{
	final LoginActivity activity;

	LoginHandler(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		switch (msg.what)
		{
			case 1:
				activity.showLoginFailed();
				break;
			case 2:
				activity.onLoggedIn();
				break;
		}
	}
}
