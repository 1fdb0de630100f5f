/*
 * Posts one chat notification for each new message, with the unread count read from EMChatManager
 * at that moment. The constructor creates the notification channel on API 26 and up, and onNewMsg
 * builds against that channel there. Tapping the notification opens ChatAllHistoryActivity. Sound
 * and vibration are added only when HXSDKHelper reports no activity in front.
 */
package com.easemob.applib.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dream.ttxs.guicai.R;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatAllHistoryActivity;

/**
 * 新消息通知：在通知栏显示最新一条消息和未读消息数，点击打开会话列表
 */
public class HXNotifier {

	/**
	 * Used both as the notification id and as the PendingIntent request code, so each new message
	 * replaces the previous notification instead of adding another.
	 */
	public static final int NOTIFY_ID = 341;

	private static final String CHANNEL_ID = "chat_message";

	private final Context appContext;

	private final NotificationManager notificationManager;

	public HXNotifier(Context context) {
		appContext = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					appContext.getString(R.string.chat_notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/**
	 * 收到新消息
	 */
	public synchronized void onNewMsg(EMMessage message) {
		int unread = EMChatManager.getInstance().getUnreadMsgsCount();
		String text = "";
		// Non-text messages show only the sender, as in "u1: ".
		if (message.getBody() instanceof TextMessageBody) {
			text = ((TextMessageBody) message.getBody()).getMessage();
		}
		Intent intent = new Intent(appContext, ChatAllHistoryActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With the fixed request code the same PendingIntent is reused, and FLAG_UPDATE_CURRENT
		// updates it each time; FLAG_IMMUTABLE stops other apps from changing its Intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(appContext, CHANNEL_ID)
				: new Notification.Builder(appContext);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(appContext.getString(R.string.chat_notify_title, unread))
				.setContentText(message.getFrom() + ": " + text)
				.setNumber(unread)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		// 应用不在前台时加上声音和振动
		HXSDKHelper helper = HXSDKHelper.getInstance();
		// If no helper has been constructed yet, the sound and vibration are added too.
		if (helper == null || !helper.hasForegroundActivities()) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		notificationManager.notify(NOTIFY_ID, builder.build());
	}
}
