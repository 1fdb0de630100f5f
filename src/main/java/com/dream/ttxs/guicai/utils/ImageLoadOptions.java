/*
 * Builds Universal Image Loader display options around one placeholder drawable id; each call
 * returns a new options object.
 */
package com.dream.ttxs.guicai.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Universal Image Loader 的显示设置
 */
public class ImageLoadOptions {

	/** 加载中、地址为空和加载失败时都显示 defaultImage；缓存在内存和磁盘 */
	public static DisplayImageOptions getOptions(int defaultImage) {
		// EXACTLY scales the decoded image down to the target size, and RGB_565 uses 2 bytes per
		// pixel instead of 4 with no alpha channel, so transparent areas are not kept.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
