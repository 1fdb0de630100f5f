/*
 * Stand-in for the UMeng analytics SDK (not served by any registry). Analytics is a plain
 * stand-in here: the session calls are accepted and nothing is counted or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/** 页面会话开始；此处不统计 */
	public static void onResume(Context context) {
	}

	/** 页面会话结束；此处不统计 */
	public static void onPause(Context context) {
	}

	/** 进程退出前保存统计数据；此处没有数据 */
	public static void onKillProcess(Context context) {
	}
}
