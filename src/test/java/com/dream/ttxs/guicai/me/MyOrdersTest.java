/*
 * Plays both sides of the seeded consult orders. User 202 goes back to paying the unpaid order,
 * confirms the offline meeting that waits for them and evaluates it, and consultant 104 confirms
 * the paid meeting. Each step is checked in the order and evaluation rows through MeRows. list
 * waits for the loaded rows, row builds a row view at a data position, chatPeerOf903 checks the
 * chat that the online order opens, and confirmDialog presses OK on the dialog that opens.
 */
package com.dream.ttxs.guicai.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.ServerTestCase;
import com.dream.ttxs.guicai.consult.ConsultDatePayActivity;
import com.dream.ttxs.guicai.model.OrderConsult;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The seeded orders of me.json: user 202 with consultant 104 (904 unpaid, 901 paid, 902 waiting for 202, 903 done). */
public class MyOrdersTest extends ServerTestCase {

	/**
	 * Waits until the count of data rows equals rows; headers and footers are subtracted, so 4
	 * orders plus one header and one footer means an adapter count of 6.
	 */
	private static ListView list(Activity activity, int rows) throws Exception {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	private static View row(AdapterView<?> list, int position) {
		// Only a ListView has header views, so a data position is shifted by their count there; a
		// GridView's position is used as it is.
		return list.getAdapter().getView(position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0), null, list);
	}

	/** Taps the row of the online order 903 (the oldest) and answers the peer of the chat that it opens. */
	private static String chatPeerOf903(Activity activity, ListView list) {
		// A row built from the adapter carries its own click handling, so clicking it works
		// without being attached to the list.
		row(list, 3).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		// Checking the order id makes sure that row 3 really is order 903 before its peer is read.
		assertEquals("903", ((OrderConsult) chat.getSerializableExtra(ChatActivity.INTENT_KEY_ORDER_CONSULT)).getOrder_id());
		// The peer is the other party of the order: the consultant's chat id for the user, the
		// user's chat id for the consultant.
		return chat.getStringExtra(ChatActivity.INTENT_KEY_USER_ID);
	}

	private static void confirmDialog() throws Exception {
		// The dialog opens once the detail screen has handled the click; waiting for it to show
		// avoids tapping the previous dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.textview_ok).performClick();
	}

	@Test
	public void theUserPaysConfirmsTheMeetingAndEvaluatesIt() throws Exception {
		MeRows.signIn("202");
		MyDateListActivity dates = Robolectric.buildActivity(MyDateListActivity.class).setup().get();
		// User 202 sees all four seeded orders.
		ListView list = list(dates, 4);

		// the unpaid order goes back to its payment
		row(list, 0).performClick();
		waitFor(() -> shadowOf(dates).peekNextStartedActivity() != null);
		assertEquals("904", shadowOf(dates).getNextStartedActivity().getStringExtra(ConsultDatePayActivity.INTENT_KEY_ORDER_ID));
		assertEquals("consult104", chatPeerOf903(dates, list));

		// Row 2 is order 902, which waits for the user, so its detail shows the user's confirm
		// button once it has loaded.
		row(list, 2).performClick();
		OfflineOrderDetailActivity detail = Robolectric
				.buildActivity(OfflineOrderDetailActivity.class, shadowOf(dates).getNextStartedActivity()).setup().get();
		View confirm = detail.findViewById(R.id.textview_submit_user);
		waitFor(() -> confirm.getVisibility() == View.VISIBLE);
		confirm.performClick();
		confirmDialog();
		// After the user's confirmation, order 902's status value is "64".
		assertEquals("64", ((Map<?, ?>) MeRows.find("orders", "order_id", "902").get("status")).get("value"));

		// Confirming goes on to the evaluation screen, built here from the intent it started.
		Intent evaluate = shadowOf(detail).getNextStartedActivity();
		EvaluationConsultActivity evaluation = Robolectric.buildActivity(EvaluationConsultActivity.class, evaluate).setup().get();
		AdapterView<?> labels = evaluation.findViewById(R.id.gridview);
		waitFor(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == 6);
		evaluation.findViewById(R.id.textview_submit).performClick();
		// An empty comment is refused before anything is sent.
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		// A touch down on the fourth star sets the rating that is stored as score "4".
		evaluation.findViewById(R.id.imageview_rating_4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Tapping the first label copies its text into the first label slot.
		row(labels, 0).performClick();
		assertEquals("专业", ((TextView) evaluation.findViewById(R.id.textview_label_1)).getText().toString());
		((EditText) evaluation.findViewById(R.id.edittext_content)).setText("聊得很透彻");
		evaluation.findViewById(R.id.textview_submit).performClick();
		waitFor(evaluation::isFinishing);

		Map<String, Object> row = MeRows.find("evaluations", "order_id", "902");
		assertEquals("聊得很透彻", row.get("comment"));
		assertEquals("4", row.get("score"));
		assertEquals("专业", ((Map<?, ?>) ((List<?>) row.get("tag")).get(0)).get("tag_name"));
		// The order's evaluate_id points to the new evaluation row, which links the two.
		assertEquals(row.get("id"), MeRows.find("orders", "order_id", "902").get("evaluate_id"));
	}

	@Test
	public void theConsultantConfirmsThePaidMeeting() throws Exception {
		MeRows.signIn("104");
		MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
		ListView list = list(orders, 4);
		// For the consultant, row 0 is the paid order 901, which waits for the consultant's
		// confirmation.
		assertEquals("等待顾问确认", ((TextView) row(list, 0).findViewById(R.id.textview_item_state)).getText().toString());
		assertEquals("user202", chatPeerOf903(orders, list));

		row(list, 0).performClick();
		OfflineOrderDetailActivity detail = Robolectric
				.buildActivity(OfflineOrderDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		View confirm = detail.findViewById(R.id.textview_submit);
		waitFor(() -> confirm.getVisibility() == View.VISIBLE);
		// Only the consultant's confirm button shows; the user's button stays hidden for this
		// order.
		assertFalse(detail.findViewById(R.id.textview_submit_user).getVisibility() == View.VISIBLE);
		confirm.performClick();
		confirmDialog();
		// The button hides once the confirmation has been answered, after which order 901's status
		// value is "32".
		waitFor(() -> confirm.getVisibility() == View.GONE);
		assertEquals("32", ((Map<?, ?>) MeRows.find("orders", "order_id", "901").get("status")).get("value"));
	}
}
