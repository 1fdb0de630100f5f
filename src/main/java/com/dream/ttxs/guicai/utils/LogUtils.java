/*
 * Writes debug messages to Logcat under the "guicai" tag only when BuildConfig.DEBUG is true;
 * String.valueOf turns a null message into "null".
 */
package com.dream.ttxs.guicai.utils;

import android.util.Log;

import com.dream.ttxs.guicai.BuildConfig;

/**
 * 调试日志：只在 debug 包里输出
 */
public class LogUtils {

	private static final String TAG = "guicai";

	public static void logDebug(String message) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, String.valueOf(message));
		}
	}
}
