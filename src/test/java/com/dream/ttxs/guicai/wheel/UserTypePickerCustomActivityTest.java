/*
 * Robolectric test of the user type picker: the types kept in preferences as JSON fill the wheel,
 * and choosing one returns it to the caller as "name|value".
 */
package com.dream.ttxs.guicai.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import antistatic.spinnerwheel.AbstractWheel;

import com.dream.ttxs.guicai.R;
import com.dream.ttxs.guicai.utils.SharedPreferencesSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserTypePickerCustomActivityTest {

	@Test
	public void showsTheKeptUserTypesAndReturnsTheChosenOne() {
		new SharedPreferencesSettings(RuntimeEnvironment.getApplication()).setPreferenceValue(SharedPreferencesSettings.KEY_USER_TYPE,
				"{\"user_type\":[{\"name\":\"学生\",\"value\":\"1\"},{\"name\":\"职场人\",\"value\":\"2\"}]}");
		// mListYear is static, so entries from an earlier run would stay and double the rows
		// unless it is cleared first.
		UserTypePickerCustomActivity.mListYear.clear();
		UserTypePickerCustomActivity picker = Robolectric.buildActivity(UserTypePickerCustomActivity.class).setup().get();
		// the types are read on a thread, then the wheel is filled on the main looper
		ViewGroup rows = (ViewGroup) ((AbstractWheel) picker.findViewById(R.id.country)).getChildAt(0);
		// For up to five seconds the main looper is idled, so the posted fill can run, and the
		// thread yields so the reading thread can finish.
		long end = System.currentTimeMillis() + 5000;
		while (rows.getChildCount() < 2 && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.yield();
		}
		// Two rows match the two entries in the stored JSON.
		assertEquals(2, rows.getChildCount());
		AbstractWheel wheel = picker.findViewById(R.id.country);
		// Index 1 is the second entry, name 职场人 with value 2, which the next button returns as
		// 职场人|2 with RESULT_OK.
		wheel.setCurrentItem(1);
		picker.findViewById(R.id.textview_next).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("职场人|2", shadowOf(picker).getResultIntent().getStringExtra(UserTypePickerCustomActivity.INTENT_KEY_EXTRA));
	}
}
