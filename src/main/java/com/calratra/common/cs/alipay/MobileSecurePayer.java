/*
 * Stand-in for the Alipay pay app, a billing service that cannot be reached here. It takes the
 * order and answers unpaid. Only a test's own call to setAnswerPaid(true) makes it answer paid;
 * nothing in the app calls that setter.
 */
package com.calratra.common.cs.alipay;

import android.app.Activity;
import android.os.Handler;

/**
 * Hands a signed order to the pay app and sends its answer string to the caller's handler.
 */
public class MobileSecurePayer {

	/** Status the stand-in answers with when not told otherwise: the order is not paid. */
	private static final String STATUS_UNPAID = "4000";
	private static final String MEMO_UNPAID = "支付服务不可用";
	/** Status of a paid order. */
	private static final String STATUS_PAID = "9000";

	/**
	 * volatile, so a value set on one thread is seen by the thread that calls pay.
	 */
	private static volatile boolean answerPaid = false;

	/**
	 * For tests only: makes the stand-in answer paid (true) or unpaid (false, the default).
	 */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Starts paying the order. The answer, a string such as
	 * {@code resultStatus={4000};memo={...};result={}}, reaches handler as message what with the
	 * string as obj, after this call returns.
	 * 
	 * @param strOrderInfo the order info followed by its sign and sign_type
	 * @return true when the order was handed over
	 */
	public boolean pay(String strOrderInfo, Handler handler, int what, Activity activity) {
		String answer;
		if (answerPaid) {
			// A paid answer echoes the order, without the merchant's sign, plus success.
			String order = strOrderInfo;
			// Everything from &sign=" on is dropped, including a sign_type that follows it. An
			// order without a sign is echoed whole.
			int signStart = order.indexOf("&sign=\"");
			if (signStart >= 0) {
				order = order.substring(0, signStart);
			}
			answer = "resultStatus={" + STATUS_PAID + "};memo={};result={" + order
					+ "&success=\"true\"}";
		} else {
			answer = "resultStatus={" + STATUS_UNPAID + "};memo={" + MEMO_UNPAID + "};result={}";
		}
		// sendMessage only queues the message, so a handler on the calling thread runs it once the
		// looper regains control. A null handler fails here.
		handler.sendMessage(handler.obtainMessage(what, answer));
		// Always true: the order is handed over whatever the answer.
		return true;
	}
}
