/*
 * Stand-in for the android-spinnerwheel library (not served by any registry): a vertical
 * scrolling picker. It shows visibleItems rows of its adapter; the row in the middle band is the
 * current item, and after a drag or fling the wheel settles on the nearest row.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

public class AbstractWheel extends ScrollView {
	private final LinearLayout itemsLayout;
	private final Paint linePaint = new Paint();
	private AbstractWheelTextAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private int itemHeight = 0;
	/** 设了当前项、还等布局后滚到它 */
	private boolean scrollPending;

	/** 手指离开后等滚动停下，再停到最近的一项 */
	private final Runnable settle = new Runnable() {
		private int lastY = -1;

		@Override
		public void run() {
			if (getScrollY() != lastY) {
				lastY = getScrollY();
				postDelayed(this, 50);
			} else {
				lastY = -1;
				smoothScrollTo(0, currentItem * itemHeight);
			}
		}
	};

	public AbstractWheel(Context context) {
		this(context, null);
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(itemsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(2);
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
	}

	/**
	 * Items are built once, here, and a null adapter throws on getItemsCount. The library's
	 * setViewAdapter accepts null and watches the adapter so that data changes rebuild the items;
	 * this stub does neither.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		viewAdapter = adapter;
		itemsLayout.removeAllViews();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			View item = adapter.getItem(i, null, itemsLayout);
			if (item == null) {
				continue;
			}
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentItem = index;
					smoothScrollTo(0, index * itemHeight);
				}
			});
			itemsLayout.addView(item);
		}
		setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index out of range is clamped to the first or last row, and with no adapter the item
	 * becomes 0. The library's non-cyclic wheel ignores such an index and keeps its current item.
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		currentItem = Math.max(0, Math.min(index, count - 1));
		scrollPending = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (itemsLayout.getChildCount() > 0) {
			View first = itemsLayout.getChildAt(0);
			first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = first.getMeasuredHeight();
			// 上下留出半个可见区，使第一项和最后一项也能滚到中间
			int pad = itemHeight * (visibleItems / 2);
			itemsLayout.setPadding(0, pad, 0, pad);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * visibleItems, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed || scrollPending) {
			scrollPending = false;
			scrollTo(0, currentItem * itemHeight);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (itemHeight > 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			currentItem = Math.max(0, Math.min(Math.round((float) t / itemHeight), viewAdapter.getItemsCount() - 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(settle);
			post(settle);
		}
		return handled;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (itemHeight > 0) {
			// 中间一项上下的两条线
			int top = getScrollY() + itemHeight * (visibleItems / 2);
			canvas.drawLine(0, top, getWidth(), top, linePaint);
			canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		}
	}
}
