package com.calratra.common.cs.utils;

import java.util.regex.Pattern;

/**
 * Checks of what users type on the register, login and personal info forms: account, password,
 * nickname, mobile number and e-mail address.
 */
public class RegexBean {

	/** Chinese mainland mobile number: 11 digits starting with 1. */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/**
	 * Only U+4E00 to U+9FA5 count, so rarer characters outside that block do not.
	 */
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
	/** Account: 6 to 12 letters, digits or underscores. */
	private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]{6,12}$");
	/** Password: 6 to 16 letters or digits. */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	/** Nickname: Chinese characters, letters, digits or underscores. */
	private static final Pattern NICK_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");

	public static boolean isMobile(String mobile) {
		// Spaces, dashes or a "+86" prefix make the check fail.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * True when the text holds at least one Chinese character.
	 */
	public boolean isExistChinese(String str) {
		// The check uses find, not matches, so one such character anywhere is enough.
		return str != null && CHINESE.matcher(str).find();
	}

	public boolean isUserName(String userName) {
		return userName != null && USER_NAME.matcher(userName).matches();
	}

	public boolean passwordCheck(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	public boolean isNickName(String nickName) {
		// There is no length limit, but an empty nickname fails.
		return nickName != null && NICK_NAME.matcher(nickName).matches();
	}
}
