package com.calratra.common.cs.alipay;

import com.calratra.common.util.logger;

import org.json.JSONObject;

/**
 * Reads the string the pay app answers with, such as
 * {@code resultStatus={9000};memo={};result={partner="..."&...&sign_type="RSA"&sign="..."}}:
 * its status code, and whether the signature of its result part is Alipay's.
 */
public class ResultChecker {

	/** The result carries no signed part that could be checked. */
	public static final int RESULT_INVALID_PARAM = 0;
	/** The signature does not verify with Alipay's public key. */
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	/** The signature verifies. */
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	/**
	 * The leading "&" matches the parameter boundary rather than "sign_type=" inside another
	 * value.
	 */
	private static final String SIGN_TYPE = "&sign_type=";

	private String mContent;

	public ResultChecker(String content) {
		this.mContent = content;
	}

	/**
	 * The value of resultStatus without its braces, e.g. "9000" for a paid order.
	 * 
	 * @return the code, or null when the string carries no resultStatus
	 */
	public String getStatusCode() {
		try {
			// The answer's fields are separated by ";".
			JSONObject json = BaseHelper.string2JSON(mContent, ";");
			return stripBraces(json.getString("resultStatus"));
		} catch (Exception e) {
			logger.e(e);
		}
		return null;
	}

	/**
	 * Checks the signature of the result part: the text before "&sign_type=" is the signed
	 * content, and the sign parameter its signature.
	 * 
	 * @return {@link #RESULT_CHECK_SIGN_SUCCEED}, {@link #RESULT_CHECK_SIGN_FAILED}, or
	 *         {@link #RESULT_INVALID_PARAM} when the result is missing or not signed with RSA
	 */
	public int checkSign() {
		try {
			int start = mContent.indexOf("result={");
			if (start < 0) {
				return RESULT_INVALID_PARAM;
			}
			// Keeps everything after "result=" to the end of the string, so the braces come off
			// only when result is the last part. For example,
			// result={a="1"&sign_type="RSA"&sign="x"} gives a="1"&sign_type="RSA"&sign="x".
			String result = stripBraces(mContent.substring(start + "result=".length()));
			int signTypeStart = result.indexOf(SIGN_TYPE);
			if (signTypeStart < 0) {
				return RESULT_INVALID_PARAM;
			}
			// The signed content is exactly the text before "&sign_type=", quotes and all. Any
			// change to it makes verification fail.
			String signContent = result.substring(0, signTypeStart);
			JSONObject params = BaseHelper.string2JSON(result, "&");
			// Values keep their quotes, e.g. "RSA" with quotes, so the quotes are dropped before
			// comparing and before the signature is decoded.
			String signType = params.optString("sign_type").replace("\"", "");
			String sign = params.optString("sign").replace("\"", "");
			if (!"RSA".equalsIgnoreCase(signType) || sign.length() == 0) {
				return RESULT_INVALID_PARAM;
			}
			if (Rsa.doCheck(signContent, sign, PartnerConfig.getInstance().getRSA_ALIPAY_PUBLIC())) {
				return RESULT_CHECK_SIGN_SUCCEED;
			}
			return RESULT_CHECK_SIGN_FAILED;
		} catch (Exception e) {
			logger.e(e);
		}
		return RESULT_INVALID_PARAM;
	}

	/** Drops one pair of surrounding braces, if present. */
	private static String stripBraces(String value) {
		String s = value.trim();
		if (s.startsWith("{") && s.endsWith("}")) {
			s = s.substring(1, s.length() - 1);
		}
		return s;
	}
}
