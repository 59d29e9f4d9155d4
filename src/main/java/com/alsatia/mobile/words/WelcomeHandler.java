/*
 * Calls the welcome activity's onReady when a message with what 1 arrives; every other message
 * code is ignored.
 */
package com.alsatia.mobile.words;

import android.os.Handler;
import android.os.Message;

final class WelcomeHandler extends Handler
{
	final WelcomeActivity activity;

	WelcomeHandler(WelcomeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		switch(msg.what)
		{
			case 1: 
				activity.onReady();
				break;
		}
	}
}
