/*
 * Tests how MainActivity reacts to chat events through the chat SDK as set up by ChatTestCase. A
 * message sent while the receiver is logged out becomes a notification once they log in, carrying
 * the sender, the text and the unread count. A connection conflict shows a dialog and logs the
 * account out, and confirming the dialog closes the screen.
 */
package com.dream.ttxs.guicai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.ChatTestCase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityChatTest extends ChatTestCase {

	@Test
	public void aNewChatMessageRaisesTheNoticeWithTheUnreadCount() throws Exception {
		login("consult101");
		// The message is sent from consult101 before user2 logs in, so it reaches user2 only as a
		// waiting message.
		send("user2", "资料已经发你了");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

		// the message waiting for user2 arrives once they are logged in
		login("user2");
		NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notices).size() == 1);
		Notification notice = shadowOf(notices).getAllNotifications().get(0);
		assertEquals("consult101: 资料已经发你了", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's number must equal the SDK's unread count at the time of the check.
		assertEquals(EMChatManager.getInstance().getUnreadMsgsCount(), notice.number);
		// what onStop does; an ActivityGroup can't be stopped under Robolectric
		EMChatManager.getInstance().unregisterEventListener(main.get());
	}

	@Test
	public void aNewChatMessageWithNoScreenInFrontRaisesTheNotice() throws Exception {
		login("consult102");
		send("user7", "到了告诉我");
		// No MainActivity is built in this test, so the notice must come without it.
		login("user7");
		NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notices).size() == 1);
		assertEquals("consult102: 到了告诉我",
				shadowOf(notices).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void theAccountLoggedInElsewhereLogsOutAndClosesMainAfterTheConflictDialog() throws Exception {
		login("user1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the chat service drops the connection: the same account logged in on another device
		List<EMConnectionListener> listeners = ReflectionHelpers.getField(EMChatManager.getInstance(), "connectionListeners");
		// The last registered connection listener is taken as the one MainActivity added during
		// setup, and it is invoked directly with the conflict code.
		listeners.get(listeners.size() - 1).onDisconnected(-1014);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.connect_conflict), shadowOf(dialog).getMessage().toString());
		// Logout is awaited before the click, so the dialog is clicked only after the account is
		// gone.
		waitFor(() -> EMChatManager.getInstance().getCurrentUser() == null);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> main.isFinishing());
		EMChatManager.getInstance().unregisterEventListener(main);
	}
}
