/*
 * Stand-in for the android-spinnerwheel library (not served by any registry): an adapter that
 * makes one text row per wheel item, from an item layout (or a plain TextView when the layout is
 * NO_RESOURCE) whose text view gets getItemText(index).
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
	/** 没有资源：行就是一个TextView，或文字就在行本身 */
	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** 第index项的行，可复用cachedView；index越界时为null */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView;
		if (view == null) {
			view = itemResourceId == NO_RESOURCE ? new TextView(context)
					: inflater.inflate(itemResourceId, parent, false);
		}
		View textView = itemTextResourceId == NO_RESOURCE ? view : view.findViewById(itemTextResourceId);
		if (textView instanceof TextView) {
			((TextView) textView).setText(getItemText(index));
		}
		return view;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);
}
