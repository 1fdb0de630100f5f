/*
 * Stand-in for the UMeng share SDK (not served by any registry): a web page to share.
 */
package com.umeng.socialize.media;

public class UMWebPage extends BaseMediaObject {
	private final String url;
	private String description;

	public UMWebPage(String url) {
		this.url = url;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
