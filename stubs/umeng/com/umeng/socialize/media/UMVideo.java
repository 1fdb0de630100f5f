/*
 * Stand-in for the UMeng share SDK (not served by any registry): a video to share.
 */
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
	private final String url;
	private String thumbUrl;

	public UMVideo(String url) {
		this.url = url;
	}

	public void setThumb(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
}
