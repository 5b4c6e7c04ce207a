/*
 * Converts a name one character at a time through pinyin4j, using one shared lowercase, toneless
 * format. getPingYin keeps each whole syllable, and getFirstSpell keeps only its first letter.
 */
package com.galdarix.baby.view;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names, for sorting and the letter headers: Chinese characters become their pinyin, other
 * characters stay as they are.
 */
public class PinyinUtils {
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static String getPingYin(String text) {
		return convert(text, false);
	}

	public static String getFirstSpell(String text) {
		return convert(text, true);
	}

	private static String convert(String text, boolean firstLetters) {
		StringBuilder out = new StringBuilder();
		// A null text throws a NullPointerException here.
		for (char c : text.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				// For a character with several readings, only the first reading is used. For
				// example, two characters read bao and bei give baobei or bb.
				out.append(firstLetters ? pinyin[0].substring(0, 1) : pinyin[0]);
			} else {
				// Characters with no pinyin, such as Latin letters, digits and spaces, are copied
				// unchanged, so "Abc 1" stays "Abc 1" in both forms.
				out.append(c);
			}
		}
		return out.toString();
	}
}
