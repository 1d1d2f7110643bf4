/*
 * Service that keeps paid orders and offline chat messages in step with the server. Broadcasts for
 * single and cart payments turn a PayInfo into a sync request. Success marks the order synced;
 * failure or no answer sends the same request again after 5 seconds. A handler loop rescans
 * unsynced paid orders every DELAY_TIME. Network changes pause downloads when offline. When
 * online, they start the download service and resend offline messages, tracking them in sendingMsg
 * so a finished FTP upload can be matched to its message.
 */
package com.calratra.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.calratra.business.activity.plan.RemindReceiver;
import com.calratra.common.CalratraApplication;
import com.calratra.common.activity.other.UIUtils;
import com.calratra.common.bean.FtpBean;
import com.calratra.common.bean.OtherHttpBean;
import com.calratra.common.cs.database.MessagesResolver;
import com.calratra.common.cs.database.PayInfoResolver;
import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.cs.http.HttpConstant;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.model.PayInfo;
import com.calratra.common.cs.utils.JsonUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.exception.CssException;
import com.calratra.common.util.logger;
import com.calratra.common.view.CssUploadProgressView;
import com.calratra.edu.haitian2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付相关服务 
 */
public class CssPayService extends CssNetService {
	private static final int DELAY_M = 10;
	/**
	 * 60 * 1000 * 10 = 600000 ms, so the rescan runs every ten minutes.
	 */
	private static final long DELAY_TIME = 60 * 1000 * DELAY_M;
	/**
	 * Stored as the bean's unique type so onOtherHttpOver knows which map key holds the order id.
	 */
	public static final int UNIQUE_TYEP_SINGLE_PAY= 1;
	public static final int UNIQUE_TYEP_CART_PAY= 2;
	private PayInfoResolver resolver = null;
	private MessagesResolver messageResolver = null;
	NetStateChangeReceiver netStateReceiver = null;
	//用户点击及可以发送的消息
	private final List<IMessage> sendingMsg =new ArrayList<IMessage>();
	private RemindReceiver remindReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		resolver = new PayInfoResolver(this);
		messageResolver =new MessagesResolver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_TO_SERVER_PAY");
		filter.addAction("BROADCAST_TO_SERVER_CART");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		netStateReceiver = new NetStateChangeReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(netStateReceiver, intentFilter);
		
		// Starts the rescan loop. Message 2 schedules message 1 after DELAY_TIME, and message 1
		// runs the scan and sends message 2 again.
		handler.sendEmptyMessage(2);
		
		remindReceiver = new RemindReceiver(this);
		
		IntentFilter remindFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		registerReceiver(remindReceiver, remindFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing codes 1 and 2 ends the rescan loop before the receivers are unregistered.
		handler.removeMessages(1);
		handler.removeMessages(2);
		unregisterReceiver(receiver);
		unregisterReceiver(netStateReceiver);
		
		unregisterReceiver(remindReceiver);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onOtherHttpOver(OtherHttpBean mesg, Object result) {
		super.onOtherHttpOver(mesg, result);
		JSONObject resultObj = (JSONObject) result;
		int flag = mesg.getUniqueType();
		String orderId = null;
		// The order id key depends on the type: "orderId" for a single payment, "orderid" for a
		// cart, matching the maps built in syncPayInfo and syncCartOrderInfo.
		if(flag==UNIQUE_TYEP_SINGLE_PAY){
			orderId=(String) mesg.getHttpDatas().get("orderId");
		}else if(flag==UNIQUE_TYEP_CART_PAY){
			orderId=(String) mesg.getHttpDatas().get("orderid");
		}
		int uniqueType=mesg.getUniqueType();
		if (resultObj != null) {
			// Only result 1 counts as success. Any other value, or a null result, sends the same
			// bean again.
			int status = JsonUtil.getInt(resultObj, "result");
			if (1== status) {
				if(uniqueType==UNIQUE_TYEP_SINGLE_PAY||uniqueType==UNIQUE_TYEP_CART_PAY){
					// Setting the sync flag to "1" takes the order out of the scan, which only
					// selects sync flag "2".
					resolver.updateSyncFlag(orderId, "1");
					Utils.showToast(this, R.string.cart_sync_success,false);
				}
			} else {
				//失败了，5秒后重新发送。
				restart(mesg);
			}
		} else {
			restart(mesg);
		}
	}

	private void restart(final OtherHttpBean mesg) {
		// Sleeps on its own thread, then hands the bean to the handler as message 3, and the
		// handler resends it with setOtherHttp. Each failure schedules another attempt.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					logger.e(e);
				}
				logger.e("--------restart sync request----------------");
				handler.sendMessage(handler.obtainMessage(3, mesg));
			}
		}.start();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("BROADCAST_TO_SERVER_PAY")) {
				PayInfo payInfo = (PayInfo) intent
						.getSerializableExtra("BROADCAST_TO_PAYINFO_EXTRA");
				syncPayInfo(payInfo);
			}else if(action.equals("BROADCAST_TO_SERVER_CART")){
				PayInfo payInfo = (PayInfo) intent
						.getSerializableExtra("BROADCAST_TO_PAYINFO_EXTRA");
				syncCartOrderInfo(payInfo);
			}
		}

	};

	public void syncPayInfo(PayInfo payInfo) {
		logger.i("syncPayInfo()");
		OtherHttpBean httpBean = new OtherHttpBean();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", payInfo.getOrderId());
		map.put("orderStatus", "1");
		map.put("orderChannel", payInfo.getOrderChannel());
		map.put("orderTime", payInfo.getUpdatetime());
		// The type is flipped: a PayInfo type of 1 is sent as 2, and any other type as 1.
		map.put("type", payInfo.getType()== 1? 2: 1);
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("SYNC_PAY_INFO_EDU");
		httpBean.setUniqueType(UNIQUE_TYEP_SINGLE_PAY);
		setOtherHttp(httpBean);
	}
	public void syncCartOrderInfo(PayInfo payInfo) {
		logger.i("syncCartOrderInfo()");
		OtherHttpBean httpBean = new OtherHttpBean();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderid", payInfo.getOrderId());
		map.put("status", "1");
		map.put("udpatetime", payInfo.getUpdatetime());
		httpBean.setHttpDatas(map);
		httpBean.setShowDialog(false);
		httpBean.setRequestServerApi("SYNC_USER_ORDER");
		httpBean.setUniqueType(UNIQUE_TYEP_CART_PAY);
		setOtherHttp(httpBean);
		
	}

	/**
	 * 已连接
	 */
	private void doConnect() {
		// 检测下载服务是否开启
		if (!Utils.getServiceIsStart(CalratraApplication.getInstance(),
				CssDownloadService.class.getName())) {
			// The download service is started only when it is not already running. Downloads
			// resume either way.
			startService(new Intent(CssPayService.this,
					CssDownloadService.class));
		}
		DownloadUtil.getInstance().startDownload();
		//重新发送离线消息
		new Thread(){
			public void run() {
				List<IMessage> offlineMsgs = messageResolver.queryOfflineMessages();
				logger.e("======>offlineMsgs msg:"+offlineMsgs);
				// Cleared first so the list holds only the messages from this resend pass.
				sendingMsg.clear();
				for (int i = 0; i < offlineMsgs.size(); i++) {
					IMessage msg = offlineMsgs.get(i);
					sendOnlineMsg(msg);
					try {
						Thread.sleep(800);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					logger.e("======>sending msg:"+msg);
				}
			};
		}.start();
	}

	/**
	 * 未连接
	 */
	private void doUnConnect() {
		// Global connection state is set to offline with network type "0" before downloads pause.
		HttpConstant.setIS_CONNECTED(false);
		HttpConstant.setNET_TYPE("0");
		DownloadUtil.getInstance().pauseAll();
	}

	public class NetStateChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every connectivity change is broadcast again as NETWORKCHANGE before it is handled
			// here.
			Intent mIntent = new Intent(CalratraApplication.NETWORKCHANGE);
			sendBroadcast(mIntent);
			// A network info value of "0" means offline. Any other value counts as connected.
			if("0".equals(UIUtils.getNetworkInfo())){
				// 未连接
				doUnConnect();
			}else{
				// 连接
				doConnect();
			}
		}
	}
	/**
	 * 同步尚未通知服务器的已支付订单，每10分钟执行一次。
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			try {
				// Selects orders with sync flag "2" and order status "2". Each one gets its own
				// sync request, and each reply goes through onOtherHttpOver.
				List<PayInfo> waitSyncList = resolver.queryPayInfoBySyncFlagAndOrderStatus("2", "2");
				if (null != waitSyncList && 0 != waitSyncList.size()) {
					logger.d("waitSyncList.size="+waitSyncList.size());
					for (PayInfo payInfo : waitSyncList) {
						syncPayInfo(payInfo);
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}
	};
	public static final String UPDATE_UI = "com.calratra.edu.action.mesg.UPDATE_UI";
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// post runs the scan on this handler's thread after the current message is
				// handled.
				handler.post(run);
				sendEmptyMessage(2);
			} else if (msg.what == 2) {
				sendEmptyMessageDelayed(1, DELAY_TIME);
			} else if (msg.what == 3) {
				setOtherHttp((OtherHttpBean) msg.obj);
			}
		}
	};

	public void sendOnlineMsg(IMessage mesg) {
		sendingMsg.add(mesg);
		String position = mesg.getMsgId();
		// Attachment types 0 and 4 go straight to sendMessage. Any other type first uploads the
		// local file over FTP, and onUploadToFTPOver sends the message afterwards.
		if (mesg.getAttachmentType() != 0 && mesg.getAttachmentType() != 4) {
			try {
				// Registers upload progress for the message list row keyed by message id. If it
				// throws CssException, no upload starts and the message stays in sendingMsg.
				CssUploadProgressView.addFtpUploadTask(R.id.message_listview,
						position);
				FtpBean fb = new FtpBean(mesg.getLocalContentUrl(),
						mesg.getAttachmentPic());
				fb.setListViewId(R.id.message_listview);
				fb.setAdapterPosition(position);
				fb.setTempMsgId(mesg.getMsgId());
				fb.setShowDialog(false);
				uploadToFTP(fb);
			} catch (CssException e) {
				logger.e(e);
			}
		} else {
			sendMessage(mesg);
		}
	}

	@Override
	public void onSendMessageOver(IMessage mesg, Object obj) {
		logger.e("======>msg send over:"+mesg);
		try {
			// Removes only the first entry with a matching id. The loop breaks right after the
			// removal, so the iterator is not used after the list changes.
			for (IMessage item : sendingMsg) {
				if (mesg.getMsgId().equals(item.getMsgId())) {
					sendingMsg.remove(item);
					break;
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		
		JSONObject json = (JSONObject) obj;
		// On result 1, the stored message gets offline flag 1 and a UPDATE_UI broadcast, limited
		// to this app's package, tells the message screen to refresh.
		if (json != null && 1 == JsonUtil.getInt(json, "result")) {
			logger.i("result is success!");
			messageResolver.updateOfflineFlags(mesg.getId(), 1);
			Intent intent = new Intent(UPDATE_UI);
			intent.setPackage("com.calratra.edu.haitian2");
			sendBroadcast(intent);
		}

	}
	
	@Override
	public void onUploadToFTPOver(FtpBean ftp, Object flag) {
		IMessage mesg = null;
		try {
			// Finds the pending message by the temp id set in sendOnlineMsg. The upload result in
			// flag is not looked at, and sendMessage is called either way.
			for (IMessage item : sendingMsg) {
				if (ftp.getTempMsgId().equals(item.getMsgId())) {
					mesg = item;
					break;
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		sendMessage(mesg);
	}
}
