package com.dorretec.android.util;

import android.content.Context;

public class DisplayUtil {
	public static final float	DEFAULT_HDIP_DENSITY_SCALE	= 1.5f;

	/**
	 * Scales the value by DEFAULT_HDIP_DENSITY_SCALE relative to the screen density
	 * (value / density * 1.5)
	 * 
	 * @param context
	 * @param dp
	 * @return scaled value
	 */
	public static int PixelFromDP(final Context context, final int dp) {
		// On a density-3.0 screen, 30 gives 30 / 3.0 * 1.5 = 15. The int cast truncates toward
		// zero.
		return (int) (dp / context.getResources().getDisplayMetrics().density * DisplayUtil.DEFAULT_HDIP_DENSITY_SCALE);
	}

	/**
	 * Scales the value by the screen density relative to DEFAULT_HDIP_DENSITY_SCALE
	 * (value / 1.5 * density)
	 * 
	 * @param context
	 * @param pixel
	 * @return scaled value
	 */
	public static int DPFromPixel(final Context context, final int pixel) {
		// On density 3.0, 15 gives 15 / 1.5 * 3.0 = 30. Truncation can make a round trip lose one.
		return (int) (pixel / DisplayUtil.DEFAULT_HDIP_DENSITY_SCALE * context.getResources().getDisplayMetrics().density);
	}
}
