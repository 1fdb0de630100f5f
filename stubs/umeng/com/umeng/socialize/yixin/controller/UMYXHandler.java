/*
 * Stand-in for the UMeng share SDK (not served by any registry): the Yixin handler (chat, or
 * circle with setToCircle(true)).
 */
package com.umeng.socialize.yixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMYXHandler extends UMSsoHandler {
	private static final int REQUEST_CODE = 0x5a08;
	private final String appId;
	private boolean toCircle;
	private boolean loadingDialog = true;

	public UMYXHandler(Context context, String appId) {
		super(REQUEST_CODE);
		this.appId = appId;
	}

	public void enableLoadingDialog(boolean enable) {
		this.loadingDialog = enable;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
