/*
 * Stand-in for the Tencent QQ connect SDK (not served by any registry): QQ login. QQ sign-in is a
 * service that can't be reached here: login answers its listener with onError, saying QQ login
 * is not available; nobody is signed in.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	/** QQ登录在此不可用时的错误码 */
	public static final int ERROR_NOT_AVAILABLE = -1;

	private final QQToken qqToken;

	private Tencent(String appId) {
		this.qqToken = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ登录在此不可用", "app id " + qqToken.getAppId()));
		}
	}

	/** 没有登录，无需注销 */
	public void logout(Context context) {
	}

	/** 从不启动QQ授权页面，故没有结果要处理 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public QQToken getQQToken() {
		return qqToken;
	}
}
