/*
 * Turns the result of a registration request into one message for the register activity's handler:
 * what 2 when the "d" string contains SUCC, otherwise what 1 with an error text stored in the
 * activity. On success the text after the first colon becomes the user id. On failure that text,
 * or the whole string when there is no colon, becomes the error.
 */
package com.alsatia.mobile.words;

import android.os.Message;
import android.util.Log;

import com.alsatia.mobile.words.net.ConnectListener;

import org.json.JSONObject;
import org.json.JSONTokener;

final class RegisterResponseListener implements ConnectListener
{
	final RegisterActivity activity;

	RegisterResponseListener(RegisterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onConnectListener(String name, int code, Exception t)
	{
		Log.e("Register", name + " | " + code);

		if (t != null) {
			t.printStackTrace();
		}

		Message msg = Message.obtain();
		msg.what = 1;
	    // Set before sending so the handler finds the text when it shows the failure.
	    activity.errorMessage = activity.getString(R.string.tip_register_server_error);
		activity.handler.sendMessage(msg);
	}

	@Override
	public final void onConnectListener(String name, int code, byte[] response)
	{
		AppLog.debug("Register", name + " | " + code);
		Message msg = Message.obtain();
		// Starts as failure, so a null response sends what 1 without changing the stored error
		// text.
		msg.what = 1;

		if (response != null) {
			String result = new String(response);

			try {
				JSONTokener jt = new JSONTokener(result);
				JSONObject jo = (JSONObject)jt.nextValue();
				String v = jo.getString("d");

				if (v != null) {
					int i = v.indexOf(":");
					if (i != -1) {
						if (v.contains("SUCC")) {
							// Unlike login, nothing is cut at a hyphen: "SUCC:42" yields user id
							// "42", and "SUCC:42-x" yields "42-x".
							activity.userId = v.substring(i+1);

                            AppLog.debug("Register", "UserId:" + activity.userId);

							msg.what = 2;
                        }
						else {
							activity.errorMessage = v.substring(i+1);
						}
					}
					else {
						activity.errorMessage = v;
					}
				}
				else {
					activity.errorMessage = activity.getString(R.string.tip_register_server_error);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				activity.errorMessage = activity.getString(R.string.tip_register_server_error);
			}
		}

		activity.handler.sendMessage(msg);
	}
}
