package com.cyvidor.app.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links a page opens inside the WebView instead of handing them to a browser.
 */
public class MyWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every URL, whatever its scheme, loads inside this view.
		view.loadUrl(url);
		return true;
	}
}
