/*
 * Stand-in for the UMeng share SDK (not served by any registry): the QQ handler.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	private static final int REQUEST_CODE = 0x5a03;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(REQUEST_CODE);
	}
}
