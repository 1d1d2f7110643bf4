/*
 * Shows a help web page in a WebView, with a progress bar that follows page loading and hides once
 * loading reaches 100. onCreate configures the WebView with JavaScript, plugins, zoom controls and
 * file access, then loads a fixed help address. The back key steps back through the WebView
 * history before it falls back to normal activity handling.
 */
package com.calratra.common.activity.setup;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calratra.common.activity.CssBaseActivity;
import com.calratra.common.view.actionbar.ActionBar;
import com.calratra.edu.haitian2.R;

/**
 * [帮助中心]
 */
public class HelpActivity extends CssBaseActivity{

	WebView webview;
	
	/* (non-Javadoc)
	 * @see com.calratra.common.activity.CssActivity#getLayout()
	 */
	@Override
	public int getLayout() {
		return R.layout.l_setup_help;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview = (WebView)findViewById(R.id.webView);
		webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100, so the bar is hidden only when a page has fully
                // loaded and shown again while a new page loads.
                if(progress == 100){
                	findViewById(R.id.word_progress_bar).setVisibility(View.GONE);
                }else{
                	findViewById(R.id.word_progress_bar).setVisibility(View.VISIBLE);
                }
                ((ProgressBar)findViewById(R.id.word_progress_bar)).setProgress(progress);
            }
		});
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to an external browser.
		WebViewClient viewClient = new WebViewClient();
		webview.setWebViewClient(viewClient);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		//zoom setting
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(true);
		String url = "http://www.learnsite.example/video/bangzhuzhongxin/";
		webview.loadUrl(url);
	}

	/* (non-Javadoc)
	 * @see com.calratra.common.activity.CssBaseActivity#initTilteBar(com.calratra.common.view.actionbar.ActionBar)
	 */
	@Override
	public void initTilteBar(ActionBar actionBar) {
		super.initTilteBar(actionBar);
		actionBar.setTitle(R.string.help);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key only while the WebView has history; on the first page it goes to
		// the superclass, which normally leaves the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()){  
            webview.goBack();  
            return true;  
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

}
