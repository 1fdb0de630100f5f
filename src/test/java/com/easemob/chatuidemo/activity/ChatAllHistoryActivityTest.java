/*
 * Robolectric tests of the conversation list. Each row shows its last message, its unread count
 * and the peer's name, which is taken from the order where there is one, and tapping a row opens
 * the chat on that order. Rows are found by their shown name rather than by position, because
 * conversations left by other tests in the process may be listed too.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.model.OrderConsult;
import com.easemob.chatuidemo.ChatTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatAllHistoryActivityTest extends ChatTestCase {

	@Test
	public void listsEachConversationWithItsLastMessageUnreadCountAndThePeerOfTheOrderAndOpensIt() throws Exception {
		// The order ties user2 to consult104, which is how the list can show the consultant's nick
		// instead of the raw chat name.
		String orderId = addOrder("2", "104", "");
		// A message reaches a user only while they are logged in, so the consultant sends first
		// and then user2 logs in to receive it.
		login("consult104");
		send("user2", "明天下午方便吗");
		login("user2");

		ChatAllHistoryActivity activity = Robolectric.buildActivity(ChatAllHistoryActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview_conversation);
		// the consultant's nick comes with the order from api_huanxin/session
		waitFor(() -> row(list, "阿杰") != null);
		View row = row(list, "阿杰");
		assertEquals("明天下午方便吗", ((TextView) row.findViewById(R.id.textview_message)).getText().toString());
		// One unread message, since nobody has opened the conversation yet.
		assertEquals("1", ((TextView) row.findViewById(R.id.textview_unread)).getText().toString());

		// opening it starts the chat with the consultant, on the order behind the conversation
		int position = position(list, "阿杰");
		// The position doubles as the item id, which is what the list's click listener receives.
		list.performItemClick(row, position, position);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("consult104", chat.getStringExtra(ChatActivity.INTENT_KEY_USER_ID));
		assertEquals(orderId, ((OrderConsult) chat.getSerializableExtra(ChatActivity.INTENT_KEY_ORDER_CONSULT)).getOrder_id());
		// Building the started intent into a real activity checks that the chat takes both the
		// nick and the history from it.
		ChatActivity opened = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		assertEquals("阿杰", ((TextView) opened.findViewById(R.id.textview_title)).getText().toString());
		ListView messages = (ListView) opened.findViewById(R.id.listview_message);
		// The last row of the opened chat must be the message sent before, showing the history
		// came with the conversation.
		View last = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages);
		assertEquals("明天下午方便吗", ((TextView) last.findViewById(R.id.textview_content)).getText().toString());
	}

	@Test
	public void aMessageArrivingWhileTheListIsOpenIsListedAndNoticed() throws Exception {
		login("user6");
		ChatAllHistoryActivity activity = Robolectric.buildActivity(ChatAllHistoryActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview_conversation);
		// user6 has had no messages yet, so the list starts empty.
		assertEquals(0, list.getAdapter().getCount());
		login("consult103");
		send("user6", "周末有空吗");
		login("user6");

		// Without an order, the row is named by the peer's raw chat name.
		waitFor(() -> row(list, "consult103") != null);
		assertEquals("1", ((TextView) row(list, "consult103").findViewById(R.id.textview_unread)).getText().toString());
		NotificationManager notices = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// A message arriving while the list is open posts one notification.
		assertEquals(1, shadowOf(notices).size());
	}

	/**
	 * Returns the row showing the name, or null when none does, so it can serve as a waitFor
	 * condition.
	 */
	private static View row(ListView list, String name) {
		int i = position(list, name);
		return i < 0 ? null : list.getAdapter().getView(i, null, list);
	}

	/**
	 * Builds each row's view in turn and compares its name text; returns -1 when no row matches.
	 */
	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.textview_name)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}
}
