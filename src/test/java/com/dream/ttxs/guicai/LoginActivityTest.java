/*
 * Exercises LoginActivity against the test server. A good phone and password finish the screen
 * with RESULT_OK, set MyApplication.user, and save the account, password and user info in
 * preferences. Empty fields and a wrong password are refused by toast, the three third-party
 * buttons produce nothing visible, and the privacy link opens UserPrivacyActivity with the
 * protocol text.
 */
package com.dream.ttxs.guicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestCase {

	private LoginActivity login;

	@Before
	public void openLogin() {
		// Cleared before each test, since it is a static shared by every test in the run.
		MyApplication.user = null;
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Fills both fields and clicks login in one step; passing empty strings tests the local
	 * checks.
	 */
	private void submit(String phone, String password) {
		((EditText) login.findViewById(R.id.edittext_account)).setText(phone);
		((EditText) login.findViewById(R.id.edittext_password)).setText(password);
		login.findViewById(R.id.textview_login).performClick();
	}

	@Test
	public void phoneAndPasswordLogInAndAreSaved() throws Exception {
		submit("13800000001", "123456");
		waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", MyApplication.user.getId());
		SharedPreferencesSettings settings = new SharedPreferencesSettings(login);
		assertEquals("13800000001", settings.getPreferenceValue(SharedPreferencesSettings.KEY_ACCOUNT, ""));
		assertEquals("123456", settings.getPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD, ""));
		// The saved user info is only checked to contain the phone, not parsed.
		assertTrue(settings.getPreferenceValue(SharedPreferencesSettings.KEY_USER_INFO, "").contains("13800000001"));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		// Empty phone and empty password are refused at once, so their toasts are read without
		// waiting, unlike the wrong password, which needs a server reply.
		submit("", "123456");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		submit("13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		submit("13800000001", "wrong");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(MyApplication.user);
	}

	@Test
	public void thirdPartyButtonsReachTheirStandInsAndSignNobodyIn() throws Exception {
		login.findViewById(R.id.textview_qq_login).performClick();
		login.findViewById(R.id.textview_wechat_login).performClick();
		login.findViewById(R.id.textview_sina_login).performClick();
		waitFor(() -> true);
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNull(MyApplication.user);
	}

	@Test
	public void userPrivacyShowsTheProtocolText() throws Exception {
		login.findViewById(R.id.textview_user_privacy).performClick();
		// The Intent that LoginActivity started is fed to a new UserPrivacyActivity, since
		// Robolectric records started activities without launching them.
		Activity privacy = Robolectric.buildActivity(UserPrivacyActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		final TextView content = (TextView) privacy.findViewById(R.id.textview_content);
		waitFor(() -> content.getText().length() > 0);
		assertTrue(content.getText().toString().startsWith("用户协议\n"));
	}
}
