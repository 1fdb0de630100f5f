/*
 * Stand-in for the Baidu auto-update SDK (not served by any registry): the update check. There is no
 * update service here, so the check answers "no update" (null info) on the main thread.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

	public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCheckUpdateCallback(null, null);
			}
		});
	}
}
