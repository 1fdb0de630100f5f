/*
 * Covers the feedback screen, which refuses empty feedback and stores the rest as a new row, and
 * the about screen with its version label and its link to the privacy terms.
 */
package com.dream.ttxs.guicai.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.ServerTestCase;
import com.dream.ttxs.guicai.UserPrivacyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends ServerTestCase {

	@Test
	public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
		MeRows.signIn("204");
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText text = feedback.findViewById(R.id.edittext_feedback);
		// The count is taken first, so the later check expects exactly one more row, whatever rows
		// the user already had.
		int before = MeRows.where("feedbacks", "user_id", "204").size();
		feedback.findViewById(R.id.textview_submit_feedback).performClick();
		// Empty feedback is refused with a toast before any request is sent.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		text.setText("希望能按城市筛选鬼才");
		feedback.findViewById(R.id.textview_submit_feedback).performClick();
		waitFor(() -> "提交反馈成功，感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful send the input field is cleared.
		assertEquals("", text.getText().toString());
		assertEquals(before + 1, MeRows.where("feedbacks", "user_id", "204").size());
	}

	@Test
	public void aboutUsShowsTheVersionAndOpensThePrivacyTerms() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// The version label reads "版本号 1.0".
		assertEquals("版本号 1.0", ((TextView) about.findViewById(R.id.textview_version)).getText().toString());
		about.findViewById(R.id.textview_user_privacy).performClick();
		assertEquals(UserPrivacyActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}
}
