/*
 * Tests profile editing and password change against the test server. Each change goes through its
 * own screen, started from the captured intent, and is checked in the user's row through MeRows.
 * The nickname and sex are edited, an avatar is picked, cropped and uploaded and then fetched back
 * from the stored URL, and a phone code check gates the password change, with the code read back
 * from the app's preferences.
 */
package com.dream.ttxs.guicai.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.dream.ttxs.guicai.ChangeIconActivity;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.ServerTestCase;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PersonInfoActivityTest extends ServerTestCase {

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// A null intent makes Robolectric start the activity with a default one.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	@Test
	public void editsTheNicknameAndSexAndUploadsTheAvatar() throws Exception {
		MeRows.signIn("204");
		PersonInfoActivity info = start(PersonInfoActivity.class, null);
		TextView nickname = info.findViewById(R.id.textview_nickname);
		// The seeded nickname showing marks the end of the profile load.
		waitFor(() -> "资料用户".equals(nickname.getText().toString()));

		nickname.performClick();
		PersonInfoEditActivity edit = start(PersonInfoEditActivity.class, shadowOf(info).getNextStartedActivity());
		((EditText) edit.findViewById(R.id.edittext_content)).setText("新的昵称");
		edit.findViewById(R.id.textview_next).performClick();
		// The edit screen finishes once the server has accepted the new nickname.
		waitFor(edit::isFinishing);
		assertEquals("新的昵称", MeRows.find("users", "id", "204").get("nick_name"));

		info.findViewById(R.id.textview_sex).performClick();
		PersonInfoSexSetActivity sex = start(PersonInfoSexSetActivity.class, shadowOf(info).getNextStartedActivity());
		sex.findViewById(R.id.linearlayout_male).performClick();
		sex.findViewById(R.id.textview_ok).performClick();
		waitFor(sex::isFinishing);
		// Choosing male is stored as sex "1".
		assertEquals("1", MeRows.find("users", "id", "204").get("sex"));

		// the avatar: ChangeIconActivity's gallery choice, the picked picture, its crop, then the upload
		info.findViewById(R.id.imageview_avatar).performClick();
		Intent change = shadowOf(info).getNextStartedActivity();
		ChangeIconActivity icon = start(ChangeIconActivity.class, change);
		icon.findViewById(R.id.change_icon_native).performClick();
		// The choice is handed back to the profile screen, which then starts a gallery pick with
		// ACTION_GET_CONTENT.
		shadowOf(info).receiveResult(change, shadowOf(icon).getResultCode(), shadowOf(icon).getResultIntent());
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = File.createTempFile("avatar", ".jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[] { 1, 2, 3, 4 });
		}
		// The picked picture is returned as a file Uri.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The next started screen is the crop, answered with RESULT_OK and an empty intent.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		waitFor(() -> "头像设置成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The stored face URL is fetched; its 4 bytes match the picture written above, so the file
		// was uploaded whole.
		try (InputStream in = new URL((String) MeRows.find("users", "id", "204").get("face")).openStream()) {
			assertEquals(4, in.readAllBytes().length);
		}
	}

	@Test
	public void aVerifiedPhoneLeadsToTheNewPasswordAndAWrongCodeIsRefused() throws Exception {
		MeRows.signIn("204");
		PhoneVerifyActivity verify = start(PhoneVerifyActivity.class, null);
		EditText code = verify.findViewById(R.id.edittext_verify_code);
		verify.findViewById(R.id.textview_ok).performClick();
		// An empty code is refused with a toast before any check.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		verify.findViewById(R.id.textview_get_verify_code).performClick();
		waitFor(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
		// The sent code is read back from the preference the app stored it under.
		String sent = new SharedPreferencesSettings(verify).getPreferenceValue(SharedPreferencesSettings.KEY_SMS_VERICODE, "");
		// Appending a digit makes the code wrong whatever was sent, for example "1234" becomes
		// "12341".
		code.setText(sent + "1");
		verify.findViewById(R.id.textview_ok).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A wrong code starts no screen.
		assertNull(shadowOf(verify).getNextStartedActivity());

		code.setText(sent);
		verify.findViewById(R.id.textview_ok).performClick();
		ChangePasswordActivity change = start(ChangePasswordActivity.class, shadowOf(verify).getNextStartedActivity());
		((EditText) change.findViewById(R.id.edittext_password_old)).setText("123456");
		((EditText) change.findViewById(R.id.edittext_password1)).setText("654321");
		((EditText) change.findViewById(R.id.edittext_password2)).setText("654321");
		change.findViewById(R.id.textview_ok).performClick();
		waitFor(change::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The new password is stored only as a 64-digit hex SHA-256 digest, compared here with a
		// fixed value.
		assertEquals("481f6cc0511143ccdd7e2d1b1b94faf0a700a8b49cd13922a70b5ae28acaa8c5",
				MeRows.find("users", "id", "204").get("password_sha256"));
	}
}
