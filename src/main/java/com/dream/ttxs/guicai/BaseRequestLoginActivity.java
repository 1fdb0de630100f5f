/*
 * Base activity for screens tied to login. onCreate styles the bars and loads the stored user
 * through BaseActivity's static helpers, then registers two receivers that finish the activity
 * when the logout or the cancel-login action is broadcast. Both receivers are unregistered in
 * onDestroy.
 */
package com.dream.ttxs.guicai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;

/**
 *	Activity基类
 */
@SuppressLint("NewApi")
public class BaseRequestLoginActivity extends Activity {

	public SharedPreferencesSettings preferencesSettings;

	public static final int REQUESTCODE_LOGIN=0x1111;

	//退出登录
	public static String ACTION_LOGOUT = BaseRequestLoginActivity.class.getPackage().getName() + ".Logout";

	//取消登录
	public static String ACTION_CANCEL_LOGIN = BaseRequestLoginActivity.class.getPackage().getName() + ".CANCEL_LOGIN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.setStateBarBg(this, false);
		// Each action has its own filter and receiver, so either a logout or a cancelled login
		// closes this screen.
		IntentFilter filter = new IntentFilter(ACTION_LOGOUT);
		registerReceiver(broadcastReceiverLogout, filter);

		IntentFilter filter2 = new IntentFilter(ACTION_CANCEL_LOGIN);
		registerReceiver(broadcastReceiverCancelLogin, filter2);

		preferencesSettings 	= new SharedPreferencesSettings(this);

		// 从本地读取用户信息
		try {
			// The stored user is loaded only when none is held or its id is empty.
			if (MyApplication.user == null ||TextUtils.isEmpty(MyApplication.user.getId())) {
				BaseActivity.getUserInfo(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	};
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiverLogout != null)
			this.unregisterReceiver(broadcastReceiverLogout);
		if (broadcastReceiverCancelLogin != null)
			this.unregisterReceiver(broadcastReceiverCancelLogin);
	}

	// 监听注销的广播
	private BroadcastReceiver broadcastReceiverLogout = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				// The action is checked again even though the filter admits only ACTION_LOGOUT, so
				// any other intent delivered here is ignored.
				if (ACTION_LOGOUT.equals(action)) {
					BaseRequestLoginActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	// 监听取消登录的广播
	private BroadcastReceiver broadcastReceiverCancelLogin = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				// Same check for the cancel-login action; a match finishes this activity.
				if (ACTION_CANCEL_LOGIN.equals(action)) {
					BaseRequestLoginActivity.this.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
}
