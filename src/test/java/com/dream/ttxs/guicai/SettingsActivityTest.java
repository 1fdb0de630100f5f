/*
 * Exercises the settings screen: the update check opens a dialog whose confirm button hands one
 * download to the DownloadManager, and a completion broadcast carrying the stored download id then
 * starts the package installer. Logging out clears the saved account and the user's id and opens
 * login, and clearing the cache and opening the rules page are checked last. Each test builds its
 * own SettingsActivity and reads results from Robolectric shadows.
 */
package com.dream.ttxs.guicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dream.ttxs.guicai.model.User;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends ServerTestCase {

	@Test
	public void checkUpdateOffersTheNewerVersionAndDownloadsIt() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.linearlayout_check_update).performClick();
		// The wait needs a dialog holding the confirm button, not just any dialog, so another
		// dialog shown first does not end it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.textview_ok_update) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新增消息中心，修复已知问题",
				((TextView) dialog.findViewById(R.id.textview_update_content)).getText().toString());
		// The new-version marker on the settings row is shown as soon as the server reports a
		// newer version.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.imageview_software_had_new).getVisibility());

		dialog.findViewById(R.id.textview_ok_update).performClick();
		// Confirming dismisses the dialog before the download is queued.
		assertFalse(dialog.isShowing());
		DownloadManager downloads = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());

		// the finished download opens the installer (DownloadEndBroadcastReceiver, in the manifest)
		long id = new SharedPreferencesSettings(settings).getPreferenceValue(SharedPreferencesSettings.KEY_APK_DOWNLOAD_ID, -1L);
		// The broadcast carries the id the screen saved under KEY_APK_DOWNLOAD_ID; -1 is only the
		// default when nothing was saved.
		settings.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Broadcasts are delivered on the main looper, so it is idled before looking for the
		// started installer.
		shadowOf(Looper.getMainLooper()).idle();
		// The installer is started outside the settings activity, so the started intent is read
		// from the application's shadow.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void logOutForgetsTheAccountAndOpensLogin() throws Exception {
		User user = new User();
		user.setId("1");
		// A logged-in user with an id lets the logout path run; the account preference is set
		// after the screen is built, just before logging out.
		MyApplication.user = user;
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SharedPreferencesSettings preferences = new SharedPreferencesSettings(settings);
		preferences.setPreferenceValue(SharedPreferencesSettings.KEY_ACCOUNT, "13800000001");

		settings.findViewById(R.id.textview_logout).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("", preferences.getPreferenceValue(SharedPreferencesSettings.KEY_ACCOUNT, ""));
		// Either a null or an empty id counts as logged out.
		assertTrue(MyApplication.user.getId() == null || MyApplication.user.getId().isEmpty());
	}

	@Test
	public void clearsTheCacheAndOpensTheRules() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.textview_clear_memory).performClick();
		// The toast may come only after looper work, so it is waited for rather than checked right
		// after the tap.
		waitFor(() -> "清除成功!".equals(ShadowToast.getTextOfLatestToast()));

		settings.findViewById(R.id.textview_integral_rules).performClick();
		Intent rules = shadowOf(settings).getNextStartedActivity();
		// The rules screen is built from the intent settings started, so its title shows that the
		// intent reaches the right screen.
		IntegralRulesActivity shown = Robolectric.buildActivity(IntegralRulesActivity.class, rules).setup().get();
		assertEquals("积分规则", ((TextView) shown.findViewById(R.id.textview_title)).getText().toString());
	}
}
