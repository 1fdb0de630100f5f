/*
 * Stand-in for the UMeng share SDK (not served by any registry): the error handed to an
 * authorisation listener.
 */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	private static final long serialVersionUID = 1L;

	public SocializeException(String message) {
		super(message);
	}
}
