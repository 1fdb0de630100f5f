/*
 * Stand-in for the UMeng share SDK (not served by any registry): the per-platform share content:
 * text, title, link and an image or other media.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
	protected String shareContent;
	protected String title;
	protected String targetUrl;
	protected UMediaObject shareMedia;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage image) {
		this.shareMedia = image;
	}

	public void setShareMedia(UMediaObject media) {
		this.shareMedia = media;
	}
}
