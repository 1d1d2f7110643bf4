package com.calratra.common.cs.alipay;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the Alipay flow: reading the pay app's key=value strings and telling the user
 * about a failed payment.
 */
public class BaseHelper {

	/**
	 * Shows a simple message box with one OK button.
	 */
	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(icon);
		builder.setTitle(strTitle);
		builder.setMessage(strText);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}

	/**
	 * Turns a string such as {@code a=1;b={2}} (items joined by split, each split at its first
	 * '=') into a JSON object of strings. Values are kept as they are, braces and quotes included;
	 * an item without '=' is skipped.
	 */
	public static JSONObject string2JSON(String src, String split) throws JSONException {
		JSONObject json = new JSONObject();
		// split takes a regular expression, so separators such as "|" or "." must be escaped.
		// Trailing empty items are dropped.
		String[] items = src.split(split);
		for (String item : items) {
			int index = item.indexOf('=');
			// index > 0 also skips an item that starts with '=', whose key would be empty. A
			// repeated key keeps its last value.
			if (index > 0) {
				json.put(item.substring(0, index), item.substring(index + 1));
			}
		}
		return json;
	}
}
