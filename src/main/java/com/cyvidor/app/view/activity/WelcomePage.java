/*
 * Runs a welcome screen that, on creation, asks MessageController for a stored token through
 * handler. A String token is sent back as a Message_WelcomeViewCreate request, and a String[]
 * reply loads its first element into the WebView. A missing or non-String token shows a connection
 * message instead. The main button opens TabPage and finishes, and hardware back shows an Exit
 * dialog whose Yes finishes.
 */
package com.cyvidor.app.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.dialog.Exit;
import com.cyvidor.app.view.tab.TabPage;

@SuppressLint("HandlerLeak")
public class WelcomePage extends Activity implements View.OnClickListener, OnDialogClickListener {

	private WebView webView1;
	private Button button;

	public static final int
	Message_ShowMessage			= 0x00000100;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MessageController.Message_GetSharedPreferenceToken: {
					if(msg.obj instanceof String) {
						String token = msg.obj.toString();
						MessageController.Init(WelcomePage.this).obtainMessage(MessageController.Message_WelcomeViewCreate, token).sendToTarget();
					} else {
						// A null or non-String token is treated as no connection.
						obtainMessage(Message_ShowMessage, getString(R.string.TextisConnectionFalse)).sendToTarget();
					}
				} break;
				case Message_ShowMessage: {
					if(msg.obj instanceof String) {
						String message = msg.obj.toString();
						Displayed d = new Displayed(WelcomePage.this, message);
						d.show();
					}
				} break;
				case MessageController.Message_WelcomeViewCreate: {
					if(msg.obj instanceof String[]) {
						String[] link = (String[])msg.obj;
						// Only the first element of the reply array is loaded.
						webView1.loadUrl(link[0]);
					}
				}break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_welcome);
		// permitAll lifts StrictMode checks, so disk and network work on the main thread is not
		// penalised.
		StrictMode.ThreadPolicy policy =new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
		StrictMode.setThreadPolicy(policy); 

		webView1 = (WebView) findViewById(R.id.WebView1);
		button = (Button) findViewById(R.id.Button1);
		button.setOnClickListener(this);

		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calls onBackPressed directly, which does not pass through onKeyDown, so this
				// button does not show the Exit dialog.
				WelcomePage.this.onBackPressed();
			}

		});

		MessageController.Init(this).setHandler(handler).obtainMessage(MessageController.Message_GetSharedPreferenceToken).sendToTarget();
	}

	@Override
	public void onClick(View v) {
		try {
			// Finishing removes the welcome screen, so back from TabPage does not return here.
			Intent intent = new Intent(this, TabPage.class);
			startActivity(intent);
			finish();
		} finally {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCall = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			isCall = true;
			// This activity is the dialog's listener, so confirming reaches DialogClickYes and
			// finishes.
			Exit exit = new Exit(this, this);
			exit.show();
		} break;
		}
		if(!isCall) isCall = super.onKeyDown(keyCode, event);
		return isCall;
	}

	@Override
	public void DialogClickYes(int id, Object userData) {
		finish();
	}

	@Override
	public void DialogClickNo(int id, Object userData) {
	}
}
