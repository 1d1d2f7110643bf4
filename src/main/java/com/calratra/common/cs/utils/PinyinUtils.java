package com.calratra.common.cs.utils;

import java.nio.charset.Charset;

/**
 * Gives the pinyin initials of a text, for sorting names by first letter. The common Chinese
 * characters (GB2312 level 1) are ordered by pinyin in that code table, so a character's initial
 * is found from the range its GBK code falls in.
 */
public class PinyinUtils {

	/**
	 * Charset.forName throws when GBK is not available, so the class then fails to load.
	 */
	private static final Charset GBK = Charset.forName("GBK");

	/** The initials that the ranges below stand for; no character reads with I, U or V first. */
	private static final char[] INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

	/**
	 * GB2312 code of the first character of each initial's range (啊 芭 擦 搭 蛾 发 噶 哈 击 喀
	 * 垃 妈 拿 哦 啪 期 然 撒 塌 挖 昔 压 匝), then the code just after the last level 1 character.
	 */
	private static final int[] BOUNDARIES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
			0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB,
			0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };

	/**
	 * The initials of the text, one character for each: a common Chinese character gives its
	 * pinyin initial and a Latin letter itself, both in upper case; any other character gives '#'
	 * ("张三abc 1" gives "ZSABC##"). null gives "".
	 */
	public String string2Alpha(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			// A character outside the BMP is two chars and gives "##".
			sb.append(char2Alpha(str.charAt(i)));
		}
		return sb.toString();
	}

	private char char2Alpha(char ch) {
		// ASCII is handled first, because GBK writes it as one byte, so it would come out as '#'.
		if (ch < 0x80) {
			return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') ? Character.toUpperCase(ch) : '#';
		}
		byte[] bytes = String.valueOf(ch).getBytes(GBK);
		// Characters that GBK cannot encode come out as one replacement byte and give '#'.
		if (bytes.length != 2) {
			return '#';
		}
		// For example, 啊 encodes as B0 A1, which is code 0xB0A1, so its initial is 'A'.
		int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		// BOUNDARIES needs one entry more than INITIALS (24 against 23). Codes from the last
		// boundary on, such as GB2312 level 2, give '#'.
		for (int i = 0; i < INITIALS.length; i++) {
			if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
				return INITIALS[i];
			}
		}
		return '#';
	}
}
