/*
 * Follows paid consultations and rewards through Robolectric, from the consultant page to the pay
 * screen, and then checks what the server recorded: order status, pay way, amounts and wallet
 * balance. ConsultRows signs users in with a chosen balance and reads server rows back as Maps.
 * status unwraps the nested status code. localOrders counts ORDER rows in the app's own database.
 * ShadowPaidPayTask replaces PayTask.pay only in the test that names it in @Config. Each next
 * screen is built from the intent the previous shadow recorded, and activity results are handed
 * back by hand with receiveResult.
 */
package com.dream.ttxs.guicai.consult;

import static com.dream.ttxs.guicai.consult.ConsultBrowseTest.intent;
import static com.dream.ttxs.guicai.consult.ConsultBrowseTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.ServerTestCase;
import com.dream.ttxs.guicai.database.DataType;
import com.dream.ttxs.guicai.database.DatabaseHelper;
import com.dream.ttxs.guicai.model.OrderConsult;
import com.dream.ttxs.guicai.model.ThemeModel;
import com.easemob.chatuidemo.activity.ChatActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

public class ConsultPayTest extends ServerTestCase {

	/** Alipay as if the user had paid: for a test only; the stand-in itself answers unpaid. */
	@Implements(PayTask.class)
	public static class ShadowPaidPayTask {
		@Implementation
		protected String pay(String payInfo) {
			// The answer is fixed and payInfo is ignored, so whatever order the pay screen builds
			// is reported as paid.
			return "resultStatus={9000};memo={};result={}";
		}
	}

	/**
	 * Skips the theme chooser and the form and opens the pay screen directly for consultant 101,
	 * with a theme whose online price is 99 and type 1.
	 */
	private static ConsultDatePayActivity payOnline(String userId, String balance) throws Exception {
		ConsultRows.signIn(userId, balance);
		ThemeModel theme = new ThemeModel();
		theme.setTitle("职业规划与跳槽");
		theme.setOnline_price("99");
		Intent intent = intent(ConsultDatePayActivity.class, ConsultRows.consultant("101", "李明远"))
				.putExtra(ConsultDatePayActivity.INTENT_KEY_THEME, theme)
				.putExtra(ConsultDatePayActivity.INTENT_KEY_TYPE, 1);
		return Robolectric.buildActivity(ConsultDatePayActivity.class, intent).setup().get();
	}

	private static List<Map<String, Object>> orders(String userId) throws Exception {
		return ConsultRows.where("orders", "user_id", userId);
	}

	@SuppressWarnings("unchecked")
	private static String status(Map<String, Object> order) {
		// The server keeps status as a nested map whose "value" entry holds the code. If it has
		// any other shape, this throws ClassCastException.
		return (String) ((Map<String, Object>) order.get("status")).get("value");
	}

	private static int localOrders() {
		// The cursor is closed in finally even if getCount throws. Each test expects zero here,
		// because orders are kept on the server only.
		Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).queryAll(DataType.ORDER);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void offlineDateThroughThemeChoiceAndFormIsPaidFromTheWallet() throws Exception {
		// Starts with a balance of 500, which covers the 200 offline price.
		ConsultRows.signIn("821", "500");
		ConsultGoodAtActivity page = Robolectric.buildActivity(ConsultGoodAtActivity.class,
				intent(ConsultGoodAtActivity.class, ConsultRows.consultant("101", "李明远"))).setup().get();
		waitFor(() -> page.lvTheme.getAdapter() != null && page.lvTheme.getAdapter().getCount() == 2);
		page.tvOfflineAppointment.performClick();

		ConsultThemeChooseActivity chooser = Robolectric.buildActivity(ConsultThemeChooseActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		// The second theme's offline price is 200 per hour, and that theme is chosen below.
		assertEquals("200元/小时", texts(chooser.listView, R.id.textview_item_price).get(1));
		chooser.tvSubmit.performClick();
		// Submitting before any theme is chosen is refused with a toast.
		assertEquals("请选择预约话题", ShadowToast.getTextOfLatestToast());
		chooser.listView.getAdapter().getView(1, null, chooser.listView).performClick();
		chooser.tvSubmit.performClick();

		ConsultDateSubmitFormActivity form = Robolectric.buildActivity(ConsultDateSubmitFormActivity.class,
				shadowOf(chooser).getNextStartedActivity()).setup().get();
		assertEquals("简历与面试辅导", form.tvTopic.getText().toString());
		form.tvSubmit.performClick();
		// An empty form is refused, with the question asked for first.
		assertEquals("请输入你想请教的问题", ShadowToast.getTextOfLatestToast());
		form.etQuestion.setText("简历怎么写");
		form.etIntro.setText("工作三年");
		form.etAddress.setText("南昌八一广场");
		form.etTime.setText("周六下午");
		form.tvSubmit.performClick();

		ConsultDatePayActivity pay = Robolectric.buildActivity(ConsultDatePayActivity.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		// Alipay is not selected, so payment comes from the wallet, as wallet_pay_money confirms
		// below.
		pay.findViewById(R.id.textview_submit).performClick();
		waitFor(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		String orderId = shadowOf(pay).getResultIntent().getStringExtra(ConsultDatePayActivity.INTENT_KEY_ORDER_ID);
		Map<String, Object> order = orders("821").get(0);
		assertEquals(orderId, order.get("order_id"));
		// Status "2" is the paid status in these tests; the refused cases below leave "1".
		assertEquals("2", status(order));
		assertEquals("200", order.get("wallet_pay_money"));
		assertTrue(order.get("meet_info").toString().contains("南昌八一广场"));
		// 500 - 200 = 300 remains in the wallet.
		assertEquals("300", ConsultRows.balance("821"));
		assertEquals(0, localOrders());
		// The pay screen also broadcasts ACTION_PAY_ORDER_SUCCESS, which other screens can listen
		// for.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> ConsultDatePayActivity.ACTION_PAY_ORDER_SUCCESS.equals(i.getAction())));
	}

	@Test
	public void paidOnlineConsultationOpensTheChatWithTheConsultant() throws Exception {
		ConsultRows.signIn("827", "100");
		ConsultGoodAtActivity page = Robolectric.buildActivity(ConsultGoodAtActivity.class,
				intent(ConsultGoodAtActivity.class, ConsultRows.consultant("101", "李明远"))).setup().get();
		waitFor(() -> page.lvTheme.getAdapter() != null && page.lvTheme.getAdapter().getCount() == 2);
		page.tvOnlineAppointment.performClick();
		Intent choose = shadowOf(page).getNextStartedActivity();
		ConsultThemeChooseActivity chooser = Robolectric.buildActivity(ConsultThemeChooseActivity.class, choose).setup().get();
		// The same second theme costs 59 per session online.
		assertEquals("59元/次", texts(chooser.listView, R.id.textview_item_price).get(1));
		chooser.listView.getAdapter().getView(1, null, chooser.listView).performClick();
		chooser.tvSubmit.performClick();

		Intent payIntent = shadowOf(chooser).getNextStartedActivity();
		ConsultDatePayActivity pay = Robolectric.buildActivity(ConsultDatePayActivity.class, payIntent).setup().get();
		pay.findViewById(R.id.textview_submit).performClick();
		waitFor(pay::isFinishing);
		// Results are relayed by hand from pay to chooser and then from chooser to page, because
		// these activities were built separately. The chooser finishes once it has passed on a
		// successful pay result.
		shadowOf(chooser).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertTrue(chooser.isFinishing());
		shadowOf(page).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		// the order is read back (api_order/get_order_info) and the chat opens with its consultant
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is opened with the consultant's id prefixed by "consult".
		assertEquals("consult101", chat.getStringExtra(ChatActivity.INTENT_KEY_USER_ID));
		OrderConsult order = (OrderConsult) chat.getSerializableExtra(ChatActivity.INTENT_KEY_ORDER_CONSULT);
		assertEquals(orders("827").get(0).get("order_id"), order.getOrder_id());
		assertEquals("2", status(orders("827").get(0)));
		// 100 - 59 = 41.
		assertEquals("41", ConsultRows.balance("827"));
	}

	@Test
	public void walletShortOfThePriceIsRefusedAndTheSameOrderIsPaidLater() throws Exception {
		// A balance of 10 is below the price of 99.
		ConsultDatePayActivity pay = payOnline("822", "10");
		pay.findViewById(R.id.textview_submit).performClick();
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		// The order is already created with status "1" before payment is refused, and the balance
		// is left untouched.
		assertEquals("1", status(orders("822").get(0)));
		assertEquals("10", ConsultRows.balance("822"));
		assertEquals(0, localOrders());

		// Signing in again only updates the balance to 100. The same pay screen and order are then
		// reused.
		ConsultRows.signIn("822", "100");
		// The submit button is disabled while a request runs, so the test waits for it to be
		// enabled again.
		waitFor(() -> pay.findViewById(R.id.textview_submit).isEnabled());
		pay.findViewById(R.id.textview_submit).performClick();
		waitFor(pay::isFinishing);
		// Still one order: the retry pays the existing order and does not create a new one.
		assertEquals(1, orders("822").size());
		assertEquals("2", status(orders("822").get(0)));
		// 100 - 99 = 1.
		assertEquals("1", ConsultRows.balance("822"));
	}

	@Test
	public void unpaidAlipayLeavesTheOrderUnpaid() throws Exception {
		ConsultDatePayActivity pay = payOnline("823", "500");
		// Selecting Alipay makes the submit go to PayTask. Its unshadowed answer leads to the
		// failure toast.
		pay.findViewById(R.id.imageview_alipay).performClick();
		pay.findViewById(R.id.textview_submit).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals("1", status(orders("823").get(0)));
		assertEquals("500", ConsultRows.balance("823"));
		assertEquals(0, localOrders());
	}

	@Test
	@Config(shadows = ShadowPaidPayTask.class)
	public void paidAlipayIsReportedAsAnOnlinePayment() throws Exception {
		// With a zero balance, the order can only be paid through the shadowed Alipay answer.
		ConsultDatePayActivity pay = payOnline("824", "0");
		pay.findViewById(R.id.imageview_alipay).performClick();
		pay.findViewById(R.id.textview_submit).performClick();
		waitFor(pay::isFinishing);
		Map<String, Object> order = orders("824").get(0);
		assertEquals("2", status(order));
		// pay_way "2" with online_pay_money 99 records a payment made outside the wallet.
		assertEquals("2", order.get("pay_way"));
		assertEquals("99", order.get("online_pay_money"));
		assertEquals("0", ConsultRows.balance("824"));
		assertEquals(0, localOrders());
	}

	@Test
	public void rewardOfTheChosenAmountFromTheWallet() throws Exception {
		// A balance of 20 covers the 9.9 reward.
		ConsultRows.signIn("825", "20");
		Intent intent = intent(ConsultRewardMoneyChooseActivity.class, ConsultRows.consultant("102", "周晓岚"))
				.putExtra(RewardPayActivity.INTENT_KEY_TYPE, "1");
		ConsultRewardMoneyChooseActivity choose = Robolectric.buildActivity(ConsultRewardMoneyChooseActivity.class, intent)
				.setup().get();
		// llPrice4 alone gives no amount, so submitting is refused with a prompt to enter one.
		choose.llPrice4.performClick();
		choose.tvSubmit.performClick();
		assertEquals("请输入打赏金额", ShadowToast.getTextOfLatestToast());
		// llPrice2 gives the amount 9.9, as the reward row checked below shows.
		choose.llPrice2.performClick();
		choose.tvSubmit.performClick();

		RewardPayActivity pay = Robolectric.buildActivity(RewardPayActivity.class,
				shadowOf(choose).getNextStartedActivity()).setup().get();
		TextView balance = pay.findViewById(R.id.textview_remain_money);
		// Submitting is done only after the balance has loaded and is shown.
		waitFor(() -> "20元".equals(balance.getText().toString()));
		pay.findViewById(R.id.textview_submit).performClick();
		waitFor(pay::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		Map<String, Object> reward = ConsultRows.where("rewards", "user_id", "825").get(0);
		assertEquals("102", reward.get("consult_id"));
		assertEquals("9.9", reward.get("money"));
		// 20 - 9.9 = 10.1.
		assertEquals("10.1", ConsultRows.balance("825"));
	}

	@Test
	public void rewardOverTheBalanceOrUnpaidThroughAlipayIsNotMade() throws Exception {
		// A balance of 5 is below the 9.9 price passed in the intent.
		ConsultRows.signIn("826", "5");
		Intent intent = intent(RewardPayActivity.class, ConsultRows.consultant("102", "周晓岚"))
				.putExtra(RewardPayActivity.INTENT_KEY_TYPE, "1").putExtra(RewardPayActivity.INTENT_KEY_PRICE, "9.9");
		RewardPayActivity pay = Robolectric.buildActivity(RewardPayActivity.class, intent).setup().get();
		pay.findViewById(R.id.textview_submit).performClick();
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

		// The test waits for submit to be enabled again after the refusal before trying Alipay.
		waitFor(() -> pay.findViewById(R.id.textview_submit).isEnabled());
		pay.findViewById(R.id.imageview_alipay).performClick();
		pay.findViewById(R.id.textview_submit).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		// Neither attempt leaves a reward row or changes the balance.
		assertTrue(ConsultRows.where("rewards", "user_id", "826").isEmpty());
		assertEquals("5", ConsultRows.balance("826"));
	}
}
