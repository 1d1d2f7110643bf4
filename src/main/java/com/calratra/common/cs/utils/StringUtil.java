package com.calratra.common.cs.utils;

/**
 * Small text helpers: empty checks, null-safe conversion, number parsing and the html line breaks
 * that the question pages use.
 */
public class StringUtil {

	private static final String HTML_NEW_LINE = "<br/>";

	/**
	 * True for null, for "" and for text made of white space only.
	 */
	public static boolean isNull(String str) {
		// trim removes only characters up to U+0020, so text of full-width spaces (U+3000) is not
		// empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * The text itself, or "" for null.
	 */
	public static String nullToString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * The integer that the (trimmed) text holds, or 0 when it is empty or not a number.
	 */
	public static int stringToInt(String str) {
		if (isNull(str)) {
			return 0;
		}
		try {
			// For example, "+5" gives 5, while "3.5" and values past Integer.MAX_VALUE give 0.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Splits a time of day "HH:mm" into {hour, minute}; parts that are missing or not numbers
	 * give 0, e.g. "07:30" gives {7, 30} and null gives {0, 0}.
	 */
	public static int[] getHourMin(String time) {
		int[] hm = new int[] { 0, 0 };
		if (isNull(time)) {
			return hm;
		}
		// For example, "7" gives {7, 0}, ":30" gives {0, 30}, and in "07:30:15" the seconds are
		// ignored.
		String[] parts = time.trim().split(":");
		hm[0] = stringToInt(parts[0]);
		if (parts.length > 1) {
			hm[1] = stringToInt(parts[1]);
		}
		return hm;
	}

	/**
	 * count html line breaks, e.g. 2 gives "&lt;br/&gt;&lt;br/&gt;".
	 */
	public static String getNewHtmlLine(int count) {
		StringBuilder sb = new StringBuilder();
		// A count of 0 or less gives "".
		for (int i = 0; i < count; i++) {
			sb.append(HTML_NEW_LINE);
		}
		return sb.toString();
	}

	/**
	 * Turns the text's line breaks ("\r\n", "\n" or "\r") into html line breaks; null gives "".
	 */
	public static String replaseToNewLine(String str) {
		if (str == null) {
			return "";
		}
		// "\r\n" is replaced first, so it becomes one break and not two.
		return str.replace("\r\n", HTML_NEW_LINE).replace("\n", HTML_NEW_LINE).replace("\r", HTML_NEW_LINE);
	}
}
