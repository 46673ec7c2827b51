/*
 * Shows a WebView whose URL is not known when the view is created. onCreateView registers this
 * fragment's handler with MessageController and sends it a Message_GetBrowserLinkeMyVacs message.
 * When that message carries a String, the handler loads it and shows the loading dialog, and
 * onPageFinished cancels that dialog.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.interfaces.onPageListerfaces;

@SuppressLint("HandlerLeak")
public class eMyVacs extends Fragment {
	private WebView view;
	private onPageListerfaces listerfaces;
	public void setonPageListerfaces (onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}
	/**
	 * Messages with code Message_GetBrowserLinkeMyVacs carry the URL to load; any other code, or a non-String payload,
	 * is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageController.Message_GetBrowserLinkeMyVacs:
				if (msg.obj instanceof String) {
					String url = msg.obj.toString();
					// The WebView is assigned in onCreateView before the request message is sent,
					// so it is set by the time the message is handled.
					view.loadUrl(url);
					listerfaces.onLoading().show();
				}
				break;
			}
		};
	};
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
		View rootview=inflater.inflate(R.layout.view_emyvacs, container, false);
		// The title is set right after the listener lookup, so a host that neither injects a
		// listener nor implements the interface fails here.
		listerfaces.setViewTitel(getString(R.string.titleeMyVacs));		
		view=(WebView) rootview.findViewById(R.id.WebView1);
		view.setWebViewClient(_webClient);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setDomStorageEnabled(true);
		MessageController.Init(getActivity()).setHandler(handler).obtainMessage(MessageController.Message_GetBrowserLinkeMyVacs).sendToTarget();
		return rootview;
	}
	@Override
	public void onPause() {		
		listerfaces.CallBackPage(2, true);
		super.onPause();
	}
	@Override
	public void onResume() {
		listerfaces.CallBackPage(2, false);
		super.onResume();
	}
	private WebViewClient _webClient=new WebViewClient(){
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView follow each link itself, so navigation stays inside
			// this view.
			return false;
		}
		@Override
		public void onPageFinished(WebView view, String url) {	
			// Cancels the loading dialog that the handler opened when it started the page load.
			listerfaces.onLoading().cancel();
		}

	};

}
