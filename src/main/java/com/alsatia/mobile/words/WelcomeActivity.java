/*
 * Shows the splash with no title, then after a two-second delayed message switches to the login
 * screen.
 */
package com.alsatia.mobile.words;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * The splash: the program's start. WelcomeHandler's message 1 opens the login screen.
 */
public class WelcomeActivity extends Activity
{
	Handler handler = new WelcomeHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		handler.sendEmptyMessageDelayed(1, 2000);
	}

	void onReady()
	{
		startActivity(new Intent(this, LoginActivity.class));
		// Finishing removes the splash from the back stack, so pressing back on the login screen
		// does not return here.
		finish();
	}
}
