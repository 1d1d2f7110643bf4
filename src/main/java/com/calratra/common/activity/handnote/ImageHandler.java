package com.calratra.common.activity.handnote;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for the handwritten note images.
 */
public class ImageHandler {

	/**
	 * A time stamp for an image file name, to the second: 2014-03-05 08:09:10 gives
	 * "20140305080910".
	 */
	public static String dateToString(Date date) {
		// A new formatter is made per call because SimpleDateFormat is not thread safe. Locale.US
		// keeps ASCII digits whatever the device language.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
	}
}
