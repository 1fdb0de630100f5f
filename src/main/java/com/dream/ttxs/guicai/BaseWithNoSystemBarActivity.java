/*
 * Base activity that finishes on the shared ACTION_FINISH broadcast. On creation it restores the
 * cached user when none with an ID is loaded. Unlike BaseSubActivityGroupActivity, it makes no
 * status-bar call and no analytics calls. Its getUserInfo matches that class's version step by
 * step, so a change to the cached JSON format must be made in both.
 */
package com.dream.ttxs.guicai;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;

import org.json.JSONObject;

public class BaseWithNoSystemBarActivity extends Activity {
	public static String BROADCAST_ACTION_FINISH = MyApplication.PACKAGE_NAME + ".ACTION_FINISH";
	public SharedPreferencesSettings preferencesSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferencesSettings = new SharedPreferencesSettings(this);
		IntentFilter filterFinish = new IntentFilter(BROADCAST_ACTION_FINISH);
		// Unregistered in onDestroy, which catches and prints any failure from unregisterReceiver.
		registerReceiver(broadcastReceiverFinish, filterFinish);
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
				unregisterReceiver(broadcastReceiverFinish);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver broadcastReceiverFinish = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	/**
	 * Makes sure MyApplication.user exists and holds the stored password. The user is swapped for
	 * the parsed one only when app_return_flag is "success" and "user" is neither empty nor
	 * "null". For {"app_return_flag":"success","user":null}, the existing user and its password
	 * stay, and IMAGE_URL_VERIFY becomes an empty string.
	 */
	public static void getUserInfo(Context context) {
		try {
			SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(context);
			if (MyApplication.user == null) {
				MyApplication.user = new User();
			}
			MyApplication.user.setPwd(preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD, ""));
			// 获取用户信息
			String result = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_USER_INFO, "");
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("app_return_flag")) {
					String status = jsonObject.getString("app_return_flag");
					if ("success".equals(status)) {
						String user = jsonObject.optString("user");
						if (!TextUtils.isEmpty(user) && !"null".equalsIgnoreCase(user)) {
							MyApplication.user = JSON.parseObject(user, User.class);
							MyApplication.user.setPwd(preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD, ""));
						}
						MyApplication.IMAGE_URL_VERIFY = jsonObject.optString("img_url");

					}
				}

			}
		} catch (Exception e) {
			// A malformed cached string makes the JSONObject constructor throw. The user set
			// before the failure stays in MyApplication.user.
			e.printStackTrace();
		}
	}
}
