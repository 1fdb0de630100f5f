/*
 * Stand-in for the UMeng share SDK (not served by any registry): the mail handler.
 */
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
	private static final int REQUEST_CODE = 0x5a06;

	public EmailHandler() {
		super(REQUEST_CODE);
	}
}
