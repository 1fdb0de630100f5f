/*
 * Checks the first-run guide. Its pager uses FixedSpeedScroller and has three pages, and the start
 * button shows only on the last. Pressing that button opens MainActivity, finishes the guide and
 * clears KEY_IS_FIRST_START.
 */
package com.dream.ttxs.guicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;
import com.dream.ttxs.guicai.view.FixedSpeedScroller;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OperationGuideActivityTest extends ServerTestCase {

	@Test
	public void lastPageStartsMainAndEndsTheFirstStart() throws Exception {
		OperationGuideActivity guide = Robolectric.buildActivity(OperationGuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpage_guide);
		// mScroller is private in ViewPager, so reflection is the only way to see which scroller
		// the guide installed.
		Field scroller = ViewPager.class.getDeclaredField("mScroller");
		scroller.setAccessible(true);
		assertTrue(scroller.get(pager) instanceof FixedSpeedScroller);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.INVISIBLE, pager.getChildAt(0).findViewById(R.id.textview_item_start).getVisibility());

		pressStart(guide);

		assertEquals(MainActivity.class.getName(),
				SplashActivityTest.nextStarted(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
		assertFalse(new SharedPreferencesSettings(guide)
				.getPreferenceValue(SharedPreferencesSettings.KEY_IS_FIRST_START, true));
	}

	/** Pages to the guide's last page and presses its start button. */
	static void pressStart(OperationGuideActivity guide) throws Exception {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpage_guide);
		// Jumps to the last of the three pages without animation.
		pager.setCurrentItem(2, false);
		waitFor(() -> true);
		View start = null;
		// Pages kept alive by the pager may include earlier ones, so the test looks for the
		// visible start button rather than taking it from a fixed child.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.textview_item_start);
			if (button.getVisibility() == View.VISIBLE) {
				start = button;
			}
		}
		start.performClick();
	}
}
