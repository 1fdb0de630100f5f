/*
 * Base fragment activity that tints the system bars, registers a receiver that finishes it on the
 * finish broadcast, and loads the stored user into MyApplication.user when none with an id is
 * held. getUserInfo, setStateBarBg and setTranslucentStatus are static so other screens can reuse
 * them, and the receiver registered in onCreate is unregistered in onDestroy.
 */
package com.dream.ttxs.guicai;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.json.JSONObject;

public class BaseFragmentActivity extends FragmentActivity {

	public SharedPreferencesSettings preferencesSettings;

	public static String BROADCAST_ACTION_FINISH = MyApplication.PACKAGE_NAME + ".ACTION_FINISH";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStateBarBg(this, false);

		preferencesSettings = new SharedPreferencesSettings(this);

		IntentFilter filter = new IntentFilter(BROADCAST_ACTION_FINISH);
		registerReceiver(broadcastReceiverFinish, filter);
		try {
			if (MyApplication.user == null || TextUtils.isEmpty(MyApplication.user.getId())) {
				getUserInfo(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (broadcastReceiverFinish != null)
				this.unregisterReceiver(broadcastReceiverFinish);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 监听结束页面的广播
	private BroadcastReceiver broadcastReceiverFinish = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseFragmentActivity.this.finish();
		}
	};

	/**
	 * Makes sure MyApplication.user is non-null and carries the stored password. It then replaces
	 * that user with the one parsed from the stored JSON, but only when app_return_flag is
	 * "success". The password is set again because the parsed object replaces the earlier one. Any
	 * error is printed and leaves the partly filled user in place.
	 */
	public static void getUserInfo(Context context) {
		try {
			SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(context);

			if (MyApplication.user == null) {
				MyApplication.user = new User();
			}
			MyApplication.user.setPwd(preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD,""));

			String result = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_USER_INFO, "");
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("app_return_flag")) {
					String status = jsonObject.getString("app_return_flag");

					if ("success".equals(status)) {
						String user=jsonObject.optString("user");
						// A JSON null user comes back from optString as the text "null", so that
						// text is skipped like an empty value.
						if (!TextUtils.isEmpty(user)&&!"null".equalsIgnoreCase(user)){
							MyApplication.user = JSON.parseObject(user,User.class);
							MyApplication.user.setPwd(preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD,""));
						}

						// optString gives an empty string when img_url is missing, so a success
						// reply without it clears the stored URL.
						MyApplication.IMAGE_URL_VERIFY=jsonObject.optString("img_url");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On KitKat and newer the status bar is made translucent first. Passing true turns off only
	 * the status-bar tint, while the navigation-bar tint stays on. Errors are printed and
	 * swallowed.
	 */
	public static void setStateBarBg(Activity activity, boolean isSubOfActivityGroup) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				setTranslucentStatus(activity, true);
			}
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			if(isSubOfActivityGroup){
				tintManager.setStatusBarTintEnabled(false);
			}else{
				tintManager.setStatusBarTintEnabled(true);
			}
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#56c6d0"));
			tintManager.setNavigationBarTintResource(R.drawable.title_bar_bg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets or clears just FLAG_TRANSLUCENT_STATUS, keeping the other window flags, and writes the
	 * attributes back so the change takes effect.
	 */
	public static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
