/*
 * On the success dialog's button, returns the registered mail and password to the calling activity
 * as extras "userMail" and "userPwd" with RESULT_OK, then closes the register screen. setResult is
 * called before finish so the caller receives the result.
 */
package com.alsatia.mobile.words;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class RegisterResultListener implements DialogInterface.OnClickListener
{
	final RegisterActivity activity;

	RegisterResultListener(RegisterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putString("userMail", activity.userMail);
		data.putString("userPwd", activity.userPwd);
		intent.putExtras(data);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
