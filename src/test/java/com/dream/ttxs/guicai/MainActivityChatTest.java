package com.dream.ttxs.guicai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.ChatTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityChatTest extends ChatTestCase {

	@Test
	public void aNewChatMessageRaisesTheNoticeWithTheUnreadCount() throws Exception {
		login("consult101");
		send("user2", "资料已经发你了");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

		// the message waiting for user2 arrives once they are logged in
		login("user2");
		NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notices).size() == 1);
		Notification notice = shadowOf(notices).getAllNotifications().get(0);
		assertEquals("consult101: 资料已经发你了", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(EMChatManager.getInstance().getUnreadMsgsCount(), notice.number);
		// what onStop does; an ActivityGroup can't be stopped under Robolectric
		EMChatManager.getInstance().unregisterEventListener(main.get());
	}
}
