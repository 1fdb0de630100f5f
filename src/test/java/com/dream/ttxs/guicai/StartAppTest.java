/*
 * Launches the app from the manifest's launcher intent and follows each screen it starts by
 * itself, for at most six screens, printing every screen's class and visible texts and, when the
 * guicai.shots property names a directory, a PNG of it. The second test launches twice: the first
 * run downloads the cover and passes the guide, so the second run must show that saved cover and
 * go straight to main. start builds any activity named by an intent's component; show and collect
 * walk the view tree for the printout.
 */
package com.dream.ttxs.guicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dream.ttxs.guicai.utils.DownloadThread;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as the host does it: the launcher activity from the manifest, its delayed messages
 * run, then each activity that the app starts by itself, printing every screen's class and visible
 * texts and writing a PNG of it under target/screens. The README's start command runs this.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest extends ServerTestCase {

	@Test
	public void startsFromTheLauncherAndFollowsTheScreens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		List<String> screens = new ArrayList<String>();
		Activity activity = start(launch);
		// The cap of six screens ends the walk even if the screens keep starting one another.
		while (activity != null && screens.size() < 6) {
			final Activity current = activity;
			screens.add(current.getClass().getSimpleName());
			Intent next = null;
			// Each screen gets up to eight seconds of real time to start another one.
			long end = System.currentTimeMillis() + 8000;
			while (next == null && System.currentTimeMillis() < end) {
				// A condition that is already true makes waitFor run one 100 ms looper step and
				// return at once, so each pass moves the clock on 100 ms.
				waitFor(() -> true);
				next = shadowOf(current).getNextStartedActivity();
			}
			show(current);
			// A screen that started nothing in time ends the walk.
			activity = next == null ? null : start(next);
		}
		assertEquals(SplashActivity.class.getSimpleName(), screens.get(0));
		assertTrue("the splash leads on: " + screens, screens.size() > 1);
	}

	@Test
	public void secondStartShowsTheCoverSavedByTheFirstAndReachesMain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		DownloadThread.mListDownloadUrls.clear();
		Activity splash = start(launch);
		final File cover = new File(DownloadThread.IMAGES_SAVE_PATH + "start_ad_1.png");
		waitFor(() -> cover.length() > 0);
		// Pressing start on the guide ends the first run, so the second launch no longer counts as
		// a first start.
		OperationGuideActivityTest.pressStart((OperationGuideActivity) start(SplashActivityTest.nextStarted(splash)));

		splash = start(launch);
		Drawable shown = ((ImageView) splash.findViewById(R.id.imageview_cover)).getDrawable();
		// The cast fails unless the cover view holds a bitmap, and the width ties that bitmap to
		// the image the first launch downloaded.
		assertEquals(180, ((BitmapDrawable) shown).getBitmap().getWidth());
		assertEquals(MainActivity.class.getName(), SplashActivityTest.nextStarted(splash).getComponent().getClassName());
	}

	private static Activity start(Intent intent) throws Exception {
		// The class comes from the intent's component name; asSubclass throws if it is not an
		// Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("[screen] " + activity.getClass().getName() + ":" + texts);
		String dir = System.getProperty("guicai.shots");
		// No file is written without a target directory or before the view is laid out, since a
		// bitmap cannot be made with zero width or height.
		if (dir != null && root.getWidth() > 0 && root.getHeight() > 0) {
			new File(dir).mkdirs();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// Files are named by the screen's simple class name, so a screen met twice overwrites
			// its earlier PNG.
			try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// A view that is not visible is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only non-empty texts are added; a container's children are walked depth-first in child
		// order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
