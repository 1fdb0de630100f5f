/*
 * Swaps the height spec it is given for a near-unbounded AT_MOST spec on every measure, leaving
 * the width spec as passed.
 */
package com.dream.ttxs.guicai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView：按全部条目的高度测量，自身不滚动
 */
public class ExpandListView extends ListView {

	public ExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With AT_MOST and the largest size a MeasureSpec can carry, ListView measures every item
		// instead of clipping to the parent's height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
