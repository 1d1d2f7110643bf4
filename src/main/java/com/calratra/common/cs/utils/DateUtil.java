package com.calratra.common.cs.utils;

import com.calratra.common.Util;
import com.calratra.common.util.logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Date helpers: formatting and parsing with a pattern, whole days between two calendars, and the
 * offset between the server's clock and the device's, read from each reply.
 */
public class DateUtil {

	/** Pattern of the times that the server sends, e.g. "20230102030405". */
	private static final String SERVER_TIME_PATTERN = "yyyyMMddHHmmss";
	private static final String SHOW_TIME_PATTERN = "yyyy-MM-dd HH:mm";
	private static final String NOW_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/** Pattern of the HTTP "Date" header (RFC 1123). */
	private static final String HTTP_DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss zzz";

	/**
	 * Whole calendar days from start to end, ignoring the time of day: 0 when both fall on the
	 * same day, negative when end is before start.
	 */
	public static int daysBetween(Calendar start, Calendar end) {
		// The calendars are copied so that clearTime and add leave the caller's calendars as they
		// were.
		Calendar s = (Calendar) start.clone();
		Calendar e = (Calendar) end.clone();
		clearTime(s);
		clearTime(e);
		// Each day is counted in the calendar itself, so a daylight saving change does not shorten
		// a day.
		int days = 0;
		// Counting is one step per day, e.g. Jan 30 23:00 to Feb 1 01:00 gives 2.
		if (s.before(e)) {
			while (s.before(e)) {
				s.add(Calendar.DAY_OF_MONTH, 1);
				days++;
			}
		} else {
			while (e.before(s)) {
				e.add(Calendar.DAY_OF_MONTH, 1);
				days--;
			}
		}
		return days;
	}

	private static void clearTime(Calendar c) {
		// HOUR_OF_DAY, not HOUR, so that an afternoon time is also set back to midnight.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Stores the difference between the server's clock (the reply's "Date" header) and the
	 * device's, which Util.getCurrentTime adds to the device's time. A reply without a readable
	 * header changes nothing.
	 */
	public static void doTime(HttpResponse response) {
		if (response == null) {
			return;
		}
		Header header = response.getFirstHeader("Date");
		if (header == null || StringUtil.isNull(header.getValue())) {
			return;
		}
		try {
			// Locale.US is used because the header's day and month names are English, and a device
			// locale such as Chinese would not parse them.
			Date serverDate = new SimpleDateFormat(HTTP_DATE_PATTERN, Locale.US).parse(header.getValue().trim());
			// The result is positive when the server is ahead, e.g. a server at 12:00:05 and a
			// device at 12:00:00 give 5000.
			Util.saveTimeDuration(serverDate.getTime() - System.currentTimeMillis());
		} catch (ParseException e) {
			logger.w(e.getMessage());
		}
	}

	/**
	 * The date written with the pattern, e.g. ("yyyyMMdd", date) gives "20230102".
	 */
	public static String formatDate(String pattern, Date date) {
		// A new SimpleDateFormat is made for each call because the class is not thread-safe. It
		// uses the device's default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * A server time "yyyyMMddHHmmss" written for display as "yyyy-MM-dd HH:mm"; text that does not
	 * parse is returned as it is.
	 */
	public static String formateStrDate(String timeStr) {
		try {
			// The parse is lenient, so a month 13 rolls into the next year instead of failing. A
			// null text is caught and returns null.
			Date date = new SimpleDateFormat(SERVER_TIME_PATTERN).parse(timeStr);
			return new SimpleDateFormat(SHOW_TIME_PATTERN).format(date);
		} catch (Exception e) {
			return timeStr;
		}
	}

	/**
	 * The device's current time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getNowTime() {
		return new SimpleDateFormat(NOW_TIME_PATTERN).format(new Date());
	}

	/**
	 * Parses the text with the pattern.
	 */
	public static Date parseDate(String pattern, String text) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}

	/**
	 * The time in milliseconds that the text stands for with the pattern, or -1 when it cannot be
	 * parsed.
	 */
	public static long stringToTime(String text, String pattern) {
		try {
			// A null text is caught too and gives -1.
			return new SimpleDateFormat(pattern).parse(text.trim()).getTime();
		} catch (Exception e) {
			logger.w(e.getMessage());
			return -1L;
		}
	}
}
