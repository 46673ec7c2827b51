/*
 * Plays a video link by loading it into a JavaScript-enabled WebView with a Chrome client, behind
 * a loading dialog. onCreate reads the link extra and starts a thread whose run posts codes to the
 * handler. Code 1 loads the link, code 2 finishes when no link was given, and code 3 then closes
 * the loading dialog.
 */
package com.cyvidor.app.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyvidor.app.R;
import com.cyvidor.app.view.dialog.Loading;

@SuppressLint("SetJavaScriptEnabled")
public class MediaPlayer extends Activity implements Runnable {
	private WebView view;
	private Loading loading;
	private String VideoURL;
	private WebChromeClient chromeClient;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Codes come only from run; posting them keeps the WebView and dialog calls on the
			// main thread.
			switch (msg.what) {
			case 1:
				view.loadUrl(VideoURL);
			break;
			case 2:
				finish();
			break;
			case 3:
				loading.dismiss();
			break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_mediaplayer);
		this.chromeClient = new WebChromeClient();
		this.view = (WebView) findViewById(R.id.WebView);
		this.view.setWebChromeClient(this.chromeClient);
		this.view.getSettings().setJavaScriptEnabled(true);
		this.VideoURL = this.getIntent().getExtras().getString("link");
		this.loading = new Loading(this);
		this.loading.show();
		new Thread(this).start();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// A blank page is loaded first so the video stops before the activity closes.
			this.view.loadUrl("about:blank");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onDestroy() {
		this.view=null;
		this.loading=null;
		this.VideoURL=null;
		this.chromeClient=null;
		super.onDestroy();
	}
	@Override
	public void run(){
		if(this.VideoURL!=null){
			this.handler.obtainMessage(1).sendToTarget();
		}else
			this.handler.obtainMessage(2).sendToTarget();
		this.handler.obtainMessage(3).sendToTarget();
	}
	
	

}
