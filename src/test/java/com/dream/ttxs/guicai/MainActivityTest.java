/*
 * Covers MainActivity as the host of the tab screens and as the place that uploads unsent payment
 * data. The tests check tab switching by the bottom bar and by the ACTION_CHANGE_TAB broadcast,
 * the saved update-check time, and pressing back twice to exit. They also check that a
 * CONNECTIVITY_ACTION broadcast uploads paid orders and failed recharges kept in the local
 * database, after which those rows are gone and both the server and the saved wallet hold the new
 * balance.
 */
package com.dream.ttxs.guicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dream.ttxs.guicai.circle.TabCircleListActivity;
import com.dream.ttxs.guicai.consult.TabConsultListActivity;
import com.dream.ttxs.guicai.database.DataType;
import com.dream.ttxs.guicai.database.DatabaseHelper;
import com.dream.ttxs.guicai.discover.TabDiscoverListActivity;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.net.WrapperInterFace;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ServerTestCase {

	/**
	 * Sets a user with only an id, then builds MainActivity through its whole setup.
	 */
	private static MainActivity start(String userId) throws Exception {
		User user = new User();
		user.setId(userId);
		MyApplication.user = user;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void bottomBarAndChangeTabBroadcastSwitchTheHostedTab() throws Exception {
		MainActivity main = start("1");
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TabConsultListActivity);
		// the daily update check ran (the Baidu stand-in knows no update) and its time is kept
		shadowOf(Looper.getMainLooper()).idle();
		long checked = new SharedPreferencesSettings(main).getPreferenceValue(SharedPreferencesSettings.KEY_APK_UPDATE_CHECK_TIME, 0L);
		assertTrue(System.currentTimeMillis() - checked < 60000);

		main.findViewById(R.id.textview_circle).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TabCircleListActivity);
		// The chosen tab's label takes the top_bar color, and the previous one loses it.
		int selected = main.getResources().getColor(R.color.top_bar);
		assertEquals(selected, ((TextView) main.findViewById(R.id.textview_circle)).getCurrentTextColor());
		assertFalse(selected == ((TextView) main.findViewById(R.id.textview_consult)).getCurrentTextColor());

		// Tab index 2 maps to the discover list here, and the broadcast is handled only when the
		// looper runs.
		main.sendBroadcast(new Intent(MainActivity.ACTION_CHANGE_TAB).putExtra(MainActivity.INTENT_KEY_TAB, 2));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TabDiscoverListActivity);
	}

	@Test
	public void backTwiceExits() throws Exception {
		MainActivity main = start("1");
		// The first back press only warns with a toast; the second, sent straight after, finishes
		// the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出" + main.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void paidOrderAndRechargeSavedLocallyAreUploadedWhenTheNetworkComesBack() throws Exception {
		MainActivity main = start("301");
		// an online consultation paid from the wallet, whose pay-success call did not reach the server
		String orderId = new JSONObject(WrapperInterFace.createOrder("301", "101", "1", "职业规划与跳槽", "", "99",
				"", "", "", "", "")).getString("order_id");
		// A wallet-paid order whose success call never reached the server, with nothing paid
		// online and 99 kept as remain_money.
		final DatabaseHelper db = new DatabaseHelper(main);
		ContentValues values = new ContentValues();
		values.put("userId", "301");
		values.put("orderId", orderId);
		values.put("payWay", "1");
		values.put("onlinePayTool", "");
		values.put("onlinePayMoney", "0");
		values.put("remain_money", "99");
		db.insert(DataType.ORDER, values);
		// and a recharge of 50, paid, whose upload failed
		ContentValues recharge = new ContentValues();
		recharge.put("userId", "301");
		recharge.put("money", "50");
		db.insert(DataType.RECHARGE_FAIL, recharge);

		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Both tables must empty out, and each cursor is closed on every poll so none leak across
		// retries.
		waitFor(() -> {
			Cursor orders = db.queryAll(DataType.ORDER);
			Cursor recharges = db.queryAll(DataType.RECHARGE_FAIL);
			try {
				return orders.getCount() == 0 && recharges.getCount() == 0;
			} finally {
				orders.close();
				recharges.close();
			}
		});
		db.close();
		Map<?, ?> status = (Map<?, ?>) ServerRows.find("orders", "order_id", orderId).get("status");
		// After upload, the order's status value is "2", and both the server balance and the
		// wallet saved under KEY_MY_WALLET_MONEY plus the user id read "51".
		assertEquals("2", status.get("value"));
		assertEquals("51", ServerRows.find("users", "id", "301").get("remain_money"));
		assertEquals("51", new SharedPreferencesSettings(main).getPreferenceValue(SharedPreferencesSettings.KEY_MY_WALLET_MONEY + "301", ""));
	}

	@Test
	public void aSavedRechargeIsUploadedForItsOwnUser() throws Exception {
		MainActivity main = start("301");
		// The balance is read first so the test does not depend on the seeded amount; for a
		// starting "40", the expected value is "50".
		String before = (String) ServerRows.find("users", "id", "301").get("remain_money");
		String after = String.valueOf(Integer.parseInt(before) + 10);
		DatabaseHelper db = new DatabaseHelper(main);
		// a failed recharge of another user of this phone, then one of the user now logged in
		ContentValues other = new ContentValues();
		other.put("userId", "302");
		other.put("money", "50");
		db.insert(DataType.RECHARGE_FAIL, other);
		ContentValues own = new ContentValues();
		own.put("userId", "301");
		own.put("money", "10");
		db.insert(DataType.RECHARGE_FAIL, own);
		db.close();

		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> !before.equals(ServerRows.find("users", "id", "301").get("remain_money")));
		assertEquals(after, ServerRows.find("users", "id", "301").get("remain_money"));
		// The wallet preference may update after the server does, so it is awaited separately.
		waitFor(() -> after.equals(new SharedPreferencesSettings(main).getPreferenceValue(SharedPreferencesSettings.KEY_MY_WALLET_MONEY + "301", "")));
	}
}
