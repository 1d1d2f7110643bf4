/*
 * Shows a web page inside a WebView, taking the URL from the "extra_key" intent extra and setting
 * the title bar to the help string. A progress bar follows each page load, and links load inside
 * the same view. The back key steps back through the view's history before it falls through to the
 * activity's default handling.
 */
package com.calratra.common.activity.webview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calratra.common.activity.CssTabActivity;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

public class WebViewActivity extends CssTabActivity {

	WebView webview;

	@Override
	public int getLayout() {
		return R.layout.l_webview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("extra_key");
		webview = (WebView) this.findViewById(R.id.webView);
		webview.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the load is complete and the bar is hidden. Any lower value updates and
				// re-shows the bar, so a later navigation brings it back.
				if (newProgress == 100) {
					findViewById(R.id.word_progress_bar).setVisibility(View.GONE);
				} else {
					((ProgressBar)findViewById(R.id.word_progress_bar)).setProgress(newProgress);
					findViewById(R.id.word_progress_bar).setVisibility(View.VISIBLE);
				}
			};
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings set = webview.getSettings();

		 set.setJavaScriptEnabled(true);
		 set.setPluginsEnabled(true);
		 set.setBuiltInZoomControls(true); // 设置出现缩放工具
		 set.setAllowFileAccess(true);// 设置可以访问文件
		 webview.loadUrl(url);

	}

	@Override
	public void initTilteBar(ActionBar bar) {
		super.initTilteBar(bar);
		bar.setTitle(R.string.help);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean g = false;
		// Back is consumed only while the WebView has history to return to; otherwise the key goes
		// to the superclass handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		g = super.onKeyDown(keyCode, event);
		return g;
	}
}
