/*
 * Stand-in for the UMeng share SDK (not served by any registry): the SMS handler.
 */
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
	private static final int REQUEST_CODE = 0x5a05;

	public SmsHandler() {
		super(REQUEST_CODE);
	}
}
