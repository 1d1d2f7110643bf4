/*
 * A WebView that renders either an HTML fragment or a page at a URL, caching fetched pages as
 * local files named by the URL's hash code. loadUrl(url, updateTime) compares updateTime with the
 * time stored through KeyValueResolver under type 3 and that hash. On a match with an existing
 * file it renders the cached file; otherwise it stores the new time, loads the page from the
 * network and starts a CacheHtml thread that downloads the page into the file. Link clicks are
 * handed to an ACTION_VIEW intent instead of navigating inside the view.
 */
package com.calratra.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.webkit.CacheManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calratra.common.bean.KeyValueBean;
import com.calratra.common.cs.database.KeyValueResolver;
import com.calratra.common.cs.utils.StringUtil;
import com.calratra.common.cs.utils.Utils;
import com.calratra.common.util.DirUtils;
import com.calratra.common.util.logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * 自定义webView
 * 
 * 
 */
public class CssWebView extends WebView {

	/**
	 * Kept for starting activities from link clicks and for deleting the WebView databases.
	 */
	private Context context;
	private KeyValueResolver resolver;

	public CssWebView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		init(context);

	}

	public CssWebView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		resolver = new KeyValueResolver(context);
		WebSettings set = this.getSettings();
		set.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		set.setJavaScriptEnabled(true);
		set.setPluginsEnabled(true);
		set.setBuiltInZoomControls(true);
		set.setAllowFileAccess(true);
		this.setWebViewClient(new MyWebViewClient());

		// 将背景色设置为透明
		setBackgroundColor(Color.TRANSPARENT);
	}

	class MyWebViewClient extends WebViewClient {

		/**
		 * Returning true after starting the intent means the view itself never follows a link;
		 * every link goes to whatever app handles ACTION_VIEW for it.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			context.startActivity(intent);
			return true;
		}
	}

	public void loadDetailDesc(String html_content, String updateTime) {

		try {
			// Text that is not a URL is treated as an HTML fragment: it is prefixed with a UTF-8
			// meta tag and a size-2 font tag and loaded with no base URL; any exception is only
			// logged.
			if (Utils.isUrl(html_content)) {
				loadUrl(html_content, updateTime);
			} else {
				StringBuffer sb = new StringBuffer(
						"<meta http-equiv=content-type content=text/html; charset=UTF-8 /> \n <font size=2>");
				sb.append(html_content);
				this.loadDataWithBaseURL(null, sb.toString(), "text/html",
						"utf-8", null);
			}
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * <p>
	 * 加载h5页面
	 * </p>
	 * 
	 * @param url
	 * @param updateTime
	 */
	public void loadUrl(String url, String updateTime) {
		if (!StringUtil.isNull(url)) {
			// Example: a URL whose hashCode is -12345 is cached as "<htmlPath>-12345.html"; URLs
			// sharing a hash code share both the file and the stored time.
			String localPath = DirUtils.getInstance().getHtmlPath() + url.hashCode() + ".html";
			String time = resolver.queryTimeByKey(3, url.hashCode()+"");
			File temp = new File(localPath);
			// The cached file is used only when both times are non-empty and equal.
			if (!StringUtil.isNull(time) && !StringUtil.isNull(updateTime)
					&& time.equals(updateTime)) {
				if (!StringUtil.isNull(time) && time.equals(updateTime)) {
					if (temp.exists()) {
						String context = getStringFromUrl(localPath);
						logger.e(localPath);
						String baseUrl = url.substring(0, url.indexOf("/",
								url.indexOf("/") + 2) + 1);
						this.loadDataWithBaseURL(baseUrl, context,
								"text/html", "utf-8", null);
					} else {
						// A matching time with no file on disk records the time again, loads live
						// and downloads a fresh copy.
						KeyValueBean bean = new KeyValueBean(url.hashCode()+"", updateTime, 3);
						resolver.save(bean);
						this.loadUrl(url);
						if (!url.contains("file://")) {
							new CacheHtml(url, localPath).start();
						}
					}
				}
			} else {
				// No stored time, no update time or a changed time: the new time is recorded
				// first, then the page loads live and is downloaded again.
				KeyValueBean bean = new KeyValueBean(url.hashCode()+"", updateTime, 3);
				resolver.save(bean);
				this.loadUrl(url);
				if (!url.contains("file://")) {
					new CacheHtml(url, localPath).start();
				}
			}
		}
	}

	/**
	 * 清除WebView缓存
	 *
	 * @param expireDays
	 *            the expire days
	 */
	public int clearCacheFolder(long expireDays) {
		File dir = CacheManager.getCacheFileBaseDir();
		int deletedFiles = 0;
		// Example: expireDays 7 sets the cutoff to now minus 7 × 86,400,000 ms; only files
		// modified before it are deleted.
		long cutoff = System.currentTimeMillis() - expireDays * DateUtils.DAY_IN_MILLIS;
		if (dir != null && dir.isDirectory()) {
			try {
				// Subdirectories are cleared first, so an old directory emptied by the recursion
				// can then be deleted too; a directory that still has files fails to delete and is
				// not counted.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, expireDays);
					}
					if (child.lastModified() < cutoff) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Both WebView databases are deleted on every call, whatever the file age.
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		return deletedFiles;
	}

	/**
	 * Same pass as the public method for one subdirectory, without deleting the databases; returns
	 * the count for that subtree.
	 */
	private int clearCacheFolder(File dir, long expireDays) {
		int deletedFiles = 0;
		long cutoff = System.currentTimeMillis() - expireDays * DateUtils.DAY_IN_MILLIS;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, expireDays);
					}
					if (child.lastModified() < cutoff) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * <p>
	 * 缓存html页面
	 * </p>
	 * 
	 * @param surl
	 * @param strFile
	 */
	private void getStaticPageByBytes(String surl, String strFile) {
		logger.e(surl + ", " + strFile);
		InputStream is = null;
		URL url;// 取得资源对象
		HttpURLConnection connection = null;// http连接.
		FileOutputStream fos = null;
		try {
			// Any earlier copy is deleted first, so the file exists only after a complete
			// successful download.
			File temp = new File(strFile);
			if (temp.exists()) {
				logger.e("file delete"+temp.getAbsolutePath());
				temp.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		File file = new File(strFile);

		try {
			// 打开网络连接
			url = new URL(surl);
			connection = (HttpURLConnection) url.openConnection();
			// 判断网络连接
			int code = connection.getResponseCode();
			// Only an HTTP 200 response writes the file; any other code leaves no file, so the
			// next loadUrl with a matching time loads live again.
			if (HttpURLConnection.HTTP_OK == code) {
				connection.connect();
				is = connection.getInputStream();
				fos = new FileOutputStream(file);

				int i;
				while ((i = is.read()) != -1) {
					fos.write(i);
				}

				is.close();
				fos.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// On a read or write error the partial file is closed and deleted, so a truncated page
			// is never served from the cache.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			file.delete();
		} finally {
			if (connection != null)
				connection.disconnect();// 将Http连接关闭掉
		}
	}

	/**
	 * Returns the file's lines joined with '\n'; a missing file returns an empty string and a read
	 * error returns whatever was read before it.
	 */
	private String getStringFromUrl(String localPath) {
		StringBuffer result = new StringBuffer();
		BufferedReader br = null;
		try {
			File temp = new File(localPath);
			if (temp.exists()) {
				br = new BufferedReader(new FileReader(temp));
				String s = null;
				while ((s = br.readLine()) != null) {
					result.append(s).append('\n');
				}
			}
		} catch (Exception e) {
			logger.e(e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					logger.e(e);
				}
			}
		}
		return result.toString();
	}
	
	public void delect(String url) {
		// Removing the stored time makes the next loadUrl for this URL treat the page as changed
		// and download it again.
		resolver.deleteBeanByKey(3, url.hashCode()+"");
	}
	
	/**
	 * <p>
	 * html页面跟新缓存
	 * </p>
	 * 
	 */
	class CacheHtml extends Thread {

		private String url;
		private String localPath;

		public CacheHtml(String url, String localPath) {
			this.url = url;
			this.localPath = localPath;
		}

		@Override
		public void run() {
			logger.e("start=======>" + url);
			getStaticPageByBytes(url, localPath);
			logger.e("end=========>" + url + "  localPath" + localPath);
		}

	}
}
