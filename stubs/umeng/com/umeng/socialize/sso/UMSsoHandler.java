/*
 * Stand-in for the UMeng share SDK (not served by any registry): a platform handler that
 * registers itself with the share settings under its own request code. No platform can be
 * reached here, so no authorisation screen is ever started for a result.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	private final int requestCode;
	protected String targetUrl;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/** 加入分享平台 */
	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/** 授权页面的结果；此处从不启动授权页面，故没有结果要处理 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
