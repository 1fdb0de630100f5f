/*
 * Robolectric tests of utility rules: the payment key digest and random key, the time formatting
 * of server seconds, and sorting cities into pinyin sections. The city test builds its section
 * letters the way the city screen does, then sorts with PinyinComparator and checks the exact
 * order.
 */
package com.dream.ttxs.guicai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dream.ttxs.guicai.model.CityModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: the payment key, the time texts, the city index. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

	@Test
	public void paymentKeyIsTheMd5OfTheCodeAndTheRandomKeyChanges() {
		// Fixed digests for two codes pin the output as lowercase 32-digit hex.
		assertEquals("8f14e45fceea167a5a36dedd4bea2543", Utils.makeEncrypt(7));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Utils.makeEncrypt(123456));
		String key = Utils.getRandomKey();
		assertTrue(key, key.matches("[0-9a-zA-Z]{16}"));
		// Two keys in a row differing only shows the key is not fixed; it is no proof of
		// randomness.
		assertNotEquals(key, Utils.getRandomKey());
	}

	@Test
	public void serverSecondsAreShownInTheListFormatsInThePhonesZone() {
		// The default zone is process-wide, so it is saved and restored in finally to leave other
		// tests unaffected.
		TimeZone saved = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			// Server times are seconds, so they are multiplied by 1000. Under the pinned UTC+8
			// zone this instant falls just after local midnight, so a wrong zone would change both
			// the day and the hour.
			assertEquals("2015-09-22 01:05", TimeUtil.longToString(1442855100L * 1000, "yyyy-MM-dd HH:mm"));
			assertEquals("09-22 01:05", TimeUtil.longToString(1442855100L * 1000, "MM-dd HH:mm"));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void citiesSortByPinyinWithOthersLastAndFilterByPinyinStart() {
		CharacterParser parser = CharacterParser.getInstance();
		List<CityModel> cities = new ArrayList<CityModel>();
		for (String name : new String[] { "上海", "3D城", "北京", "南昌", "保定", "安庆", "南京" }) {
			CityModel city = new CityModel();
			city.setName(name);
			// as ChooseCityActivity sets the section letter
			String first = parser.getSelling(name).substring(0, 1).toUpperCase();
			// A name whose pinyin does not start with a letter, such as one beginning with a
			// digit, goes to the "#" section.
			city.setSortLetters(first.matches("[A-Z]") ? first : "#");
			cities.add(city);
		}
		Collections.sort(cities, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (CityModel city : cities) {
			order.append(city.getSortLetters()).append(city.getName()).append(' ');
		}
		// "#" sorts after every letter. Within a letter the names follow their pinyin, so 保定 comes
		// before 北京 and 南昌 before 南京.
		assertEquals("A安庆 B保定 B北京 N南昌 N南京 S上海 #3D城 ", order.toString());
		assertEquals("nanchang", parser.getSelling("南昌"));
		assertTrue(parser.getSelling("北京").startsWith("bei"));
	}
}
