/*
 * Draws 27 labels stacked in equal slots over the view's height and maps a touch's Y position to
 * one of those slots. onTouchEvent keeps the touched slot in choose, calls the listener when the
 * slot changes and redraws, and onDraw colors that slot. Lifting or cancelling the touch clears
 * the highlight without a callback.
 */
package com.dream.ttxs.guicai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右边的字母索引条：A-Z 和 #，按下或滑过某个字母时通知监听者
 */
public class MyLetterView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;
	private final Paint paint = new Paint();

	public MyLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float singleHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#56c6d0") : Color.parseColor("#666666"));
			float x = (width - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits at the bottom of slot i: in a 540 px tall view each slot is 20 px,
			// so "A" is drawn at y=20 and "#" at y=540.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Scales Y to a slot: at y=100 in a 540 px view, 100/540*27 = 5, which is "F".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		default:
			// The callback fires only when the slot changes, so sliding within one letter sends
			// one call, and an index of 27 or more is ignored.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		}
		// Returning true for every action, ACTION_DOWN included, keeps the following move events
		// coming to this view.
		return true;
	}
}
