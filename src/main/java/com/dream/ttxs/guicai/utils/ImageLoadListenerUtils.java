/*
 * Supplies one shared Universal Image Loader listener that fades an image in the first time its
 * URI finishes loading into an ImageView, and shows it without the fade on later loads. The
 * static, synchronized list of URIs already faded in is shared by every view that uses this
 * listener, for the life of the process.
 */
package com.dream.ttxs.guicai.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载的监听：每张图片第一次显示时淡入
 */
public class ImageLoadListenerUtils {

	/**
	 * Entries are only ever added, never removed, so the list grows by one per distinct URI, and
	 * each contains call is a linear scan.
	 */
	private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	private static final ImageLoadingListener listener = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap or a target that is not an ImageView skips both the fade and the
			// record, so that URI can still fade in on a later successful load.
			if (loadedImage != null && view instanceof ImageView) {
				if (!displayedImages.contains(imageUri)) {
					// 500 is the fade duration in milliseconds.
					FadeInBitmapDisplayer.animate(view, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	};

	public static ImageLoadingListener getImageLoadingListener() {
		return listener;
	}
}
