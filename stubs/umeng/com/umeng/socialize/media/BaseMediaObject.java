/*
 * Stand-in for the UMeng share SDK (not served by any registry): the title, link and thumbnail
 * that images, music, video and web pages carry.
 */
package com.umeng.socialize.media;

public abstract class BaseMediaObject implements UMediaObject {
	protected String title;
	protected String targetUrl;
	protected UMImage thumb;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}
}
