/*
 * Holds attribute-id arrays, each listing the attributes that one styled view reads, mixing
 * platform attribute constants with literal ids. When an array is passed to
 * obtainStyledAttributes, an entry's position is the index used to read its value from the
 * returned TypedArray.
 */
package com.alsatia.mobile.words;

public final class StyleAttrs
{
	/**
	 * Each array is kept in ascending id order with platform ids first, as attribute lookup
	 * expects, so a new entry must go at its sorted position and shifts the index of every entry
	 * after it.
	 */
	public static final int[] customAttrs = 
	{
		android.R.attr.orientation,
		android.R.attr.background,
		2130771993,
		2130771995,
		2130771997,
		2130771998,
		2130771999,
		2130772000,
		2130772001,
	};

	public static final int[] ratingAttrs =
	{
		android.R.attr.background,
		2130771993,
		2130771994,
		2130771995,
		2130771996,
		2130772002,
		2130772003,
	};

	public static final int[] rootAttrs =
	{
		2130771968,
		2130771969,
		2130771970,
		2130771971,
		2130771972,
		2130771973,
		2130771974,
		2130771975,
		2130771976,
		2130771977,
		2130771978,
		2130771979,
		2130771980,
		2130771981,
		2130771982,
		2130771983,
		2130771984,
		2130771985,
		2130771986,
	};

	public static final int[] pagerAttrs =
	{
		android.R.attr.textSize,
		android.R.attr.textColor,
		android.R.attr.background,
		2130771994,
		2130772004,
		2130772005,
		2130772006,
		2130772007,
		2130772008,
		2130772009,
		2130772010,
		2130772011,
		2130772012,
		2130772013,
		2130772014,
	};

	public static final int[] tabAttrs =
	{
		android.R.attr.background,
		2130771994,
		2130772015,
		2130772016,
		2130772017,
	};

	public static final int[] circleAttrs =
	{
		2130771987,
		2130771988,
		2130771989,
		2130771990,
		2130771991,
		2130771992,
	};
}
