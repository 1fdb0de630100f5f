/*
 * Converts dp values to pixels using the system display density.
 */
package com.dream.ttxs.guicai.utils;

import android.content.res.Resources;

/**
 * dp 与像素的换算
 */
public class PixelUtil {

	/** dp 换算为像素(四舍五入) */
	public static int dp2px(float value) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
		// 1.5 gives 15.5, which becomes 15.
		return (int) (value * density + 0.5f);
	}
}
