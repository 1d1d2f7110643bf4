/*
 * Downloads an update package from a URL into a local file on whatever thread runs this Runnable,
 * and reports to an optional UI Handler. Messages use the three TASK_NOTIFY codes as `what`:
 * progress text while bytes arrive, a finished text, then the downloaded File (or null) after a
 * 300 ms delay. Every exception becomes a connection-error message with a null payload. Call
 * setUiHandler before run; without a handler the download still happens but nothing is reported.
 */
package com.calratra.common.cs.update;

import android.os.Handler;

import com.calratra.common.CalratraApplication;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;
import com.calratra.edu.haitian2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

/**
 * 更新异步操作：下载最新版
 * 
 */
public class UpdateTask implements Runnable {
	public static final int TASK_NOTIFY_DATA_RESPONSE = 0x01;
	public static final int TASK_NOTIFY_TASK_CONNECTION_ERROR = 0x02;
	public static final int TASK_NOTIFY_TASK_PUBLIC_PROGRESS = 0x03;

	/**
	 * Total size in kilobytes as text, e.g. "2441kb", set once the connection reports a content
	 * length and reused by every progress message.
	 */
	private String url = "";
	private String apkPath = "";
	private String apkDownloadProcess = ""; // 下载进度
	private String fileLength = "";
	/**
	 * Content length reported by the connection; -1 when the server gives none, in which case no
	 * progress message is ever sent.
	 */
	private long totalLength = 0;

	private Handler uiHandler = null;

	public UpdateTask(String url, String apkPath) {
		this.url = url;
		this.apkPath = apkPath;
	}

	public void setUiHandler(Handler uiHandler) {
		this.uiHandler = uiHandler;
	}

	/**
	 * Posts a message whose `what` is the notify code and whose `obj` is the payload; a missing
	 * handler makes this a silent no-op.
	 */
	public void notifyUI(int notify, Object object) {
		if (uiHandler != null) {
			uiHandler.sendMessage(uiHandler.obtainMessage(notify, object));
		}
	}

	/**
	 * The 300 ms delay lets the earlier finished-text message reach the handler before the result
	 * message.
	 */
	public void notifyUIDelay(int notify, Object object) {
		if (uiHandler != null) {
			uiHandler.sendMessageDelayed(
					uiHandler.obtainMessage(notify, object), 300);
		}
	}

	@Override
	public void run() {
		downloadApk();
	}

	private void downloadApk() {
		File file;
		// Clears the path DirUtils reports for updates before writing; the file written below is
		// apkPath, which may or may not be that path.
		Utils.deleteFile(DirUtils.getInstance().getAPKUpdatePath());
		URLConnection conn = null;
		InputStream inputStream = null;
		FileOutputStream apkOut = null;

		long temLen = 0;
		int dataSizeRead;
		try {
			file = new File(apkPath);
			file.createNewFile();
			apkOut = new FileOutputStream(file);
			URL url = new URL(this.url);
			conn = url.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.connect();
			totalLength = conn.getContentLength();
			// Integer division: 2,500,000 bytes gives "2441kb", and an unknown length of -1 gives
			// "0kb".
			fileLength = totalLength / 1024 + "kb";

			logger.e("apk length : " + fileLength);
			inputStream = conn.getInputStream();
			if (null != inputStream) {
				byte[] byteData = new byte[1024];
				while ((dataSizeRead = inputStream.read(byteData)) != -1) {
					apkOut.write(byteData, 0, dataSizeRead);
					apkOut.flush();
					temLen += dataSizeRead;
					// Progress is sent only before the last bytes arrive, so the final amount
					// never appears; the finished text that follows replaces it.
					if (temLen < totalLength) {
						publishProgress(temLen);
					}
				}
				notifyUI(TASK_NOTIFY_TASK_PUBLIC_PROGRESS,
						CalratraApplication.getTextString(R.string.update_finished));
				notifyUIDelay(TASK_NOTIFY_DATA_RESPONSE, file);
			} else {
				notifyUIDelay(TASK_NOTIFY_DATA_RESPONSE, null);
			}
		} catch (HttpResponseException e) {
			logger.e(e);
			notifyUI(TASK_NOTIFY_TASK_CONNECTION_ERROR, null);
		} catch (ClientProtocolException e) {
			logger.e(e);
			notifyUI(TASK_NOTIFY_TASK_CONNECTION_ERROR, null);
		} catch (IOException e) {
			logger.e(e);
			notifyUI(TASK_NOTIFY_TASK_CONNECTION_ERROR, null);
		} catch (Exception e) {
			logger.e(e);
			notifyUI(TASK_NOTIFY_TASK_CONNECTION_ERROR, null);
		} finally {
			try {
				if (null != apkOut) {
					apkOut.close();
				}
				if (null != inputStream) {
					inputStream.close();
				}
			} catch (IOException e) {
				logger.e(e);
			}
		}
	}

	/**
	 * For 1,048,576 bytes read of a 2,500,000-byte file the text is "1024 / 2441kb", sent under
	 * the same code as the finished text.
	 */
	private void publishProgress(long totalLen) {
		if (uiHandler != null) {
			String proc = (totalLen / 1024) + "";
			apkDownloadProcess = proc + " / " + fileLength;
			notifyUI(TASK_NOTIFY_TASK_PUBLIC_PROGRESS, apkDownloadProcess);
		}
	}
}
