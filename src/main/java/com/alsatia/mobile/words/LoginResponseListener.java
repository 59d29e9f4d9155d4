/*
 * Turns the result of a login request into one message for the login activity's handler: what 1 on
 * failure, with an error text left in the activity, and what 2 on success. On success it parses
 * the user id and version out of the response's "d" string. If a different non-empty user id was
 * stored before, it first deletes that user's record and refreshes the info view.
 */
package com.alsatia.mobile.words;

import android.os.Message;

import com.alsatia.mobile.words.net.ConnectListener;
import com.alsatia.mobile.words.db.UserTable;

import org.json.JSONObject;
import org.json.JSONTokener;

final class LoginResponseListener implements ConnectListener
{
	final LoginActivity activity;

	LoginResponseListener(LoginActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onConnectListener(String name, int code, Exception error)
	{
		AppLog.debug(LoginActivity.TAG, name + " | " + code);

		if (error != null) {
			error.printStackTrace();
		}

		Message msg = Message.obtain();
		msg.what = 1;
		// The error text is stored before the message is sent so the handler can read it when it
		// processes what 1.
		activity.errorMessage = activity.getString(R.string.tip_login_exception);
		activity.handler.sendMessage(msg);
	}

	@Override
	public final void onConnectListener(String name, int code, byte[] response)
	{
		AppLog.debug(LoginActivity.TAG, name + " | " + code);
		Message msg = Message.obtain();
		// Defaults to failure, and only the SUCC branch raises it to 2, so a null response sends
		// what 1 with whatever error text the activity already held.
		msg.what = 1;

		if (response != null) {
			String result = new String(response);
			AppLog.debug(LoginActivity.TAG, "log rsp:" + result);

			try {
				JSONTokener jt = new JSONTokener(result);
				JSONObject jo = (JSONObject)jt.nextValue();
				String v = jo.getString("d");

				if (v != null)
				{
					// For "SUCC:42-x:3", i is the first colon and j the first hyphen, so the id is
					// "42" and the version, after the last colon, is "3"; if no hyphen follows the
					// colon, substring throws and the catch reports the generic login error.
					int i = v.indexOf(":");
					int j = v.indexOf("-");
					if (i != -1) {
						if (v.contains("SUCC")) {
							String userId = v.substring(i+1, j);
							AppLog.debug(LoginActivity.TAG, "UserId:" + userId);
							// The old record is removed only when both ids are non-empty and
							// differ; with no stored id, the new id is just kept.
							if (!AppLog.isStringEmpty(userId) && !AppLog.isStringEmpty(activity.userId)) {
								if (!userId.equals(activity.userId)) {
									AppLog.debug(LoginActivity.TAG, "different account, delete old one");
									UserTable.delUser(activity.context, activity.userId);
									activity.updateInfoUI();
								}
							}

							activity.userId = userId;

							int k = v.lastIndexOf(":");
							activity.version = v.substring(k+1);
							AppLog.debug(LoginActivity.TAG, "Version:" + activity.version);

							msg.what = 2;
						}
						else {
							// Without SUCC, the text after the first colon becomes the error shown
							// to the user.
							activity.errorMessage = v.substring(i+1);
						}
					}
					else {
						activity.errorMessage = activity.getString(R.string.tip_read_userid_failed);
					}
				}
				else {
					activity.errorMessage = activity.getString(R.string.tip_login_rsp_empty);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				activity.errorMessage = activity.getString(R.string.tip_login_exception);
			}
		}

		activity.handler.sendMessage(msg);
	}
}
