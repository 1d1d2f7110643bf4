package com.calratra.common.cs.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads fields of the server's JSON replies without throwing: a missing object, key or JSON null
 * gives "" for text and 0 for numbers.
 */
public class JsonUtil {

	/**
	 * The field as text; "" when json is null or the key is missing or null.
	 */
	public static String getString(JSONObject json, String key) {
		// The isNull check is needed because, without it, a JSON null could come back as the text
		// "null".
		if (json == null || key == null || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	/**
	 * The field as an int (a numeric string is converted); 0 when json is null or the key is
	 * missing, null or not a number.
	 */
	public static int getInt(JSONObject json, String key) {
		if (json == null || key == null) {
			return 0;
		}
		// A fraction is cut off, e.g. 3.7 or "3.7" gives 3.
		return json.optInt(key, 0);
	}

	/**
	 * The JSON array under key written out as JSON text, e.g. "[120,340]"; "" when there is no
	 * array there.
	 */
	public static String getArrayString(JSONObject json, String key) {
		if (json == null || key == null) {
			return "";
		}
		JSONArray array = json.optJSONArray(key);
		return array == null ? "" : array.toString();
	}

	/**
	 * Prepares reply text for JSONObject: drops what stands before the first '{' and after the
	 * last '}' (a byte order mark, stray output), and escapes raw line breaks, tabs and other
	 * control characters inside string values, which the URL-decoded reply can contain.
	 */
	public static String string2json(String str) {
		if (str == null) {
			return "";
		}
		int start = str.indexOf('{');
		int end = str.lastIndexOf('}');
		if (start >= 0 && end > start) {
			str = str.substring(start, end + 1);
		}
		StringBuilder sb = new StringBuilder(str.length());
		boolean inString = false;
		boolean escaped = false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (inString) {
				// The character after a backslash is copied as it is, so \" does not end the
				// string.
				if (escaped) {
					escaped = false;
				} else if (c == '\\') {
					escaped = true;
				} else if (c == '"') {
					inString = false;
				} else if (c < 0x20) {
					switch (c) {
					case '\n':
						sb.append("\\n");
						break;
					case '\r':
						sb.append("\\r");
						break;
					case '\t':
						sb.append("\\t");
						break;
					default:
						sb.append(String.format("\\u%04x", (int) c));
						break;
					}
					continue;
				}
			} else if (c == '"') {
				inString = true;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
