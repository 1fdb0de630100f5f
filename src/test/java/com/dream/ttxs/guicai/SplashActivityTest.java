/*
 * Checks the splash screen: a first start downloads the cover ad, saves it as today's cover with
 * cover version "1" and leads to the guide, while a saved account logs in again, opens main,
 * registers the push id with the server and logs into the chat. The cover test also checks that,
 * of two covers saved for the same period, the later save is the one shown. nextStarted, which
 * other test classes use too, runs the looper until an activity starts another and hands back that
 * intent.
 */
package com.dream.ttxs.guicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dream.ttxs.guicai.database.DatabaseHelper;
import com.dream.ttxs.guicai.database.DatabaseUtils;
import com.dream.ttxs.guicai.utils.DownloadThread;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;

import com.easemob.chat.EMChatManager;

import cn.jpush.android.api.JPushInterface;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends ServerTestCase {

	/**
	 * MyApplication.user is static, so it is cleared before every test to keep the splash from
	 * seeing an earlier test's login.
	 */
	@Before
	public void noUser() {
		MyApplication.user = null;
	}

	@Test
	public void firstStartFetchesTheCoverAdThenShowsTheGuide() throws Exception {
		// The static list of download urls outlives each test, so it is emptied before the splash
		// queues the cover download.
		DownloadThread.mListDownloadUrls.clear();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final File cover = new File(DownloadThread.IMAGES_SAVE_PATH + "start_ad_1.png");
		// A non-empty file shows the download finished writing.
		waitFor(() -> cover.length() > 0);
		assertTrue(DatabaseUtils.getTodayCover(splash).endsWith("/files/start_ad_1.png"));
		assertEquals("1", new SharedPreferencesSettings(splash)
				.getPreferenceValue(SharedPreferencesSettings.KEY_COVER_VERSION_NUMBER, "0"));

		Intent next = nextStarted(splash);
		assertEquals(OperationGuideActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theNewestOfTodaysSavedCoversIsShown() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Both covers get the same start and end values; only the order of the two saves tells
		// them apart.
		DatabaseUtils.saveCoverPromote(context, "http://127.0.0.1:18080/files/older.png", "1420070400", "4102444800");
		// The pause keeps the two saves from falling in the same millisecond.
		Thread.sleep(5);
		DatabaseUtils.saveCoverPromote(context, "http://127.0.0.1:18080/files/newer.png", "1420070400", "4102444800");
		assertTrue(DatabaseUtils.getTodayCover(context).endsWith("/files/newer.png"));
	}

	@Test
	public void savedAccountLogsInAgainOpensMainAndLogsIntoTheChat() throws Exception {
		// Logging the chat out first and waiting for no current user means the later wait for
		// user1 can only be met by this splash's login.
		EMChatManager.getInstance().logout(null);
		waitFor(() -> EMChatManager.getInstance().getCurrentUser() == null);
		SharedPreferencesSettings settings = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
		settings.setPreferenceValue(SharedPreferencesSettings.KEY_ACCOUNT, "13800000001");
		settings.setPreferenceValue(SharedPreferencesSettings.KEY_PASSWORD, "123456");
		// With first start off and an account and password saved, the splash logs in instead of
		// showing the guide.
		settings.setPreferenceValue(SharedPreferencesSettings.KEY_IS_FIRST_START, false);

		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", MyApplication.user.getId());
		// The server must hold, for user 1, the same registration id the push library reports on
		// this device.
		assertEquals(JPushInterface.getRegistrationID(splash),
				ServerRows.find("registrations", "user_id", "1").get("registration_id"));
		// the chat login that follows: the user's chat account, conversations loaded, contacts saved
		waitFor(() -> "user1".equals(EMChatManager.getInstance().getCurrentUser()));
		final SQLiteDatabase db = new DatabaseHelper(splash).getReadableDatabase();
		// The contacts table may not exist yet while the chat login is still running, so an
		// SQLiteException counts as not there yet and the wait goes on.
		waitFor(() -> {
			try (Cursor c = db.rawQuery("select username from contacts where username = ?", new String[] { "item_groups" })) {
				return c.getCount() == 1;
			} catch (SQLiteException e) {
				return false;
			}
		});
		db.close();
	}

	/** Runs the main looper until the activity has started another one, and returns its intent. */
	static Intent nextStarted(final Activity activity) throws Exception {
		// A lambda cannot assign a local, so a one-element array holds the intent; it is kept at
		// the moment it appears because getNextStartedActivity removes it from the shadow's queue.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertNotNull(next[0]);
		return next[0];
	}
}
