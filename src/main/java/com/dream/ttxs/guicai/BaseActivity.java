/*
 * Base activity for the app's screens. On creation it tints the system bars, registers a receiver
 * that finishes the activity on the finish broadcast, and loads the cached user into
 * MyApplication.user when nobody is logged in. The receiver is registered in onCreate and
 * unregistered in onDestroy, so subclasses that override either must call super. getUserInfo and
 * setStateBarBg are static so other code can reuse them without an instance.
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
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.json.JSONObject;

/**
 * Activity基类：设置状态栏颜色，收到结束广播时关闭，没有用户时从本地读取用户信息
 */
public class BaseActivity extends Activity {

	/**
	 * Created in onCreate, so it is null until super.onCreate has run; subclasses read it only
	 * after that.
	 */
	public SharedPreferencesSettings preferencesSettings;

	/**
	 * Sending an Intent with this action finishes every live BaseActivity at once, since each one
	 * registers broadcastReceiverFinish for it.
	 */
	public static String BROADCAST_ACTION_FINISH = MyApplication.PACKAGE_NAME + ".ACTION_FINISH";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Passing false tints the status bar as well as the navigation bar.
		setStateBarBg(this, false);

		preferencesSettings = new SharedPreferencesSettings(this);

		IntentFilter filter = new IntentFilter(BROADCAST_ACTION_FINISH);
		registerReceiver(broadcastReceiverFinish, filter);
		try {
			// A user object without an id counts as not logged in, so the cached copy is loaded in
			// that case too.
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
			// The catch covers unregisterReceiver throwing IllegalArgumentException when the
			// receiver is not registered.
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
			BaseActivity.this.finish();
		}
	};

	/**
	 * 从本地读取用户信息：先设置保存的密码，在缓存的应答成功时换成其中的用户并同样设置密码
	 */
	public static void getUserInfo(Context context) {
		try {
			SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(context);

			// The user is created before the password is set, so the stored password is kept even
			// when no cached user info parses.
			if (MyApplication.user == null) {
				MyApplication.user = new User();
			}
			MyApplication.user.setPwd(preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD, ""));

			// KEY_USER_INFO holds a whole earlier server response, so it is checked with the same
			// app_return_flag test as a live one.
			String result = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_USER_INFO, "");
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("app_return_flag")) {
					String status = jsonObject.getString("app_return_flag");
					if ("success".equals(status)) {
						String user = jsonObject.optString("user");
						// The literal text null is treated like an empty user, leaving the bare
						// user that carries only the password.
						if (!TextUtils.isEmpty(user) && !"null".equalsIgnoreCase(user)) {
							MyApplication.user = JSON.parseObject(user, User.class);
							// parseObject replaced the user object, so the password has to be set
							// again on the new one.
							MyApplication.user.setPwd(preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD, ""));
						}
						// img_url is read from any success response, even when its user field is
						// empty.
						MyApplication.IMAGE_URL_VERIFY = jsonObject.optString("img_url");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 状态栏着色；true 时(ActivityGroup 里的子页面)不给状态栏着色，导航栏总是着色
	 */
	public static void setStateBarBg(Activity activity, boolean isSubOfActivityGroup) {
		try {
			// FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19) on; on older versions only the
			// tint manager calls run.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				setTranslucentStatus(activity, true);
			}
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(!isSubOfActivityGroup);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#56c6d0"));
			tintManager.setNavigationBarTintResource(R.drawable.title_bar_bg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS on the window's attributes and writes them back; the
	 * one caller here passes true.
	 */
	private static void setTranslucentStatus(Activity activity, boolean on) {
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
