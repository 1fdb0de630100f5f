/*
 * Stand-in for the UMeng share SDK (not served by any registry): music to share.
 */
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {
	private final String url;
	private String author;
	private String thumbUrl;

	public UMusic(String url) {
		this.url = url;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setThumb(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
}
