/*
 * Stand-in for the Tencent QQ connect SDK (not served by any registry): the QQ sign-in state of one app id.
 * Nobody can sign in here, so it never holds an access token or open id.
 */
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
