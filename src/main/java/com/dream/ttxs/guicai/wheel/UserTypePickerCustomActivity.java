/*
 * Shows a full-width picker anchored to the bottom of the screen for choosing a user type, and
 * returns the chosen entry as "name|value" in the result extra. The entries live in a static list
 * shared by all instances. If that list already has items, the wheel is built at once; if not, a
 * worker thread parses a JSON string stored in shared preferences to fill it. The worker never
 * touches views: it posts message codes to a main-thread Handler, which builds the wheel, shows or
 * dismisses the progress dialog and shows toasts. The wheel's current item is read only when the
 * confirm button is tapped.
 */
package com.dream.ttxs.guicai.wheel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.UserType;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserTypePickerCustomActivity extends Activity
		implements View.OnClickListener {

	/**
	 * Message codes handled by myHandler; the worker thread sends these so that every view change
	 * runs on the main thread.
	 */
	private static final int GET_CITY_SUCCESS = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private AbstractWheel country;
	private boolean scrolling = false;
	/**
	 * Index of the item selected when the wheel is built; it is public and static, and this class
	 * only reads it.
	 */
	public static int mActiveCountry = 0;
	private TextView tvCancel, tvNext;
	private ProgressDialog mProgressDialog;
	public static String INTENT_KEY_EXTRA = "extra";
	/**
	 * Static cache of user types, so it outlives the activity; parseRegion clears and refills it,
	 * and both the adapter and onClick index into it.
	 */
	public static List<UserType> mListYear = new ArrayList<UserType>();
	private String countryName;
	
	
	private SharedPreferencesSettings preferencesSettings;
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The wheel is set up here, not in onCreate, so it is built only once data exists;
			// with an empty list, get(mActiveCountry) throws and is caught, leaving a wheel with
			// zero items.
			case GET_CITY_SUCCESS:
				try {
					country = (AbstractWheel) findViewById(R.id.country);
					country.setVisibleItems(3);
					country.setViewAdapter(new CountryAdapter(
							UserTypePickerCustomActivity.this));
					LogUtils.logDebug("***country--select--" + mActiveCountry);
					country.setCurrentItem(mActiveCountry);
					countryName = mListYear.get(mActiveCountry).getName();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Any previous dialog is dismissed and dropped first, so only one progress dialog is
			// shown at a time.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							UserTypePickerCustomActivity.this,
							(String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(UserTypePickerCustomActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}

		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_type_picker_custom_activity);

		// Bottom gravity plus a width equal to the display width makes the activity sit like a
		// bottom sheet.
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参值
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		WindowManager.LayoutParams param = dialogWindow.getAttributes();
		param.width = d.getWidth();
		dialogWindow.setAttributes(param);
		tvCancel = (TextView) findViewById(R.id.textview_cancel);
		tvNext = (TextView) findViewById(R.id.textview_next);
		tvCancel.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		preferencesSettings = new SharedPreferencesSettings(this);
		// A filled cache skips the worker thread entirely; an empty or null list starts a
		// background load.
		if (mListYear != null && mListYear.size() >= 1) {
			myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
		} else {
			new GetOpenRegionThread().start();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_cancel:
				finish();
				break;
			// For an entry named "Student" with value "2", the extra is "Student|2"; if the wheel
			// was never built, country is null, the exception is caught and the activity stays
			// open.
			case R.id.textview_next:
				Intent intent = new Intent();
				intent.putExtra(INTENT_KEY_EXTRA, mListYear.get(country.getCurrentItem()).getName()
						 + "|" + mListYear.get(country.getCurrentItem()).getValue());
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads user types off the main thread, with the progress dialog shown first and dismissed on
	 * every exit path.
	 */
	private class GetOpenRegionThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message = getString(R.string.error_code_message_unknown);
			String result = preferencesSettings.getPreferenceValue(
					SharedPreferencesSettings.KEY_USER_TYPE, "");
			try {
				// On a successful parse, parseRegion has already posted the wheel build and the
				// dismiss, so the thread simply returns.
				if(!TextUtils.isEmpty(result)) {
					boolean success = parseRegion(result);
					if(success) {
						return;
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
				if (e.getMessage() != null) {
					message = e.getMessage();
				}
			}
			// Reached when the stored string is empty or failed to parse; when offline, a
			// connection-error toast is posted and the dialog is dismissed.
			try {
				boolean isNetworkAvailable=  Utils
						.getNetWorkStatus(UserTypePickerCustomActivity.this);
				if(!isNetworkAvailable) {
					message = getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Parses the same stored string again; an empty string makes JSONObject throw, so
			// parseRegion posts the error text as a toast.
			parseRegion(result);			
		}
	}

	// 解析用户类型信息
	private boolean parseRegion(String result) {
		// Clearing the list first means a failed parse leaves it empty rather than stale; success
		// only requires valid JSON, so a missing or empty "user_type" array still counts as
		// success with zero items.
		boolean isSuccess = false;
		String message = getString(R.string.error_code_message_unknown);
		mListYear.clear();
		try {
			JSONObject jo = new JSONObject(result);
			String userType = jo.optString("user_type");
			if(!TextUtils.isEmpty(userType)) {
				List<UserType> mListTmp = JSON.parseArray(userType,
						UserType.class);
				if ((mListTmp != null) && (mListTmp.size() > 0)) {
					mListYear.addAll(mListTmp);
				}
			}

			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (e.getMessage() != null) {
				message = e.getMessage();
			}
		}

		// The result message is queued before the dismiss, so the wheel or toast appears just as
		// the dialog closes.
		if (isSuccess) {
			myHandler.sendEmptyMessage(GET_CITY_SUCCESS);
		} else { // 查询失败
			Message msg2 = new Message();
			msg2.what = SHOW_TOAST_MESSAGE;
			msg2.obj = message;
			myHandler.sendMessage(msg2);
		}
		myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		return isSuccess;
	}

	/**
	 * Adapter for user types
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {

		/**
		 * Each row inflates country_item and puts the entry's name into its country_name view.
		 */
		protected CountryAdapter(Context context) {
			super(context, R.layout.country_item, NO_RESOURCE);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// The count is read live from the shared list, so refills show up whenever the wheel
			// asks again.
			return mListYear == null ? 0 : mListYear.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mListYear.get(index).getName();
		}
	}
}
