/*
 * Builds the About screen inside a custom title bar whose left button finishes the activity. The
 * version line comes from formatting the package's versionName into the fmt_version string.
 */
package com.alsatia.mobile.words;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows the app's name and version; the title's left button goes back.
 */
public class AboutActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and setFeatureInt must come
		// after it, because Android refuses a feature requested once content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.about);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);

		View titleLeft = findViewById(R.id.titlebar_left);
		titleLeft.setVisibility(View.VISIBLE);
		titleLeft.setOnClickListener(new AboutBackListener(this));
		((TextView) findViewById(R.id.titlebar_center)).setText(R.string.title_about);

		// Starts empty so that a failed lookup still formats a version line, only without a
		// number.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_version)).setText(String.format(getString(R.string.fmt_version), version));
	}
}
