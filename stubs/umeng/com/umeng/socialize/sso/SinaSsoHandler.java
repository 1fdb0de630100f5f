/*
 * Stand-in for the UMeng share SDK (not served by any registry): the Sina Weibo handler.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
	private static final int REQUEST_CODE = 0x5a01;

	public SinaSsoHandler() {
		super(REQUEST_CODE);
	}
}
