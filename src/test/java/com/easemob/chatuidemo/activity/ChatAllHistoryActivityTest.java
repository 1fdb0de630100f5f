package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.ttxs.guicai.R;
import com.easemob.chatuidemo.ChatTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatAllHistoryActivityTest extends ChatTestCase {

	@Test
	public void listsEachConversationWithItsLastMessageUnreadCountAndThePeerOfTheOrder() throws Exception {
		addOrder("2", "104", "");
		login("consult104");
		send("user2", "明天下午方便吗");
		login("user2");

		ChatAllHistoryActivity activity = Robolectric.buildActivity(ChatAllHistoryActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview_conversation);
		// the consultant's nick comes with the order from api_huanxin/session
		waitFor(() -> row(list, "阿杰") != null);
		View row = row(list, "阿杰");
		assertEquals("明天下午方便吗", ((TextView) row.findViewById(R.id.textview_message)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.textview_unread)).getText().toString());
	}

	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.textview_name)).getText().toString())) {
				return row;
			}
		}
		return null;
	}
}
