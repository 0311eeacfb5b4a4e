/*
 * Converts between density-independent pixels and physical pixels, using the display density from
 * the context's resources.
 */
package com.gartetor.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives
		// 4.5, plus 0.5 is 5.0, so the result is 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float getScreenWidthInDp(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels / metrics.density;
	}

	public static int getScreenWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
