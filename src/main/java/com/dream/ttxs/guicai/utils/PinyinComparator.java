/*
 * Orders CityModel items for a letter index: by sortLetters first, with "#" after every other
 * letter, then by the full pinyin of each name from CharacterParser.
 */
package com.dream.ttxs.guicai.utils;

import com.dream.ttxs.guicai.model.CityModel;

import java.util.Comparator;

/**
 * 城市按首字母排序："#"排在字母后面，同一字母内按整个名字的拼音排序
 */
public class PinyinComparator implements Comparator<CityModel> {

	@Override
	public int compare(CityModel o1, CityModel o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		// Example: "#" against "A" gives other1 true, so the result is 1 and "#" sorts after "A";
		// two "#" items fall through to name order.
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int c = l1.compareTo(l2);
		if (c != 0) {
			return c;
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
	}
}
