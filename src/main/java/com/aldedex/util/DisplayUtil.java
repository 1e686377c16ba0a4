/*
 * Converts dp to pixels for the screen's density.
 */
package com.aldedex.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

	//dp转px（四舍五入）
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
