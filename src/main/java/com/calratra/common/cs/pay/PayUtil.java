/*
 * Runs one Alipay purchase for an Activity and reports the outcome. payAlix stores the order and
 * its options and starts payment through PayInfoUtils with alixHandler as the result target.
 * alixHandler verifies the signed result and treats status 9000 as paid. When the start had
 * succeeded and syncing is on, it saves the order in a background thread, then calls the listener
 * and records a statistics event. After a save succeeds, that thread posts to handler, which
 * broadcasts the saved PayInfo. The handlers are created without a Looper, so the object must be
 * built on a thread that has one.
 */
package com.calratra.common.cs.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.cs.alipay.BaseHelper;
import com.calratra.common.cs.alipay.ResultChecker;
import com.calratra.common.cs.database.PayInfoResolver;
import com.calratra.common.cs.model.PayInfo;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.util.StatisticUtil;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

public class PayUtil{
	/**
	 * Callback for the final outcome of one payment attempt. It is called from alixHandler after
	 * each result message.
	 */
	public interface OnOrderStatus {
		/**
		 * 购买成功
		 * */
		public void onOrderSuccess(PayInfo payInfo);
		/**
		 * 购买失败
		 * */
		public void onOrderFail(PayInfo payInfo);
	}
	
	private Activity activity;
	private boolean isAlix;
	private PayInfo payInfo;
	private boolean resultByAliPay;
	private boolean isBuy;
	private OnOrderStatus onOrderEnd;
	private String orderTime = null;
	private PayInfoResolver resolver = null;
	/**
	 * Syncing to the server is on unless payAlix is called with false.
	 */
	private boolean sycServer = true;
	
	public PayUtil(Activity ac) {
		this.activity = ac;
		resolver = new PayInfoResolver(activity.getBaseContext());
	}
	
	public void setOnOrderEnd(OnOrderStatus onOrderEnd) {
		this.onOrderEnd = onOrderEnd;
	}

	public void payAlix(PayInfo payInfo,boolean isAlix,boolean sycServer){
		this.sycServer = sycServer;
		this.isAlix = isAlix;
		this.payInfo = payInfo;
		// Stays false when the client is missing, the partner or seller settings are empty, or
		// starting the payment failed. A later 9000 result then does not mark the order as bought.
		resultByAliPay = PayInfoUtils.payAlix(activity,payInfo,alixHandler);
	}
	
	private Handler alixHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			try {
				String strRet = (String) msg.obj;
				logger.e(strRet);
				switch (msg.what) {
				case 1:
				{
					// 处理交易结果
					try {
						String memo = "memo=";
						int imemoStart = strRet.indexOf("memo=");
						imemoStart += memo.length();
						int imemoEnd = strRet.indexOf(";result=");
						// The +1 and -1 drop one character on each side of the memo value. For
						// example, "memo={ok};result=" gives "ok".
						memo = strRet.substring(imemoStart+1, imemoEnd-1);
						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							logger.e("---ResultChecker.RESULT_CHECK_SIGN_FAILED----error");
						}

						// 验签成功。验签成功后再判断交易状态码
						else {
							// 状态码为9000则代表支付成功
							if ("9000".equals(resultChecker.getStatusCode())) {
								orderTime = UIUtils.getCurrentTimeToString();
								// Success needs both a verified 9000 status and a successful start
								// of the payment.
								if(resultByAliPay) {
									logger.i("pay money from kq result state:"+resultByAliPay);
									if(sycServer){
										logger.e("----------------SYNC server ----------------");
										syncPayInfo();
									}
									isBuy = true;
								}
							} else {
								// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
								if(StringUtil.isNull(memo)){
									memo = activity.getString(R.string.alipay_error);
								}
								BaseHelper.showDialog(activity,
										activity.getString(R.string.alipay_sign), memo,
										R.drawable.infoicon);
							}
						}
							
						// The callback and the statistics event run in both the success and
						// failure cases, so every handled result gets exactly one of the two.
						try{
							if(isBuy) {
								if(onOrderEnd != null){
									onOrderEnd.onOrderSuccess(payInfo);
								}
								StatisticUtil.orderEvent(activity, payInfo.getOrderId(),payInfo.getProductName(), "success");
							}else {
								if(onOrderEnd != null){
									onOrderEnd.onOrderFail(payInfo);
								}
								StatisticUtil.orderEvent(activity, payInfo.getOrderId(),payInfo.getProductName(), "fail");
							}
						}catch(Exception e){
							logger.e(e);
						}
					} catch (Exception e) {
						logger.e(e);
					}
				}
					break;

				}

			} catch (Exception e) {
				logger.e(e);
			}
		}

	};
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Code 1 comes from syncPayInfo after a save and is sent on as a broadcast. Code 2
			// starts the payment again for the PayInfo in the message.
			if(msg.what == 1){
				PayInfo payInfo = (PayInfo)msg.obj;
				Intent intent = new Intent("BROADCAST_TO_SERVER_PAY");
				intent.putExtra("BROADCAST_TO_PAYINFO_EXTRA", payInfo);
				activity.sendBroadcast(intent);
			}else if(msg.what == 2 ){
				PayInfo payInfo = (PayInfo)msg.obj;
				resultByAliPay = PayInfoUtils.payAlix(activity, payInfo,alixHandler);
			}
		}
	};
	
	private void syncPayInfo() {
		
		new Thread(){
			public void run() {
				// Marks the order as paid. Channel "2" is for Alipay and "1" for the other case.
				// The update time falls back to now when orderTime is empty.
				payInfo.setOrderStatus("1");
				if(isAlix)
					payInfo.setOrderChannel("2");
				else
					payInfo.setOrderChannel("1");
				payInfo.setSyncFlag("2");
				payInfo.setOrderDate(orderTime);
				payInfo.setCreateTime(UIUtils.getCurrentTimeToString());
				payInfo.setUpdatetime(StringUtil.isNull(orderTime)?UIUtils.getCurrentTimeToString():orderTime);
				// Tries the save at most 10 times, with about 1 s between failed tries. After the
				// tenth failure the thread returns, and no broadcast is sent.
				int cnt=0;
				// 保存失败时每秒重试，最多10次
				while(true){
					logger.d("syncPayInfo Thread cnt:"+cnt);
					cnt++;
					if(cnt>10){
						return;
					}
					if(savePayInfo(payInfo)){
						break;
					}else{
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}
				logger.d("save payInfo success!");
				handler.sendMessage(handler.obtainMessage(1, payInfo));
			};
		}.start();
	}
	
	private boolean savePayInfo(PayInfo pay) {
		// A null Uri from the resolver means the insert failed, which makes the retry loop try
		// again.
		Uri id = resolver.savePayInfo(pay);
		logger.d("save payinfo id:"+id);
		return id!=null;
	}
}
