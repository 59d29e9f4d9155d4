package com.alsatia.mobile.words;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging and the small text and date helpers the screens share. Date marks read yyyy-MM-dd.
 */
public final class AppLog
{
	public static void debug(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static boolean isStringEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public static String getToday()
	{
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * Days from today to the mark: 0 today, negative in the past. A mark that is no date counts
	 * as far ahead.
	 */
	public static int compareToToday(String mark)
	{
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			long day = format.parse(mark).getTime();
			long today = format.parse(getToday()).getTime();
			return (int) Math.round((day - today) / 86400000.0);
		}
		catch (Exception e) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * The text for a familiarity rating of 1 to 5; other ratings have none.
	 */
	public static String getFamilarTip(Context context, int familiarity)
	{
		String[] tips = context.getResources().getStringArray(R.array.familiar_tips);
		return (familiarity >= 1 && familiarity <= tips.length) ? tips[familiarity - 1] : "";
	}
}
