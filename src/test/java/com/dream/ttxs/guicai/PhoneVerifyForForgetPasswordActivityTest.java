/*
 * Walks the forgot-password path. A phone gets a code from the test server, and the entered code
 * is checked on the verify screen. The phone is then handed in an extra to
 * ChangePasswordResetActivity, and the new password set there must work for login. A wrong code
 * and an empty new password are refused by toast.
 */
package com.dream.ttxs.guicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dream.ttxs.guicai.net.WrapperInterFace;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PhoneVerifyForForgetPasswordActivityTest extends ServerTestCase {

	private PhoneVerifyForForgetPasswordActivity verify;

	@Before
	public void openVerify() {
		MyApplication.user = null;
		verify = Robolectric.buildActivity(PhoneVerifyForForgetPasswordActivity.class).setup().get();
	}

	/**
	 * Requests a code for the phone, waits for the success toast, then reads the issued code
	 * straight from the server's verify_codes rows.
	 */
	private String getCode(String phone) throws Exception {
		((EditText) verify.findViewById(R.id.edittext_phone)).setText(phone);
		verify.findViewById(R.id.textview_get_verify_code).performClick();
		waitFor(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
		return (String) ServerRows.find("verify_codes", "phone", phone).get("code");
	}

	@Test
	public void aVerifiedPhoneResetsItsPassword() throws Exception {
		((EditText) verify.findViewById(R.id.edittext_verify_code)).setText(getCode("13800000002"));
		verify.findViewById(R.id.textview_ok).performClick();
		Intent next = shadowOf(verify).getNextStartedActivity();
		assertEquals("13800000002", next.getStringExtra(ChangePasswordResetActivity.INTENT_KEY_PHONE));

		final ChangePasswordResetActivity reset = Robolectric.buildActivity(ChangePasswordResetActivity.class, next)
				.setup().get();
		((EditText) reset.findViewById(R.id.edittext_password1)).setText("newpass2");
		reset.findViewById(R.id.textview_ok).performClick();
		waitFor(() -> reset.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The real login call with the new password must answer with success.
		assertTrue(WrapperInterFace.login("13800000002", "newpass2", "", "1", "").contains("\"success\""));
	}

	@Test
	public void aWrongCodeOrAnEmptyPasswordIsRefused() throws Exception {
		String code = getCode("13800000001");
		((EditText) verify.findViewById(R.id.edittext_verify_code)).setText(code.equals("000000") ? "111111" : "000000");
		verify.findViewById(R.id.textview_ok).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(verify).getNextStartedActivity());

		// The reset screen is built directly with a phone extra, so no verified code is needed to
		// test its empty check.
		ChangePasswordResetActivity reset = Robolectric.buildActivity(ChangePasswordResetActivity.class,
				new Intent().putExtra(ChangePasswordResetActivity.INTENT_KEY_PHONE, "13800000001")).setup().get();
		reset.findViewById(R.id.textview_ok).performClick();
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
	}
}
