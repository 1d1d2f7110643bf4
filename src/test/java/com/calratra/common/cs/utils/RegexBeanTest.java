/*
 * Checks RegexBean's account, password, mobile and email rules at their edges.
 */
package com.calratra.common.cs.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks the register, login and personal info forms rest on. */
public class RegexBeanTest {
	private final RegexBean rb = new RegexBean();

	@Test
	public void accountIsSixToTwelveLettersDigitsOrUnderscores() {
		assertTrue(rb.isUserName("stu_01"));
		assertTrue(rb.isUserName("abcdefghijkl"));
		// Five and thirteen characters fall just outside the six-to-twelve range.
		assertFalse(rb.isUserName("abcde"));
		assertFalse(rb.isUserName("abcdefghijklm"));
		// Six Chinese characters fail the account rule, though isExistChinese finds them in a
		// mixed string.
		assertFalse(rb.isUserName("学生学生学生"));
		assertTrue(rb.isExistChinese("ab学生"));
	}

	@Test
	public void passwordIsSixToSixteenLettersOrDigits() {
		assertTrue(rb.passwordCheck("secret1"));
		assertFalse(rb.passwordCheck("12345"));
		assertFalse(rb.passwordCheck("secret 1"));
	}

	@Test
	public void mobileAndEmail() {
		assertTrue(RegexBean.isMobile("13800138000"));
		// Ten digits fail, and so does a leading 2.
		assertFalse(RegexBean.isMobile("1380013800"));
		assertFalse(RegexBean.isMobile("23800138000"));
		assertTrue(RegexBean.isEmail("a.b@example.com"));
		// An address without a dot after the @ fails, as does one without an @.
		assertFalse(RegexBean.isEmail("a.b@example"));
		assertFalse(RegexBean.isEmail("ab.example.com"));
	}
}
