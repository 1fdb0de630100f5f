/*
 * Robolectric tests of the chat screen over the in-process chat manager and the test server. They
 * cover sending a text, receiving one while the chat is open, ignoring a blank message, and
 * closing when the order check finds the consult over. Orders come from addOrder. Login switches
 * the one chat user for the whole process, so message delivery is driven by logging in as the
 * receiver.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.ttxs.guicai.OrderEffectiveCheckService;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.OrderConsult;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.ChatTestCase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChatActivityTest extends ChatTestCase {

	@Test
	public void sendsTheTextToThePeerAndRecordsTheConsultStart() throws Exception {
		// An empty consult_start_time marks a consult that has not begun; sending the first
		// message should fill it on the server.
		String orderId = addOrder("1", "102", "");
		login("user1");
		ChatActivity activity = start("consult102", orderConsult(orderId, "user1", "consult102", "小周"));

		type(activity, "想聊聊转行的事");
		List<EMMessage> messages = EMChatManager.getInstance().getConversation("consult102").getAllMessages();
		assertEquals("想聊聊转行的事", ((TextMessageBody) messages.get(messages.size() - 1).getBody()).getMessage());
		// The list shows every message in the conversation, and the input is cleared after the
		// send.
		assertEquals(messages.size(), ((ListView) activity.findViewById(R.id.listview_message)).getAdapter().getCount());
		assertEquals("", ((EditText) activity.findViewById(R.id.edittext_content)).getText().toString());
		// The start time is written on the server after the send, so the test waits instead of
		// reading it once.
		waitFor(() -> !"".equals(orderField(orderId, "consult_start_time")));
	}

	@Test
	public void aMessageOfThePeerArrivingWhileTheChatIsOpenIsShownAndRead() throws Exception {
		login("user5");
		// No order is passed, so this chat is tied only to the peer.
		ChatActivity activity = start("consult101", null);
		// The manager holds one current user. Logging in as the consultant lets it send, and the
		// message waits until user5 logs in again, which hands it to the open screen's event
		// listener.
		login("consult101");
		send("user5", "我看了你的简历");
		login("user5");

		ListView list = (ListView) activity.findViewById(R.id.listview_message);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("我看了你的简历", ((TextView) row.findViewById(R.id.textview_content)).getText().toString());
		// Showing the message while the chat is open must also mark it read, leaving the
		// conversation with no unread count.
		assertEquals(0, EMChatManager.getInstance().getConversation("consult101").getUnreadMsgCount());
	}

	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		login("user1");
		ChatActivity activity = start("consult103", null);
		// The count is taken first because the conversation may already hold messages from other
		// tests in this process.
		int before = EMChatManager.getInstance().getConversation("consult103").getAllMessages().size();

		// Only spaces count as empty, so nothing must be added.
		type(activity, "   ");
		assertEquals(before, EMChatManager.getInstance().getConversation("consult103").getAllMessages().size());
	}

	@Test
	public void theOrderCheckClosesTheChatOfAnEndedConsult() throws Exception {
		// started long before the consult time ran out
		String orderId = addOrder("1", "103", "1443000000");
		login("user1");
		ChatActivity activity = start("consult103", orderConsult(orderId, "user1", "consult103", "Grace"));

		// Starting the chat with an order starts the check service. Its intent is taken from the
		// shadow and the service is built by hand, since Robolectric does not run started services
		// itself.
		Intent check = shadowOf(activity).getNextStartedService();
		Robolectric.buildService(OrderEffectiveCheckService.class, check).create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// The service only schedules an alarm, and firing its pending intent runs the check. The
		// close follows later rather than during this call, so the activity is not yet finishing.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		assertFalse(activity.isFinishing());
		waitFor(() -> activity.isFinishing());
		assertEquals("本次咨询已结束", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens a chat of type 1 with the peer, with the order attached only when one is given.
	 */
	private static ChatActivity start(String peer, OrderConsult order) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra(ChatActivity.INTENT_KEY_CHAT_TYPE, 1);
		intent.putExtra(ChatActivity.INTENT_KEY_USER_ID, peer);
		if (order != null) {
			intent.putExtra(ChatActivity.INTENT_KEY_ORDER_CONSULT, order);
		}
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/**
	 * Fills the input and taps send, as a user would.
	 */
	private static void type(ChatActivity activity, String text) {
		((EditText) activity.findViewById(R.id.edittext_content)).setText(text);
		activity.findViewById(R.id.button_send).performClick();
	}
}
