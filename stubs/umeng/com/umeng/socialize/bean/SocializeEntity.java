/*
 * Stand-in for the UMeng share SDK (not served by any registry): the share entity handed to a
 * post listener; it names the service descriptor the share was made through.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
	final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
