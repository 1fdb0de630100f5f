/*
 * Exercises the wallet screens against the test server and checks balances and records in the user
 * rows through MeRows. In the first test user 201 withdraws 30 of 100, then the balance, the
 * frozen amount and the record list are checked. Then a withdrawal over the server-side balance is
 * refused while the submit button blocks a second request, and a recharge that is never paid
 * leaves the balance and the records unchanged.
 */
package com.dream.ttxs.guicai.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.ServerTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyWalletActivityTest extends ServerTestCase {

	/**
	 * Fills every field of the withdrawal form with fixed details, changing only the amount, and
	 * submits.
	 */
	private static void fill(MyWalletWithdrawalActivity w, String money) {
		((EditText) w.findViewById(R.id.edittext_money)).setText(money);
		((EditText) w.findViewById(R.id.edittext_name)).setText("赵一");
		((EditText) w.findViewById(R.id.edittext_bank_num)).setText("zhaoyi@example.com");
		((EditText) w.findViewById(R.id.edittext_contact)).setText("13900000201");
		w.findViewById(R.id.textview_submit).performClick();
	}

	@Test
	public void showsTheBalanceWithdrawsAndListsTheRecords() throws Exception {
		MeRows.signIn("201");
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		TextView money = wallet.findViewById(R.id.textview_money);
		// The balance is shown with a currency sign and two decimals.
		waitFor(() -> "¥ 100.00".equals(money.getText().toString()));

		wallet.findViewById(R.id.textview_withdrawal).performClick();
		Intent intent = shadowOf(wallet).getNextStartedActivity();
		// The balance goes to the withdrawal screen as the string "100.00".
		assertEquals("100.00", intent.getStringExtra(MyWalletWithdrawalActivity.INTENT_KEY_MONEY));
		MyWalletWithdrawalActivity withdrawal = Robolectric.buildActivity(MyWalletWithdrawalActivity.class, intent).setup().get();
		fill(withdrawal, "30");
		waitFor(withdrawal::isFinishing);
		assertEquals("提现成功！", ShadowToast.getTextOfLatestToast());
		// 100 - 30 leaves "70" as remain_money in the user row.
		assertEquals("70", MeRows.find("users", "id", "201").get("remain_money"));

		MyWalletActivity again = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		waitFor(() -> "¥ 70.00".equals(((TextView) again.findViewById(R.id.textview_money)).getText().toString()));
		// The withdrawn 30 shows as frozen, without decimals, unlike the balance.
		assertEquals("¥ 30", ((TextView) again.findViewById(R.id.textview_money_freeze)).getText().toString());

		again.findViewById(R.id.textview_next).performClick();
		MyWalletRecordListActivity records = Robolectric
				.buildActivity(MyWalletRecordListActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		ListView list = ((PullToRefreshListView) records.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Two records are listed, and the first one is under review.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		TextView first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.textview_item_state);
		assertEquals("审核中", first.getText().toString());
	}

	@Test
	public void theServerRefusesAWithdrawalOverTheBalance() throws Exception {
		MeRows.signIn("202");
		// The intent claims 1000, more than the 80 asked for, so the refusal must come from the
		// server, where user 202 holds 50.
		Intent stale = new Intent().putExtra(MyWalletWithdrawalActivity.INTENT_KEY_MONEY, "1000");
		MyWalletWithdrawalActivity withdrawal = Robolectric.buildActivity(MyWalletWithdrawalActivity.class, stale).setup().get();
		fill(withdrawal, "80");
		// no second request while this one runs; the answer lets the user submit again
		View submit = withdrawal.findViewById(R.id.textview_submit);
		// The button is disabled as soon as it is clicked, before the answer arrives.
		assertFalse(submit.isEnabled());
		waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(submit::isEnabled);
		// On a refusal the screen stays open, and the balance keeps its 50.
		assertFalse(withdrawal.isFinishing());
		assertEquals("50", MeRows.find("users", "id", "202").get("remain_money"));
	}

	@Test
	public void aRechargeThatAlipayLeavesUnpaidAddsNothing() throws Exception {
		MeRows.signIn("203");
		MyWalletRechargeActivity recharge = Robolectric.buildActivity(MyWalletRechargeActivity.class).setup().get();
		((EditText) recharge.findViewById(R.id.edittext_money)).setText("10");
		recharge.findViewById(R.id.textview_submit).performClick();
		// nothing is paid, so nothing may be recharged: give the payment thread time, then look
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(recharge.isFinishing());
		// With no completed payment the balance stays "0" and no money record exists for the user.
		assertEquals("0", MeRows.find("users", "id", "203").get("remain_money"));
		assertTrue(MeRows.where("money_records", "user_id", "203").isEmpty());
	}
}
