/*
 * Shows a web page inside a fragment: the "UrlLink" argument is loaded into a WebView with
 * JavaScript and DOM storage on, and the "Title" argument goes to the page listener as the view
 * title. A Loading dialog is shown as the load starts and is closed when the WebView client
 * reports the page finished.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvidor.app.R;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.dialog.Loading;

/**
 * Shows the page of the "UrlLink" argument in a WebView, titled with the "Title" argument.
 */
public class ShowWebView extends Fragment {

	private onPageListerfaces listerfaces;
	private Loading loading;

	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A listener set through the setter is kept; otherwise the host activity is used if it
		// implements the interface.
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
		View rootView = inflater.inflate(R.layout.view_webview, container, false);
		loading = new Loading(getActivity());
		WebView view = (WebView) rootView.findViewById(R.id.WebView1);
		view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loading.cancel();
			}
		});
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setDomStorageEnabled(true);
		// Without arguments nothing is loaded and the loading dialog is never shown.
		if (getArguments() != null) {
			listerfaces.setViewTitel(getArguments().getString("Title", ""));
			view.loadUrl(getArguments().getString("UrlLink"));
			loading.show();
		}
		return rootView;
	}
}
