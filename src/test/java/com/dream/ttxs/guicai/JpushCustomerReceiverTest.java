/*
 * Drives the JPush receiver with a broadcast shaped like a received notification and checks what
 * it posts. The receiver is expected to show the alert text as the ticker and point the
 * notification at PushNotificationListActivity. In the first test, with user 301 set, a fetch of
 * notice counts must also end in an ACTION_UPDATE_NOTICE_NUM broadcast. The two pushes differ in
 * the type carried in the JSON extra.
 */
package com.dream.ttxs.guicai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dream.ttxs.guicai.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class JpushCustomerReceiverTest extends ServerTestCase {

	@Test
	public void pushedNotificationIsPostedOpensTheMessageListAndRefreshesTheNoticeCounts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		User user = new User();
		user.setId("301");
		MyApplication.user = user;
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		push.addCategory(app.getPackageName());
		push.putExtra(JPushInterface.EXTRA_ALERT, "你有一条新消息");
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"8\"}");
		// The notification id chosen here is the key later used to look up the posted notification
		// in the shadow manager.
		push.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		app.sendBroadcast(push);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The test polls until id 7 is posted instead of reading it at once.
		waitFor(() -> shadowOf(manager).getNotification(7) != null);
		Notification notification = shadowOf(manager).getNotification(7);
		assertEquals("你有一条新消息", notification.tickerText);
		// getSavedIntent unwraps the PendingIntent to the Intent it would launch.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PushNotificationListActivity.class.getName(), opens.getComponent().getClassName());
		// GetNoticeNumThread fetched the user's counts and tells the screens to show them
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> MainActivity.ACTION_UPDATE_NOTICE_NUM.equals(i.getAction())));
	}

	@Test
	public void anAnswerPushIsPostedAndOpensTheMessageList() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		push.addCategory(app.getPackageName());
		push.putExtra(JPushInterface.EXTRA_ALERT, "你的问题有了新回答");
		// An answer push also names a question, yet the test expects the same list screen, not a
		// question page.
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"2\",\"question_id\":\"5\"}");
		push.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 8);
		app.sendBroadcast(push);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(manager).getNotification(8) != null);
		Intent opens = shadowOf(shadowOf(manager).getNotification(8).contentIntent).getSavedIntent();
		assertEquals(PushNotificationListActivity.class.getName(), opens.getComponent().getClassName());
	}
}
