/*
 * Replaces the parent's height limit with a near-unbounded AT_MOST spec on every measure and keeps
 * the width spec, so all rows are laid out at full height.
 */
package com.dream.ttxs.guicai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView里的GridView：按全部行的高度测量，自身不滚动
 */
public class ExpandGridView extends GridView {

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size the MeasureSpec size bits can hold, and
		// AT_MOST lets the grid take as much of it as its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
