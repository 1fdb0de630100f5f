/*
 * Tests the message list against rows seeded on the test server. Each row opens a screen chosen by
 * its type: the order list, a chat with the sender, or the consultant's own evaluations. Opening a
 * message or pressing ignore marks messages read on the server and hides the new mark. The
 * pull-to-refresh list loads more with a pull-up and reloads with a pull-down.
 */
package com.dream.ttxs.guicai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.ttxs.guicai.consult.ConsultGoodAtActivity;
import com.dream.ttxs.guicai.me.MyOrderListActivity;
import com.dream.ttxs.guicai.model.OrderConsult;
import com.dream.ttxs.guicai.model.User;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushNotificationListActivityTest extends ServerTestCase {

	private static PushNotificationListActivity open(String userId) {
		User user = new User();
		user.setId(userId);
		// The chat user name is "user" plus the id, for example user302 for id 302.
		user.setHuanxin_user_name("user" + userId);
		MyApplication.user = user;
		return Robolectric.buildActivity(PushNotificationListActivity.class).setup().get();
	}

	private static ListView list(PushNotificationListActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static View row(PushNotificationListActivity activity, int position) {
		ListView list = list(activity);
		// Positions skip the list's header views, so row 0 is the first message; views are built
		// fresh from the adapter, not taken from the screen.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	private static int rows(PushNotificationListActivity activity) {
		ListAdapter adapter = list(activity).getAdapter();
		// Counts only message rows: an adapter count of 12 with one header and one footer gives
		// 10, and no adapter yet counts as 0.
		return adapter == null ? 0 : adapter.getCount() - list(activity).getHeaderViewsCount() - list(activity).getFooterViewsCount();
	}

	@Test
	public void listsTheMessagesAndOpeningOneMarksItRead() throws Exception {
		PushNotificationListActivity activity = open("301");
		waitFor(() -> rows(activity) == 2);
		View first = row(activity, 0);
		assertEquals("你的订单已支付成功，请按时参加咨询", ((TextView) first.findViewById(R.id.textview_item_content)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.imageview_item_new_num).getVisibility());

		first.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyOrderListActivity.class.getName(), next.getComponent().getClassName());
		// The read mark must be hidden; message 1 goes to "2" while message 3, which was not
		// opened, stays "1".
		waitFor(() -> row(activity, 0).findViewById(R.id.imageview_item_new_num).getVisibility() == View.INVISIBLE);
		assertEquals("2", ServerRows.find("messages", "id", "1").get("status"));
		assertEquals("1", ServerRows.find("messages", "id", "3").get("status"));
	}

	@Test
	public void aChatMessageOpensTheConversationWithItsSender() throws Exception {
		PushNotificationListActivity activity = open("302");
		waitFor(() -> rows(activity) == 2);
		row(activity, 0).performClick();
		// Unlike the order row, this start is polled for; the intent must name the sender and
		// carry order 951.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("consult101", chat.getStringExtra("userId"));
		OrderConsult order = (OrderConsult) chat.getSerializableExtra(ChatActivity.INTENT_KEY_ORDER_CONSULT);
		assertEquals("951", order.getOrder_id());
	}

	@Test
	public void anEvaluationMessageOpensTheConsultantsOwnPage() throws Exception {
		PushNotificationListActivity activity = open("101");
		// The true name is set after the list opens, and the consultant page built later must show
		// it.
		MyApplication.user.setTrue_name("李明远");
		waitFor(() -> rows(activity) == 1);
		row(activity, 0).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConsultGoodAtActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra(ConsultGoodAtActivity.INTENT_KEY_TAB, 1));
		ConsultGoodAtActivity page = Robolectric.buildActivity(ConsultGoodAtActivity.class, next).setup().get();
		assertEquals("李明远", ((TextView) page.findViewById(R.id.textview_consult_name)).getText().toString());
		ListView evaluations = (ListView) page.findViewById(R.id.listview_eva);
		waitFor(() -> evaluations.getAdapter() != null && evaluations.getAdapter().getCount() == 2);
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void pullingUpLoadsTheNextPageAndPullingDownReloadsTheFirst() throws Exception {
		// Twelve messages for user 2, with ids "201" to "2012" and a create_time that rises with
		// i, so 第12条 is the newest.
		for (int i = 1; i <= 12; i++) {
			ServerRows.insert("messages", "{\"id\":\"20" + i + "\",\"type\":\"8\",\"content\":\"第" + i + "条\","
					+ "\"receive_user_id\":\"2\",\"status\":\"2\",\"create_time\":\"" + (1443000000 + i) + "\"}");
		}
		PushNotificationListActivity activity = open("2");
		// The first load shows 10 rows and one pull-up adds the other 2, so a total of 12 means
		// the page came once, where a doubled page would show 14.
		waitFor(() -> rows(activity) == 10);
		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		// The refresh listener is private in PullToRefreshBase; reading it lets the test call the
		// pull handlers without gestures.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(view);

		// a second pull-up while the first still loads adds the page once
		listener.onPullUpToRefresh(view);
		listener.onPullUpToRefresh(view);
		settle(PushNotificationListActivity.class);
		assertEquals(12, rows(activity));
		// Newest first, so 第1条 is last, at row 11.
		assertEquals("第1条", ((TextView) row(activity, 11).findViewById(R.id.textview_item_content)).getText().toString());
		// Pull-down drops the second page and shows the newest 10 again.
		listener.onPullDownToRefresh(view);
		waitFor(() -> rows(activity) == 10);
		assertEquals("第12条", ((TextView) row(activity, 0).findViewById(R.id.textview_item_content)).getText().toString());
	}

	@Test
	public void ignoreUnreadMarksEveryMessageRead() throws Exception {
		PushNotificationListActivity activity = open("302");
		waitFor(() -> rows(activity) == 2);
		// Ignore must clear the second row's mark and set message 7's status to "2", not just act
		// on the first row.
		activity.findViewById(R.id.textview_next).performClick();
		waitFor(() -> row(activity, 1).findViewById(R.id.imageview_item_new_num).getVisibility() == View.INVISIBLE);
		assertEquals("2", ServerRows.find("messages", "id", "7").get("status"));
	}
}
