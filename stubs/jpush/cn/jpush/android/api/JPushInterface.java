/*
 * Stand-in for the JPush Android client SDK. Maven Central serves io.github.jpush:jiguang-sdk,
 * but that jar is the server-side REST client (cn.jiguang.sdk.*) and holds no Android client, so
 * the push service gets a plain stand-in: no push server is reached, the registration id is one
 * made for this install and kept in SharedPreferences, and the intent actions and extras are the
 * ones JpushCustomerReceiver reads (the actions match its manifest intent filter).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static final String PREFS_NAME = "jpush_stand_in";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	/** 初始化(MyApplication.onCreate)：没有推送服务器可连，只生成本安装的注册id */
	public static void init(Context context) {
		getRegistrationID(context);
	}

	/** 统计页面；此处没有推送服务器，不统计 */
	public static void onResume(Context context) {
	}

	/** 统计页面；此处没有推送服务器，不统计 */
	public static void onPause(Context context) {
	}

	/** 本安装的注册id：第一次取时生成并保存，以后都相同 */
	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}

	/** 上报通知被打开；此处没有推送服务器可报 */
	public static void reportNotificationOpened(Context context, String msgId) {
	}
}
