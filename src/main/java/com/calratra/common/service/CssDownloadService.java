/*
 * Service that controls downloads through DownloadUtil and cannot be bound. While it is alive, a
 * receiver listens for two actions: one pauses all downloads and one starts downloading. Each
 * start command that carries a video id in DOWNLOAD_INFO starts the matching Downloader. The
 * receiver is registered in onCreate and unregistered in onDestroy, so these broadcasts only take
 * effect while the service runs.
 */
package com.calratra.common.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.calratra.common.cs.download.DownloadUtil;
import com.calratra.common.cs.download.Downloader;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.util.logger;

public class CssDownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	public static final String DOWNLOAD_PASUE = "com.calratra.edu.haitian2.action.Download_fdas";
	public static final String DOWNLOAD_START = "com.calratra.edu.haitian2.action.DOWNLOAD_START_fdas";

	public static final String DOWNLOAD_FLAG = "DOWNLOAD_FLAG";
	public static final String DOWNLOAD_INFO = "DOWNLOAD_INFO";

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(DOWNLOAD_PASUE);
		filter.addAction(DOWNLOAD_START);
		// The overload with an exported flag exists from API 33. RECEIVER_NOT_EXPORTED limits
		// delivery to broadcasts sent from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Static, so the last requested id outlives the service instance. Each start command with an
	 * intent overwrites it, even with null when the extra is missing.
	 */
	private static String videoId = "";

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	private BroadcastReceiver receiver =new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(DOWNLOAD_PASUE.equals(intent.getAction())){
				DownloadUtil.getInstance().pauseAll();
			}else if(DOWNLOAD_START.equals(intent.getAction())){
				DownloadUtil.getInstance().startDownload();
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent != null) {
				videoId = intent.getStringExtra(DOWNLOAD_INFO);
				// Ids rejected by StringUtil.isNull are skipped. So are ids for which DownloadUtil
				// has no Downloader.
				if(!StringUtil.isNull(videoId)){
					Downloader download =DownloadUtil.getInstance().getDownloader(videoId);
					if(download!=null){
						download.startDownload();
					}
				}
				
			}
		} catch (Exception e) {
			// Errors are only logged, and the start is still passed on to the framework below.
			logger.e(e);
		}

		// Returns the framework's default restart mode for this start request.
		return super.onStartCommand(intent, flags, startId);
	}

}
