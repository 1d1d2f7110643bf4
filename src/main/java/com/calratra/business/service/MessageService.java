/*
 * Runs a background message poll: onStartCommand sends message 1 to a handler on the creating
 * thread, and that handler posts runnable r to a low-priority worker thread. Each run of r fetches
 * new messages when not logged out and the connection flag is set. It then saves the messages,
 * shows a status-bar notification, broadcasts an update and may open an activity for some message
 * types. Finally r queues message 2 so the cycle repeats every DUE_TIME milliseconds. Media of
 * each fetched message is cached by tasks on a second worker thread, and a one-off download
 * fetches a player plugin apk when it is not installed.
 */
package com.calratra.business.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.calratra.business.activity.EducationMainActivity;
import com.calratra.business.activity.mesg.MessageFromBgActivity;
import com.calratra.common.Constants;
import com.calratra.common.Util;
import com.calratra.common.cs.cache.MyPreference;
import com.calratra.common.cs.database.MessagesResolver;
import com.calratra.common.cs.download.DownloadFile;
import com.calratra.common.cs.http.HttpConstant;
import com.calratra.common.cs.model.IMessage;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageService extends Service {
	public static final String ACTION_RECEIVE_MESSAGE = "com.calratra.edu.action.P_MESSAGE_IDENTIFIER";
	public static final String ACTION_MESG_SANMEI = "com.calratra.edu.common.action.mesg.sanmei";
	public static final String ACTION_UPDATE_UI = "com.calratra.edu.common.action.update.ui";
	private MessagesResolver imess = null;
	private Handler mHandler = null;
	private HandlerThread mHandlerThread = null;
	private Handler mHandlerDownload = null;
	private HandlerThread mHandlerThreadDownload = null;
	private NotificationManager nm = null;
	/**
	 * Delay in milliseconds between the end of one poll and the start of the next.
	 */
	private static final int DUE_TIME = 8000;
	/**
	 * Message 1 starts polling but is ignored while a delayed 2 is already queued, so a repeat
	 * start command does not add a second chain at that point; message 2 hands r to the worker so
	 * network and database work stay off this looper.
	 */
	private Handler handlerMainMesg = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (!hasMessages(2)) {
					sendEmptyMessage(2);
				}
			} else if (msg.what == 2) {
				mHandler.post(r);
			}
		}
	};
	/**
	 * Set before the plugin download starts so later polls skip it, and reset to false when the
	 * download fails so the next poll retries.
	 */
	private boolean isDownloadPlayerPlugin = false;
	private Runnable r = new Runnable() {
		public void run() {
			logger.i("in in in");
			// When logged out or offline the fetch is skipped, but the reschedule at the end still
			// runs, so polling keeps going.
			if (!Constants.IS_LOG_OUT) {
				if (HttpConstant.getIS_CONNECTED()) {
					logger.i("mesg get get get");
					checkM3U8Plugin();
					try {
						List<IMessage> list = Utils.initMessages();
						if (null != list && list.size() > 0) {
							// 保存通知数据
							Map<String, IMessage> tmps = initMsg(list);
							// check if in the no disturb time
							if (Constants.PUSH_FLAG
									&& (!Util.checkIfInNoDisturbTime())) {
								// The notification shows the last message in the list together
								// with the total count, and only when push is on and outside the
								// no-disturb time.
								showNotify(list.get(list.size() - 1),
										list.size());
							}
							// Saved after initMsg, which has already set each message's local
							// content path, so stored records carry that path.
							imess.saveMessages(list);
							notifyNewMsg();
							// The sender-specific activity is started only when the app is not in
							// the foreground.
							if (!Utils.isTopActivity(getBaseContext())) {
								notifySpecialNewMsg(tmps);
							}
						}
					} catch (Exception e) {
						logger.e(e);
					}
				}
			}
			// Reached after exceptions too, since the catch above swallows them.
			handlerMainMesg.sendEmptyMessageDelayed(2, DUE_TIME);
		}
	};

	@Override
	public void onCreate() {
		logger.i("MessageService --> onCreate()");
		imess = new MessagesResolver(this);
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 消息获取
		mHandlerThread = new HandlerThread("myWorkerThread");
		mHandlerThread.setPriority(Thread.MIN_PRIORITY);
		mHandlerThread.start();
		// The thread must be started before getLooper, or no looper would exist yet.
		mHandler = new Handler(mHandlerThread.getLooper());
		// 下载处理
		mHandlerThreadDownload = new HandlerThread("myWorkerThreadDownload");
		mHandlerThreadDownload.setPriority(Thread.MIN_PRIORITY);
		mHandlerThreadDownload.start();
		mHandlerDownload = new Handler(mHandlerThreadDownload.getLooper());
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Drops pending 1 and 2 messages so nothing posts to a quit thread; quit also discards
		// queued download tasks.
		handlerMainMesg.removeCallbacksAndMessages(null);
		mHandlerThread.quit();
		mHandlerThreadDownload.quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		logger.i("MessageService --> onBind()");
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		logger.i("MessageService --> onStart()");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startThread();
		return super.onStartCommand(intent, flags, startId);
	}

	public void startThread() {
		logger.i("MessageService --> onStartCommand()");
		// Each start command clears the logout flag and kicks the poll.
		Constants.IS_LOG_OUT = false;
		handlerMainMesg.sendEmptyMessage(1);
	}

	private void checkM3U8Plugin() {
		if (!isDownloadPlayerPlugin
				&& Constants.CURRENTPLAYPLUGINNAME != null
				&& !Utils.checkApkExist(getBaseContext(),
						Constants.CURRENTPLAYPLUGINNAME)) {
			// Set before the file check, so the early return below also stops further checks while
			// the flag stays true.
			isDownloadPlayerPlugin = true;
			File file = new File("/data/data/com.calratra.edu.haitian2/"
					+ "files/vitamio.apk");
			if (MyPreference.getInstance().getPlayerPlugin() && file.exists()
					&& file.canRead()) {
				logger.e("---player plugin is reading---for install--");
				return;
			} else {
				new Thread() {

					@Override
					public void run() {
						logger.e("不支持，没有安装，没有在下载的情况下启动下载");
						boolean ifSuccess = DownloadFile
								.downLoadPlayerPluginFile(
										"http://v1.download.example/soft/android/vov/"
												+ Constants.CURRENTPLAYPLUGINNAME
												+ ".apk",
										"/data/data/com.calratra.edu.haitian2/"
												+ "files/vitamio.apk");
						// The stored result is read back above to tell a completed download from a
						// partial or stale file.
						MyPreference.getInstance().storePlayerPlugin(ifSuccess);
						if (ifSuccess) {
							isDownloadPlayerPlugin = true;
						} else {
							isDownloadPlayerPlugin = false;
						}
					}
				}.start();
			}
		}
	}

	private Map<String, IMessage> initMsg(List<IMessage> list) {

		Map<String, IMessage> tmps = new HashMap<String, IMessage>();
		// Iterates from last to first, and put overwrites, so for types 5 to 9 each sender keeps
		// its lowest-index message: a sender at indexes 0 and 3 ends up mapped to index 0.
		for (int i = list.size() - 1; i >= 0; i--) {
			// 三美校迅
			IMessage m = list.get(i);
			switch (m.getMessageType()) {
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				tmps.put(m.getSenderId(), m);
				break;
			}
			// 缓存initMsg
			String playUrl = Utils.getPlayUrl(m);
			// The cache extension defaults to .mp4; otherwise it is taken from the last dot of the
			// play URL, so "x/voice.amr" gives ".amr".
			String configStr = ".mp4";
			if (!StringUtil.isNull(playUrl) && playUrl.lastIndexOf(".") != -1) {
				configStr = playUrl.substring(playUrl.lastIndexOf("."));
			}
			String cacheUrl = Utils.getMessageCacheUrl(m, configStr);
			if (!StringUtil.isNull(cacheUrl)) {
				// The local path is set even when no download is queued below.
				m.setLocalContentUrl(Utils.getCompleteCacheFileUrl(cacheUrl));
				if (!StringUtil.isNull(m.getMsgId())
						&& !StringUtil.isNull(playUrl)
						&& !StringUtil.isNull(cacheUrl) && !Constants.IS_LOG_OUT) {
					mHandlerDownload.post(new DownloadRunnable(m, playUrl,
							cacheUrl));
				}
			}
		}
		return tmps;
	}

	private void showNotify(IMessage m, int size) {
		if (null != m) {
			String content = "";
			// Attachment types 1, 2 and 3 get a photo, voice or video label before the text; any
			// other type gets no prefix.
			switch (m.getAttachmentType()) {
			case 1:
				content = getString(R.string.content_photo) + " ";
				break;
			case 2:
				content = getString(R.string.content_yuyin) + " ";
				break;
			case 3:
				content = getString(R.string.content_video) + " ";
				break;
			}
			// The ticker text is the start string, the message count and the end string joined
			// together.
			showCustomizeNotification(R.drawable.logo,
					getString(R.string.content_access_start) + size
							+ getString(R.string.content_access_end),
					getString(R.string.content_new_message), content
							+ Utils.getDecodeText(m.getContent()));
		}
	}

	private void notifyNewMsg() {
		Intent it = new Intent();
		it.putExtra("from", "service");
		// Limiting the broadcast to the app's own package keeps other apps from receiving it.
		it.setPackage("com.calratra.edu.haitian2");
		it.setAction(ACTION_RECEIVE_MESSAGE);
		sendBroadcast(it);
	}

	private class DownloadRunnable implements Runnable {
		private IMessage m = null;
		private String playUrl = null;
		private String cacheUrl = null;

		public DownloadRunnable(IMessage m, String playUrl, String cacheUrl) {
			this.m = m;
			this.playUrl = playUrl;
			this.cacheUrl = cacheUrl;
		}

		public void run() {
			logger.e(Long.valueOf(Thread.currentThread().getId()));
			logger.e("DownloadThread message.getMsgId():" + m.getMsgId()
					+ ", playUrl:" + playUrl + ", cacheUrl=" + cacheUrl);
			logger.e("DownloadThread cacheUrl:" + cacheUrl);
			File file = new File(cacheUrl);
			// An existing cache file is not fetched again; after a successful download the message
			// cache record is updated for the new file.
			if (!file.exists()) {
				boolean ifSuccess = DownloadFile.downLoadFile(playUrl, cacheUrl);
				if (ifSuccess) {
					Utils.changeMessageCacheForService(cacheUrl);
				}
			}
		}
	};

	private void notifySpecialNewMsg(Map<String, IMessage> tmps) {
		if (null == tmps || tmps.size() <= 0) {
			return;
		}
		List<IMessage> temp = new ArrayList<IMessage>();
		temp.addAll(tmps.values());
		try {
			Intent it = new Intent();
			it.setAction(ACTION_MESG_SANMEI);
			it.setClass(getBaseContext(), MessageFromBgActivity.class);
			it.setPackage("com.calratra.edu.haitian2");
			// The map values are copied into an ArrayList, which is Serializable, so the cast
			// holds.
			it.putExtra("sanmeifromservice", (Serializable) temp);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code,
			// and send() starts the activity at once rather than on a tap.
			PendingIntent pt = PendingIntent.getActivity(getBaseContext(),
					R.string.app_name, it, PendingIntent.FLAG_CANCEL_CURRENT);
			pt.send();
		} catch (Exception e) {
			logger.e(e);
		}
	}

	private void showCustomizeNotification(int smallDrawId, String smallText,
			String tittleText, String contentText) {
		// 定制一个通知
		// 随着通知给通知栏上加入一句提示信息
		Notification notification = new Notification(smallDrawId, smallText,
				System.currentTimeMillis());
		// 设定启用声音、闪关、振动等默认效果
		notification.defaults = Notification.DEFAULT_ALL;
		// The notification is removed from the bar once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		RemoteViews remote = new RemoteViews(getPackageName(),
				R.layout.v_notify_layout);
		// 设置图片
		remote.setImageViewResource(R.id.image, R.drawable.logo);
		// 设置标题
		remote.setTextViewText(R.id.title, tittleText);
		// 设置文本
		remote.setTextViewText(R.id.text, contentText);
		// 将视图赋值给notification
		notification.contentView = remote;
		// 设置点击notification回到主页
		Intent it = new Intent();
		it.setClass(this, EducationMainActivity.class);
		it.setAction(Intent.ACTION_VIEW);
		it.putExtra("from", "notify");
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The same id R.string.app_name is used for notify, so each new notification replaces the
		// previous one instead of stacking.
		PendingIntent pt = PendingIntent.getActivity(this, R.string.app_name,
				it, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = pt;
		// 发送通知
		nm.notify(R.string.app_name, notification);
	}
}
