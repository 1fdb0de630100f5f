/*
 * Formats millisecond timestamps as text with SimpleDateFormat, using the device's locale and time
 * zone.
 */
package com.dream.ttxs.guicai.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

	/** 毫秒时间按 format(SimpleDateFormat 的写法，手机的时区)格式化，如 "yyyy-MM-dd HH:mm" */
	public static String longToString(long time, String format) {
		// A new formatter is made on every call, so no SimpleDateFormat state is shared between
		// threads; an invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
	}
}
