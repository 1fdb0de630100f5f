/*
 * Stand-in for the UMeng share SDK (not served by any registry): the Tencent Weibo handler.
 */
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
	private static final int REQUEST_CODE = 0x5a02;

	public TencentWBSsoHandler() {
		super(REQUEST_CODE);
	}
}
