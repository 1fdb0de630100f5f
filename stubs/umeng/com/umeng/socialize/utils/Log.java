/*
 * Stand-in for the UMeng share SDK (not served by any registry): its log switch.
 */
package com.umeng.socialize.utils;

public class Log {
	/** SDK日志开关 */
	public static boolean LOG = false;
}
