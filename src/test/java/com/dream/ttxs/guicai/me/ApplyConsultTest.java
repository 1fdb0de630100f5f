/*
 * Walks the application to become a consultant through its screens with Robolectric against the
 * test server, then checks what was stored. The stored rows are read through MeRows, and the
 * review status through WrapperInterFace. The long test fills in the base info, runs the theme
 * screen's sub-screens and hands their results back by hand, feeds a photo into the upload by
 * calling onActivityResult through reflection, and submits. The shorter tests check that an empty
 * introduction is refused, that the sample screen shows an example, and that the one-field
 * application is stored.
 */
package com.dream.ttxs.guicai.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dream.ttxs.guicai.BaseChoosePictureActivity;
import com.dream.ttxs.guicai.CopyDatabaseThread;
import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.ServerTestCase;
import com.dream.ttxs.guicai.model.CityModel;
import com.dream.ttxs.guicai.net.WrapperInterFace;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ApplyConsultTest extends ServerTestCase {

	/**
	 * The id must belong to an EditText, or the cast throws ClassCastException.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Runs a sub-screen that the theme screen started and hands its result back to it. */
	private static void sub(ApplyConsultThemeActivity theme, int clickId, Class<? extends Activity> cls, String... texts)
			throws Exception {
		// texts holds pairs of a view id written as a decimal string and the text for that field;
		// an odd count runs past the end at texts[i + 1].
		theme.findViewById(clickId).performClick();
		// getNextStartedActivity removes the intent from the queue, so each call of sub sees only
		// the screen that its own click started.
		Intent started = shadowOf(theme).getNextStartedActivity();
		Activity sub = Robolectric.buildActivity(cls, started).setup().get();
		for (int i = 0; i < texts.length; i += 2) {
			type(sub, Integer.parseInt(texts[i]), texts[i + 1]);
		}
		sub.findViewById(R.id.textview_next).performClick();
		// The sub-screen finishes only after its next button has been handled, so its result
		// intent is set by then.
		waitFor(sub::isFinishing);
		// Passing the started intent lets the shadow match the request code under which the theme
		// screen started the sub-screen.
		shadowOf(theme).receiveResult(started, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
	}

	@Test
	public void theApplicationGoesThroughItsScreensAndIsUnderReview() throws Exception {
		MeRows.signIn("203");
		// Called with run() rather than start(), so the database copy finishes on the test thread
		// before the base screen is built.
		new CopyDatabaseThread(RuntimeEnvironment.getApplication()).run();
		ApplyConsultBaseInfoActivity base = Robolectric.buildActivity(ApplyConsultBaseInfoActivity.class).setup().get();
		GridView interests = base.findViewById(R.id.gridview);
		// The base screen's interest grid loads nine entries before any cell can be tapped.
		waitFor(() -> interests.getAdapter() != null && interests.getAdapter().getCount() == 9);
		type(base, R.id.edittext_name, "孙三");
		type(base, R.id.edittext_company, "明理律所");
		type(base, R.id.edittext_profession, "合伙人");
		type(base, R.id.edittext_phone, "13900000203");
		type(base, R.id.edittext_intro, "十年执业律师");
		// The city field starts a picker; the test answers it with a CityModel under the "city"
		// extra without running the picker screen.
		base.findViewById(R.id.textview_city).performClick();
		CityModel beijing = new CityModel();
		beijing.setId("52");
		beijing.setName("北京");
		beijing.setParentId("2");
		shadowOf(base).receiveResult(shadowOf(base).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("city", beijing));
		// Position 7 is the eighth interest, which is stored as interest_list "8".
		interests.getAdapter().getView(7, null, interests).performClick();
		base.findViewById(R.id.textview_submit).performClick();
		// peek leaves the intent queued until the submit request has been answered; the next line
		// then takes it.
		waitFor(() -> shadowOf(base).peekNextStartedActivity() != null);
		assertEquals(ApplyConsultThemeActivity.class.getName(), shadowOf(base).getNextStartedActivity().getComponent().getClassName());
		Map<String, Object> application = MeRows.find("applications", "user_id", "203");
		assertEquals("52", application.get("city_id"));
		assertEquals("8", application.get("interest_list"));

		// The theme screen is built on its own, without the intent that the base screen started.
		ApplyConsultThemeActivity theme = Robolectric.buildActivity(ApplyConsultThemeActivity.class).setup().get();
		// Fills the first empty theme slot; its name is later read from the application's theme
		// entry "1".
		sub(theme, R.id.linearlayout_theme_empty_1, ApplyConsultSubThemeActivity.class,
				"" + R.id.edittext_name, "合同纠纷", "" + R.id.edittext_intro, "签合同前要注意什么");
		sub(theme, R.id.linearlayout_intro_empty, ApplyConsultSubIntroductionActivity.class,
				"" + R.id.edittext_intro, "专注民商事诉讼");
		// A three-byte temp file is written and placed in the private mTempFile field inherited
		// from BaseChoosePictureActivity.
		File photo = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] { 5, 6, 7 });
		}
		Field temp = BaseChoosePictureActivity.class.getDeclaredField("mTempFile");
		temp.setAccessible(true);
		temp.set(theme, photo);
		// onActivityResult is protected, so reflection calls it directly with request code 3022,
		// RESULT_OK and an empty intent.
		Method result = ApplyConsultThemeActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		result.invoke(theme, 3022, Activity.RESULT_OK, new Intent());
		// The success toast marks the end of the upload, which runs off the test thread.
		waitFor(() -> "图片上传成功！".equals(ShadowToast.getTextOfLatestToast()));

		theme.findViewById(R.id.textview_submit).performClick();
		// Submitting the theme screen moves on to the submit screen, and the stored application
		// then has the theme, the introduction and a status under review.
		assertEquals(ApplyConsultSubmitActivity.class.getName(), shadowOf(theme).getNextStartedActivity().getComponent().getClassName());
		assertEquals("合同纠纷", ((Map<?, ?>) ((Map<?, ?>) application.get("theme")).get("1")).get("name"));
		assertEquals("专注民商事诉讼", application.get("introduce"));
		assertTrue(WrapperInterFace.seeApplyStatus("203").contains("审核中"));
	}

	@Test
	public void anEmptyIntroductionIsRefusedAndTheSampleShowsOne() throws Exception {
		MeRows.signIn("203");
		ApplyConsultSubIntroductionActivity intro = Robolectric.buildActivity(ApplyConsultSubIntroductionActivity.class).setup().get();
		// Submitting with no text is refused with a toast asking for an introduction, and no
		// request is sent.
		intro.findViewById(R.id.textview_next).performClick();
		assertEquals("请输入个人介绍", ShadowToast.getTextOfLatestToast());
		intro.findViewById(R.id.textview_sample).performClick();
		ApplyConsultSampleActivity sample = Robolectric.buildActivity(ApplyConsultSampleActivity.class,
				shadowOf(intro).getNextStartedActivity()).setup().get();
		// The sample screen opened from the introduction has its title hidden and shows the
		// base-info sample text.
		assertEquals(View.GONE, sample.findViewById(R.id.textview_title).getVisibility());
		assertEquals(sample.getString(R.string.apply_consult_sample_base_info),
				((TextView) sample.findViewById(R.id.textview_detail)).getText().toString());
		sample.findViewById(R.id.imageview_close).performClick();
		assertTrue(sample.isFinishing());
	}

	@Test
	public void theShortApplicationIsSent() throws Exception {
		MeRows.signIn("201");
		ApplyConsultActivity apply = Robolectric.buildActivity(ApplyConsultActivity.class).setup().get();
		// The short application has only one text field; its whole text is stored as apply_info.
		type(apply, R.id.edittext_feedback, "电话13900000201，做了十年会计");
		apply.findViewById(R.id.textview_submit_feedback).performClick();
		waitFor(() -> apply.getString(R.string.apply_consult_success_toast_message).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("电话13900000201，做了十年会计", MeRows.find("applications", "user_id", "201").get("apply_info"));
	}
}
