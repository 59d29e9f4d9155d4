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
				RegisterActivity.access$600(activity);
				break;
			case 1:
				RegisterActivity.access$800(activity);
				break;
			case 2:
				RegisterActivity.access$1000(activity);
				break;
		}
	}
}
