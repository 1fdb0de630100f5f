/*
 * Base for activities hosted inside an activity group. Each one applies the status-bar background,
 * reports resume and pause to Umeng analytics, and finishes itself when the ACTION_FINISH
 * broadcast arrives. On creation it restores the logged-in user from SharedPreferences through
 * getUserInfo when MyApplication.user is null or has an empty ID. getUserInfo is static and needs
 * only a Context.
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
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class BaseSubActivityGroupActivity extends Activity {
	/**
	 * This is the same action string as in BaseWithNoSystemBarActivity, so one broadcast finishes
	 * live instances of both bases.
	 */
	public static String BROADCAST_ACTION_FINISH = MyApplication.PACKAGE_NAME + ".ACTION_FINISH";
	public SharedPreferencesSettings preferencesSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.setStateBarBg(this, true);

		preferencesSettings = new SharedPreferencesSettings(this);
		IntentFilter filterFinish = new IntentFilter(BROADCAST_ACTION_FINISH);
		// Paired with unregisterReceiver in onDestroy, where a failing unregister is caught and
		// only printed.
		registerReceiver(broadcastReceiverFinish, filterFinish);
		try {
			// Restores only when no user with an ID is in memory, so a user already set elsewhere
			// is kept.
			if (MyApplication.user == null || TextUtils.isEmpty(MyApplication.user.getId())) {
				getUserInfo(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics relies on each onResume call being matched by the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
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
	 * This makes sure MyApplication.user is non-null and sets its password. The user is replaced
	 * only when the cached JSON has app_return_flag "success" and a non-empty "user" that is not
	 * "null". The replacing object gets the stored password too.
	 */
	public static void getUserInfo(Context context) {
		try {
			SharedPreferencesSettings preferencesSettings = new SharedPreferencesSettings(context);
			if (MyApplication.user == null) {
				MyApplication.user = new User();
			}
			// The password comes from its own preference key, not from the cached JSON, so it is
			// set even when no user JSON is stored.
			MyApplication.user.setPwd(preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD, ""));
			// 获取用户信息
			String result = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_USER_INFO, "");
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("app_return_flag")) {
					String status = jsonObject.getString("app_return_flag");
					if ("success".equals(status)) {
						String user = jsonObject.optString("user");
						// Also rejects a JSON null, because optString turns it into the text
						// "null".
						if (!TextUtils.isEmpty(user) && !"null".equalsIgnoreCase(user)) {
							MyApplication.user = JSON.parseObject(user, User.class);
							MyApplication.user.setPwd(preferencesSettings.getPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD, ""));
						}
						// Runs on every "success" response, even when no user was parsed. A
						// missing img_url sets the field to an empty string.
						MyApplication.IMAGE_URL_VERIFY = jsonObject.optString("img_url");

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
