/*
 * Drives the registration, phone-binding and interest-choice screens against the running API
 * replacement, then checks both where each screen leads and the rows the server stored. getCode is
 * the shared step: it types a phone, taps the code button, waits for the toast the screen shows
 * once the request succeeds, and reads the code back from the server's verify_codes rows so the
 * next step can type the real one. Each test uses its own phone number, since the server and its
 * rows are shared by every test in the JVM. The offline test switches off the network before
 * building the interest screen, so its nine items come without a server call.
 */
package com.dream.ttxs.guicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.net.WrapperInterFace;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends ServerTestCase {

	/**
	 * MyApplication.user is static and outlives each test's activity, so it is cleared before
	 * every test; the bind test then sets its own user from a login reply.
	 */
	@Before
	public void noUser() {
		MyApplication.user = null;
	}

	private static void type(RegisterActivity register, int id, String text) {
		((EditText) register.findViewById(id)).setText(text);
	}

	/** Asks for a verify code for the phone and returns the one that the server keeps for it. */
	private static String getCode(RegisterActivity register, String phone) throws Exception {
		type(register, R.id.edittext_phone, phone);
		register.findViewById(R.id.textview_get_verify_code).performClick();
		// The code request is answered off the main thread, so the looper is run until the toast
		// appears rather than asserting right after the click.
		waitFor(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reading the code the server keeps means the test never depends on how codes are made;
		// the cast fails if the server stores the code as anything but a String.
		return (String) ServerRows.find("verify_codes", "phone", phone).get("code");
	}

	@Test
	public void registersWithAVerifyCodeThenSetsInterests() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// getCode runs first as an argument, so the phone is typed and the code requested before
		// the verify-code field is filled.
		type(register, R.id.edittext_verify_code, getCode(register, "13900000011"));
		type(register, R.id.edittext_nickname, "新朋友");
		type(register, R.id.edittext_password_1, "pass11");
		register.findViewById(R.id.textview_register).performClick();
		// nextStarted runs the looper until registration starts a screen, which covers the round
		// trip to the server.
		Intent next = SplashActivityTest.nextStarted(register);
		assertEquals(InterestSetActitivty.class.getName(), next.getComponent().getClassName());
		assertEquals("新朋友", ServerRows.find("users", "phone", "13900000011").get("nick_name"));
		// Read now, while MyApplication.user holds the newly registered account; the id finds that
		// user's row after the interests are submitted.
		String userId = MyApplication.user.getId();

		// The interest screen is built from the very intent registration started, so whatever
		// extras registration put on it reach the screen.
		InterestSetActitivty interests = Robolectric.buildActivity(InterestSetActitivty.class, next).setup().get();
		final GridView grid = (GridView) interests.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
		// getView with a null convertView builds a fresh row, and the click fires that row's own
		// listener; positions 0 and 2 are expected to store interest ids "1" and "3" on the
		// server.
		grid.getAdapter().getView(0, null, grid).performClick();
		grid.getAdapter().getView(2, null, grid).performClick();
		interests.findViewById(R.id.textview_submit_consultant).performClick();
		assertEquals(MainActivity.class.getName(),
				SplashActivityTest.nextStarted(interests).getComponent().getClassName());
		// List.equals compares elements in order whatever the List class, so the stored list must
		// hold exactly "1" then "3".
		assertEquals(Arrays.asList("1", "3"), ServerRows.find("users", "id", userId).get("interest_list"));
	}

	@Test
	public void aThirdPartyAccountBindsAPhone() throws Exception {
		// A login with only an open id and type "4" stands in for a third-party sign-in;
		// new_user_flag "1" says this account has no phone yet.
		JSONObject answer = JSON.parseObject(WrapperInterFace.login("", "", "qq-open-id-12", "4", ""));
		assertEquals("1", answer.getString("new_user_flag"));
		MyApplication.user = answer.getObject("user", User.class);
		// These two extras switch the screen into binding mode, which the title check below
		// confirms; no nickname is typed, so the one stored must come from INTENT_KEY_NICKNAME.
		Intent bind = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
				.putExtra(RegisterActivity.INTENT_KEY_IS_BIND_PHONE, true)
				.putExtra(RegisterActivity.INTENT_KEY_NICKNAME, "企鹅");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, bind).setup().get();
		assertEquals("手机绑定", ((TextView) register.findViewById(R.id.textview_title)).getText().toString());
		type(register, R.id.edittext_verify_code, getCode(register, "13900000012"));
		type(register, R.id.edittext_password_1, "pass12");
		register.findViewById(R.id.textview_register).performClick();
		assertEquals(InterestSetActitivty.class.getName(),
				SplashActivityTest.nextStarted(register).getComponent().getClassName());
		// The open id was sent in lower case but the row is found by its upper-case form, so the
		// lookup relies on the stored value being upper-cased.
		assertEquals("13900000012", ServerRows.find("users", "open_id", "QQ-OPEN-ID-12").get("phone"));
		assertEquals("企鹅", ServerRows.find("users", "phone", "13900000012").get("nick_name"));
	}

	@Test
	public void missingOrWrongInputIsRefused() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// With every field empty, the phone check is the first to refuse.
		register.findViewById(R.id.textview_register).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edittext_phone, "13900000013");
		type(register, R.id.edittext_verify_code, "123456");
		type(register, R.id.edittext_nickname, "某人");
		type(register, R.id.edittext_password_1, "pass13");
		// A code typed before any was requested is refused for that reason, before it is compared
		// with anything.
		register.findViewById(R.id.textview_register).performClick();
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
		String code = getCode(register, "13900000013");
		// The wrong code is picked to differ from the real one in either case: a real code of
		// 000000 gives 111111, any other gives 000000.
		type(register, R.id.edittext_verify_code, code.equals("000000") ? "111111" : "000000");
		register.findViewById(R.id.textview_register).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// One tap on the agreement image leaves it unaccepted, so after this the correct code is
		// refused only for the agreement.
		register.findViewById(R.id.imageview_privacy).performClick();
		type(register, R.id.edittext_verify_code, code);
		register.findViewById(R.id.textview_register).performClick();
		assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
		// Every attempt above was refused, so the server must have no user for this phone.
		assertNull(ServerRows.find("users", "phone", "13900000013"));
	}

	@Test
	public void offlineInterestsComeFromTheBundledListAndAnEmptyChoiceIsRefused() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to the app, so the grid must fill
		// from the list bundled with the app.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		InterestSetActitivty interests = Robolectric.buildActivity(InterestSetActitivty.class).setup().get();
		final GridView grid = (GridView) interests.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
		assertEquals("职场发展", ((TextView) grid.getAdapter().getView(0, null, grid)
				.findViewById(R.id.textview_item_name)).getText().toString());
		// Submitting with no interest tapped is refused before anything is sent.
		interests.findViewById(R.id.textview_submit_consultant).performClick();
		assertEquals("请选择兴趣", ShadowToast.getTextOfLatestToast());
	}
}
