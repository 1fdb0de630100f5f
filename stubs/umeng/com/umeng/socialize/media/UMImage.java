/*
 * Stand-in for the UMeng share SDK (not served by any registry): an image to share, from a
 * resource, a bitmap, a URL or path, or a file.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage extends BaseMediaObject {
	private final Object source;

	public UMImage(Context context, int resId) {
		this.source = resId;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.source = bitmap;
	}

	public UMImage(Context context, String urlOrPath) {
		this.source = urlOrPath;
	}

	public UMImage(Context context, File file) {
		this.source = file;
	}
}
