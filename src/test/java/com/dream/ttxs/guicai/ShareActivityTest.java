/*
 * For each of the four share icons, taps it and waits for the share-failed toast, checking first
 * that the consultant passed in the intent gives the name shown. Toasts are reset before each tap
 * so that the previous platform's toast cannot satisfy the wait.
 */
package com.dream.ttxs.guicai;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.dream.ttxs.guicai.model.Consultant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShareActivityTest extends ServerTestCase {

	@Test
	public void sharingToEachPlatformOfThePanelSaysItFailed() throws Exception {
		Consultant consultant = new Consultant();
		consultant.setTrue_name("李明远");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
				.putExtra(ShareActivity.INTENT_KEY_CONSULT, consultant);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		assertEquals("李明远", ((TextView) share.findViewById(R.id.textview_consult_name)).getText().toString());

		for (int id : new int[] { R.id.imageview_share_to_sina, R.id.imageview_share_to_wechat_circle,
				R.id.imageview_share_to_wechat, R.id.imageview_share_to_qzone }) {
			// Without the reset, the toast left by the previous icon would end the wait at once.
			ShadowToast.reset();
			share.findViewById(id).performClick();
			waitFor(() -> "分享失败，请重试!".equals(ShadowToast.getTextOfLatestToast()));
		}
	}
}
