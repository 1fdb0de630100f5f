/*
 * A Scroller whose startScroll calls all use one stored duration instead of the duration the
 * caller passes.
 */
package com.dream.ttxs.guicai.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定时长的Scroller：换给ViewPager后，翻页动画都用 mDuration 毫秒
 */
public class FixedSpeedScroller extends Scroller {

	private int mDuration = 1500;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration argument is dropped, and mDuration is used instead: 1500 ms unless
		// setmDuration changed it.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	public void setmDuration(int time) {
		mDuration = time;
	}
}
