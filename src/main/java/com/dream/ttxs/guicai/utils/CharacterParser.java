/*
 * Converts Chinese text to pinyin with pinyin4j, for sorting cities by letter. One shared instance
 * is created when the class loads, with an output format fixed to lowercase, no tone marks and v
 * for ü. getSelling walks the input one char at a time and joins the first reading of each char.
 * PinyinComparator uses it to order names that share a sort letter.
 */
package com.dream.ttxs.guicai.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音(pinyin4j)，用于城市的字母索引
 */
public class CharacterParser {

	private static CharacterParser instance = new CharacterParser();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as the letter v, so a syllable such as lü comes out as "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * 整个字符串的拼音：小写、无声调、不分隔，多音字取第一个读音，非汉字原样保留，如 "南昌" 得 "nanchang"
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		// Works per UTF-16 char, so a character outside the Basic Multilingual Plane arrives as
		// two surrogate chars, each appended unchanged; a null chs throws NullPointerException.
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
