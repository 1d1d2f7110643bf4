package com.calratra.common.dialog;

import android.content.Context;
import android.os.Bundle;

import com.calratra.common.view.CssWebView;
import com.calratra.edu.haitian2.R;

/**
 * Shows a video's lecture page (its htmlUrl) in a web view over the player. The page is loaded
 * through {@link CssWebView#loadUrl(String, String)}, so a copy cached for the same update time
 * is reused.
 */
public class WebViewDialog extends CssDialog {

	/** The page address; nothing is loaded when it is empty. */
	private static final String EXTRA_URL = "extra_url";
	/** The page's update time, which decides whether the cached copy is still good. */
	private static final String EXTRA_UPDATE_TIME = "extra_updateTime";

	private CssWebView webView;

	public WebViewDialog(Context context, Bundle args) {
		// The superclass constructor sets the window size before the content is set here.
		super(context, args);
		setContentView(R.layout.css_webview);
		webView = (CssWebView) findViewById(R.id.webView);
		if (args != null) {
			// A key that is missing gives null for that value.
			webView.loadUrl(args.getString(EXTRA_URL), args.getString(EXTRA_UPDATE_TIME));
		}
	}
}
