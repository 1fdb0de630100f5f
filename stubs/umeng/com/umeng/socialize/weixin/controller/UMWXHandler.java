/*
 * Stand-in for the UMeng share SDK (not served by any registry): the WeChat handler (chat, or
 * moments with setToCircle(true)).
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private static final int REQUEST_CODE = 0x5a07;
	private final String appId;
	private String title;
	private boolean toCircle;
	private boolean refreshTokenAvailable = true;

	public UMWXHandler(Context context, String appId) {
		this(context, appId, null);
	}

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(REQUEST_CODE);
		this.appId = appId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void setRefreshTokenAvailable(boolean available) {
		this.refreshTokenAvailable = available;
	}
}
