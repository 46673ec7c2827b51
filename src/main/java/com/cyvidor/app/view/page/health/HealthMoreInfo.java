/*
 * Displays a remote document inside a WebView by passing its address, taken from the FileLink
 * argument, to the Google Docs embedded viewer. The shared WebViewClient keeps navigation inside
 * the view and ties a Loading dialog to page loads, showing it when each page starts and
 * cancelling it when the page finishes. The Loading instance is created in onCreateView before any
 * load can start the client's callbacks.
 */
package com.cyvidor.app.view.page.health;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.view.dialog.Loading;

public class HealthMoreInfo extends Fragment {
	private WebView webpage;
	private Loading loading;

	private WebViewClient webClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			loading.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loading.show();
		}
	};

	public HealthMoreInfo() {
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_health_more_info,
				container, false);

		loading = new Loading(getActivity());

		webpage = (WebView) rootView.findViewById(R.id.WebView1);
		webpage.setWebChromeClient(new WebChromeClient());
		webpage.setWebViewClient(webClient);
		webpage.getSettings().setJavaScriptEnabled(true);
		webpage.getSettings().setBuiltInZoomControls(true);

		// If there are no arguments or FileLink is empty, nothing is loaded, so the page stays
		// blank and the Loading dialog never appears.
		if (getArguments() != null
				&& !getArguments().getString("FileLink", "").equals("")) {
			webpage.loadUrl("https://docs.google.com/viewer?embedded=true&url="
					+ getArguments().getString("FileLink"));
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			MessageController.Init(getActivity())
					.obtainMessage(MessageController.Message_AppOnResume)
					.sendToTarget();
		}
	}
}
