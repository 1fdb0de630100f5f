/*
 * Receives JPush broadcasts and dispatches on the intent action: it logs registration IDs and
 * rich-push callbacks, opens PushNotificationListActivity when a notification is tapped, and hands
 * each received notification to a background thread. That thread reads a JSON "type" from the push
 * extras, builds an argument array for it and calls sendNotify, which posts a system notification
 * whose tap target depends on the type. The thread relies on the context field set in onReceive
 * and on the static COUNT counter.
 */
package com.dream.ttxs.guicai;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dream.ttxs.guicai.model.Answer;
import com.dream.ttxs.guicai.utils.LogUtils;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;

import org.json.JSONObject;

public class JpushCustomerReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Static counter that is incremented once per received notification; it offsets the fallback
	 * notification id when the push carries none.
	 */
	public static int COUNT = 1000;

	/**
	 * Assigned on every onReceive and read later by sendNotify on the worker thread, so onReceive
	 * must run before any notification is built.
	 */
	private Context context;

	private SharedPreferencesSettings preferencesSettings;

	// 通知分类
	// 提问 问题id
	// 回答 问题id
	// 评论 问题id
	// 送花 无
	// 采纳 问题id
	// 广告
	// 其它 无
	public static String PUSH_TYPE_ASK = "1";
	public static String PUSH_TYPE_ANSWER = "2";
	public static String PUSH_TYPE_CONMENT = "3";
	public static String PUSH_TYPE_FLOWER = "4";
	public static String PUSH_TYPE_ACCEPT = "6";
	public static String PUSH_TYPE_AD = "7";
	public static String PUSH_TYPE_OTHER = "8";

	/**
	 * Type 64 pushes open a URL instead of the in-app list.
	 */
	public static String PUSH_TYPE_WEB = "64"; // type=64时，网页

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;

		Bundle bundle = intent.getExtras();
		LogUtils.logDebug("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		preferencesSettings = new SharedPreferencesSettings(context);
		// Every branch compares the same action string; unmatched actions are only logged.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtils.logDebug("[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LogUtils.logDebug("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogUtils.logDebug("[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LogUtils.logDebug("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			new DealReceiverNotification(intent).start();
			new GetNoticeNumThread(context).start();
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtils.logDebug("[MyReceiver] 用户点击打开了通知");
			// Reports the tap back to JPush using the message id before the activity is launched.
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
			// 打开自定义的Activity
			Intent i = new Intent(context, PushNotificationListActivity.class);
			// The whole push bundle is forwarded so the activity can read the same extras.
			i.putExtras(bundle);
			// NEW_TASK is required because a receiver context has no activity task to start into.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			LogUtils.logDebug("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			LogUtils.logDebug("[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification id is stored as an int, so it is read with getInt; Bundle.getString
			// would give null for it.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}

	private void sendNotify(String action, String message, int notifyId, String[] values) {
		try {
			LogUtils.logDebug("****JpushCustomerReceiver--> send notify");
			NotificationManager nManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
			long when = System.currentTimeMillis();
			notification.icon = R.drawable.ic_launcher;
			notification.tickerText = message;
			notification.when = when;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;

			Intent intent = null;
			// For these four types values[0] holds the question id, filled in by
			// DealReceiverNotification.
			if (PUSH_TYPE_ASK.equalsIgnoreCase(action) || PUSH_TYPE_ANSWER.equalsIgnoreCase(action)
					|| PUSH_TYPE_CONMENT.equalsIgnoreCase(action) || PUSH_TYPE_ACCEPT.equalsIgnoreCase(action)) {
				// 提问 问题id
				// 回答 问题id
				// 评论 问题id
				// 采纳 问题id

				 Answer answer = new Answer();
				 answer.setQuestion_id(values[0]);
				LogUtils.logDebug("***type=" + action + ",questionId=" + answer.getQuestion_id());
				intent = new Intent(context, PushNotificationListActivity.class);
			} else if (PUSH_TYPE_WEB.equalsIgnoreCase(action)) {
				// 网页 url
				intent = new Intent(Intent.ACTION_VIEW);
				// For the web type values is {alert text, url}, so the URL is at index 1.
				Uri content_url = Uri.parse(values[1]);
				intent.setData(content_url);
			} else if (PUSH_TYPE_FLOWER.equalsIgnoreCase(action)) {
				// 送花 无
				intent = new Intent(context, PushNotificationListActivity.class);
			} else {
				// 其它 无
				intent = new Intent(context, PushNotificationListActivity.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Using notifyId as the request code keeps each notification's PendingIntent separate,
			// since flag 0 reuses a PendingIntent with the same intent and request code.
			PendingIntent pIntent = PendingIntent.getActivity(context, notifyId, intent, 0);
			notification.setLatestEventInfo(context, context.getString(R.string.app_name), message, pIntent);
			// Posting with an id already on screen replaces that notification instead of adding
			// another.
			nManager.notify(notifyId, notification);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class DealReceiverNotification extends Thread {
		Intent intent;

		public DealReceiverNotification(Intent intent) {
			this.intent = intent;
		}

		@Override
		public void run() {
			super.run();
			try {
				Bundle bundle = intent.getExtras();

				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
				// A missing or malformed extra makes parsing throw, so the catch below swallows it
				// and no notification is posted.
				JSONObject jsonObject = new JSONObject(extra);
				// optString yields "" when "type" is absent, and that falls through to the final
				// "other" branch.
				String type = jsonObject.optString("type");
				String[] values = null;
				String notifyMessage = bundle.getString(JPushInterface.EXTRA_ALERT);
				LogUtils.logDebug("*****type value=" + type + ",alert=" + notifyMessage);
				COUNT++;
				// The fallback applies only when the bundle lacks a notification id. For example,
				// the first push raises COUNT from 1000 to 1001, giving 2130837801 + 1001 =
				// 2130838802.
				int notifyId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID, 2130837801 + COUNT);
				if (type.equalsIgnoreCase(PUSH_TYPE_ASK) || type.equalsIgnoreCase(PUSH_TYPE_ANSWER)
						|| type.equalsIgnoreCase(PUSH_TYPE_CONMENT) || type.equalsIgnoreCase(PUSH_TYPE_ACCEPT)) {
					// 提问 问题id
					// 回答 问题id
					// 评论 问题id
					// 采纳 问题id

					String questionId = jsonObject.optString("question_id");
					values = new String[] { questionId };
					sendNotify(type, notifyMessage, notifyId, values);
				} else if (type.equalsIgnoreCase(PUSH_TYPE_WEB)) {
					// 网页 url
					String url = jsonObject.optString("url");
					values = new String[] { notifyMessage, url };
					sendNotify(type, notifyMessage, notifyId, values);
				} else if (type.equalsIgnoreCase(PUSH_TYPE_FLOWER)) {
					// 送花 无
					sendNotify(type, notifyMessage, notifyId, values);
				} else {
					// 其它 无
					sendNotify(type, notifyMessage, notifyId, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
