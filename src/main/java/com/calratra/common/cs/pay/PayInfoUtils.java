/*
 * Starts an Alipay payment for a PayInfo. It checks that the Alipay client is present and the
 * partner and seller settings are set, then builds a quoted key=value order string. It signs that
 * string with RSA, appends the URL-encoded signature and the sign type, and passes the result to
 * MobileSecurePayer. The caller's Handler gets the pay result as message what 1. The private
 * mHandler shows how such a result string is parsed and its signature checked.
 */
package com.calratra.common.cs.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.calratra.common.cs.alipay.MobileSecurePayHelper;
import com.calratra.common.cs.alipay.MobileSecurePayer;
import com.calratra.common.cs.alipay.PartnerConfig;
import com.calratra.common.cs.alipay.ResultChecker;
import com.calratra.common.cs.alipay.Rsa;
import com.calratra.common.cs.model.PayInfo;

import java.net.URLEncoder;

public class PayInfoUtils {

	/**
	 * 调用alipay
	 */
	public static boolean payAlix(Context context, PayInfo payInfo,Handler handler) {

		boolean isAlipayExist = false;
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
		// If no Alipay client is detected, the method returns false without a message and nothing
		// is signed.
		isAlipayExist = mspHelper.detectMobile_sp();

		if (isAlipayExist == false) {
			return false;
		}

		// An empty or null partner or seller would give an order the payment client cannot use, so
		// the method stops early with a toast.
		if (!PayInfoUtils.checkInfo()) {
			Toast.makeText(context, "密钥错误", Toast.LENGTH_SHORT).show();
			return false;
		}

		try {
			String orderInfo = PayInfoUtils.getOrderInfo(payInfo);

			// 对订单做RSA 签名
			String signType = PayInfoUtils.getSignType();
			// The signature covers exactly the orderInfo text, so the order string must not change
			// after this point except for the appended sign fields.
			String strsign = PayInfoUtils.sign(signType, orderInfo);

			// 仅需对sign 做URL编码
			strsign = URLEncoder.encode(strsign);

			// 完整的符合支付宝参数规范的订单信息
			final String info = orderInfo + "&sign=\"" + strsign + "\"&"
					+ PayInfoUtils.getSignType();

			// 启动线程进行支付
			MobileSecurePayer msp = new MobileSecurePayer();
			// The context is cast to Activity, so a non-Activity context throws here and ends in
			// the catch block, which returns false. The constant 1 is the message code the result
			// handler checks for.
			boolean bRet = msp.pay(info, handler, 1, (Activity)context);

			return bRet;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 处理alipay返回结果
	 */
	private  Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			try {

				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1:
				{
					// 处理交易结果
					try {
						String memo = "memo=";
						// Takes the text between "memo=" and ";result=". If either marker is
						// missing, indexOf gives -1 and substring throws, which the catch below
						// only logs.
						int imemoStart = strRet.indexOf("memo=");
						imemoStart += memo.length();
						int imemoEnd = strRet.indexOf(";result=");
						memo = strRet.substring(imemoStart, imemoEnd);

						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(strRet);
						resultChecker.checkSign();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				
				}

				// The base Handler.handleMessage runs for every message, whatever its code.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * check the necessary info needed by alipay.
	 * 
	 * @return
	 */
	private static boolean checkInfo() {
		// A seller or partner counts as missing when it is null or has length 0. Any non-empty
		// value passes.
		String partner = PartnerConfig.getInstance().getPARTNER();
		String seller = PartnerConfig.getInstance().getSELLER();
		if (partner == null || partner.length() <= 0) {
			return false;
		}
		if (seller == null || seller.length() <= 0) {
			return false;
		}

		return true;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private static String getOrderInfo(PayInfo payInfo) {
		// Builds key="value" pairs joined by '&', in a fixed order: partner, seller, out_trade_no,
		// subject, body, total_fee, notify_url. For example, order 7 with price 1.00 gives
		// ...&out_trade_no="7"&...&total_fee="1.00"&... The values are inserted without escaping,
		// so a quote or '&' inside a product name goes into the string unchanged.
		String strOrderInfo = "partner=" + "\"";
		strOrderInfo += PartnerConfig.getInstance().getPARTNER();
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"";
		strOrderInfo += PartnerConfig.getInstance().getSELLER();
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"";
		strOrderInfo += payInfo.getOrderId();
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"";
		strOrderInfo += payInfo.getProductName();
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"";
		strOrderInfo += payInfo.getProductContent();
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"";
		strOrderInfo += payInfo.getPrice();
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\"";// 它是一个网址
		strOrderInfo += "http://api1.payservice.example/api/pay_alipay/AliSecurity/notify_url.php";
		strOrderInfo += "\"";

		return strOrderInfo;
	}

	/**
	 * get the signature. 获取签名
	 * 
	 */
	private static String sign(String signType, String content) {
		// Only the content and the RSA private key from PartnerConfig are passed to Rsa.sign.
		return Rsa.sign(content, PartnerConfig.getInstance().getRSA_PRIVATE());
	}
}
