/*
 * Stand-in for the UMeng share SDK (not served by any registry): the QZone handler.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	private static final int REQUEST_CODE = 0x5a04;

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(REQUEST_CODE);
	}
}
