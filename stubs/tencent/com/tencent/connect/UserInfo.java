/*
 * Stand-in for the Tencent QQ connect SDK (not served by any registry): reading the signed-in QQ user's
 * profile. Nobody can sign in to QQ here, so the call answers onError.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(Tencent.ERROR_NOT_AVAILABLE, "QQ登录在此不可用，没有用户信息", "app id " + token.getAppId()));
		}
	}
}
