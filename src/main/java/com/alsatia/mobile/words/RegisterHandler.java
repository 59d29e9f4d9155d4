/*
 * Dispatches register-screen messages on the handler's thread: 0 sends the request, 1 shows the
 * failure dialog and 2 shows the success dialog. Any other code is ignored.
 */
package com.alsatia.mobile.words;

import android.os.Handler;
import android.os.Message;

final class RegisterHandler extends Handler
{
	final RegisterActivity activity;

	RegisterHandler(RegisterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		switch (msg.what)
		{
			case 0:
				activity.sendRegister();
				break;
			case 1:
				activity.showRegisterFailed();
				break;
			case 2:
				activity.showRegistered();
				break;
		}
	}
}
