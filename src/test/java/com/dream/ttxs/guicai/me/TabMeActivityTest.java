/*
 * Robolectric tests of the "me" tab against the test server from ServerTestCase. A signed-in user
 * sees their name, date count and apply status and can open the wallet, while a consultant gets
 * the order row instead of the apply row. With no user, taps lead to login, and a log out coming
 * back from the person screen is broadcast. Each case signs in before building its activity,
 * because the name is checked right after setup.
 */
package com.dream.ttxs.guicai.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dream.ttxs.guicai.LoginActivity;
import com.dream.ttxs.guicai.MyApplication;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.ServerTestCase;
import com.dream.ttxs.guicai.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TabMeActivityTest extends ServerTestCase {

	/**
	 * Reads the shown text of a view on the tab; the id must belong to a TextView or the cast
	 * fails.
	 */
	private static String text(TabMeActivity tab, int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheUserCountsAndApplyStatusAndOpensTheScreens() throws Exception {
		User user = MeRows.signIn("204");
		TabMeActivity tab = Robolectric.buildActivity(TabMeActivity.class).setup().get();
		// The name is checked straight after setup. The date count and apply status are waited
		// for, because they only appear once the server has answered.
		assertEquals(user.getNick_name(), text(tab, R.id.textview_name));
		// order 905 waits for user 204 to confirm the meeting
		waitFor(() -> "1".equals(text(tab, R.id.textview_my_date_num)) && "未申请".equals(text(tab, R.id.textview_apply_status)));
		// An ordinary user like 204 has the order row hidden; the consultant case below checks the
		// opposite.
		assertEquals(View.GONE, tab.findViewById(R.id.linearlayout_my_order).getVisibility());

		tab.findViewById(R.id.textview_my_wallet).performClick();
		// The click only records the started intent in the shadow, so its component class names
		// the screen that would open.
		assertEquals(MyWalletActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		// a consultant gets his orders instead of the application
		MeRows.signIn("104");
		// A second activity is built after signing in as 104, so its rows reflect the new user
		// rather than 204.
		TabMeActivity consultant = Robolectric.buildActivity(TabMeActivity.class).setup().get();
		waitFor(() -> consultant.findViewById(R.id.linearlayout_my_order).getVisibility() == View.VISIBLE);
		// For a consultant the apply row is hidden, the mirror of the ordinary user's hidden order
		// row.
		assertEquals(View.GONE, consultant.findViewById(R.id.linearlayout_apply_consult).getVisibility());
	}

	@Test
	public void withNobodySignedInSendsToLoginAndLogOutIsBroadcast() throws Exception {
		// A blank User with no fields set stands for nobody being signed in here, rather than a
		// null user.
		MyApplication.user = new User();
		TabMeActivity tab = Robolectric.buildActivity(TabMeActivity.class).setup().get();
		assertEquals("登录/注册", text(tab, R.id.textview_name));
		tab.findViewById(R.id.textview_my_date).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		MeRows.signIn("204");
		TabMeActivity signedIn = Robolectric.buildActivity(TabMeActivity.class).setup().get();
		signedIn.findViewById(R.id.linearlayout_person).performClick();
		Intent personInfo = shadowOf(signedIn).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), personInfo.getComponent().getClassName());
		MyApplication.user = null; // PersonInfoActivity's log out: no user, RESULT_OK
		// Handing back RESULT_OK with the user cleared is what makes the tab treat the result as a
		// log out and send the broadcast.
		shadowOf(signedIn).receiveResult(personInfo, Activity.RESULT_OK, null);
		// The log out may be among other broadcasts the application sent, so every recorded one is
		// scanned and any with the log out action counts.
		boolean sent = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			sent |= TabMeActivity.ACTION_LOGIN_OUT.equals(i.getAction());
		}
		assertTrue(sent);
	}
}
