/*
 * Records the device's push registration id, or shows a passed message, and then moves on to
 * another screen. onCreate reads the stored id from DataManager. Depending on the ModelType extra,
 * it either hands the id to MessageController and shows a spinner, or shows the "message" extra.
 * The handler receives the outcome: true starts the page chosen by StartActivityType and finishes,
 * while a String is shown as an error. A local broadcast receiver, registered in onCreate and
 * removed in onDestroy, shows pushed messages and restarts the screen while no id is stored.
 */
package com.cyvidor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.view.activity.RePasswordPage;
import com.cyvidor.app.view.activity.WelcomePage;
import com.cyvidor.app.view.dialog.Loading;
import com.cyvidor.app.view.tab.TabPage;

public class GoogleMessages extends Activity {

	TextView mDisplay;
	/**
	 * Static, so every instance shares it; the receiver checks it to decide whether to restart.
	 */
	private static String regId;

	private Loading loading;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MessageController.Message_RecordDeviceToken:
				if (msg.obj instanceof Boolean) {
					// Parsing the text form gives true only for Boolean.TRUE; a false result
					// changes nothing on screen.
					boolean isOK = Boolean.parseBoolean(msg.obj.toString());
					if (isOK) {
						final Intent intent;
						if (getIntent() != null) {
							// Gives -1 when the extra is missing, which falls to the default case.
							switch (getIntent().getIntExtra("StartActivityType", -1)) {
							case 0:
								intent = new Intent(GoogleMessages.this, TabPage.class);
								break;
							case 1:
								intent = new Intent(GoogleMessages.this, WelcomePage.class);
								finish();
								break;
							case 2:
								intent = new Intent(GoogleMessages.this, RePasswordPage.class);
								// Passes the caller's PageKey and UserpasswordKey extras on to the
								// password page.
								intent.putExtra("PageKey", getIntent().getIntExtra("PageKey", -1));
								intent.putExtra("UserpasswordKey", getIntent().getStringExtra("UserpasswordKey"));
								break;
							default:
								intent = null;
								break;
							}
							// Nothing is started when StartActivityType is missing or
							// unknown.
							if (intent != null) {
								GoogleMessages.this.startActivity(intent);
							}
						}
						// Finishes after a true result even when no page was started.
						finish();
					}
				} else if (msg.obj instanceof String) {
					// A failed record shows its error text in place of the spinner.
					loading.cancel();
					mDisplay.setText(msg.obj.toString());
				}
			}

		}

	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

		loading = new Loading(this);

		// Throws NullPointerException with the error_config text if the sender id is null.
		checkNotNull(CommonUtilities.SENDER_ID, "SENDER_ID");
		setContentView(R.layout.view_gcm);

		mDisplay = (TextView) findViewById(R.id.TextView1);
		// Registered with the local manager, so only broadcasts sent inside this app, such as
		// those from displayMessage, arrive here.
		LocalBroadcastManager.getInstance(this).registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));

		regId = DataManager.getInstance(this).getGCM().getRegistrationId();
		Log.d("registrationID", ":" + regId);

		// A missing ModelType gives -1 and matches no case, leaving only the layout on screen.
		switch (getIntent().getIntExtra("ModelType", -1)) {
		case 1:
			// TextUtils.isEmpty covers both a null and an empty id.
			if (TextUtils.isEmpty(regId)) {
				if (loading != null) {
					loading.cancel();
				}
				mDisplay.setText("Unable to get register id. Please reinstall this app.");
			} else {
				// The handler is set before the message is sent; the handler above treats a
				// Boolean reply under this code as the outcome and a String reply as error text.
				MessageController.Init(getApplicationContext()).setHandler(handler)
						.obtainMessage(MessageController.Message_RecordDeviceToken, regId).sendToTarget();
				loading.show();
			}
			break;
		case 2:
			if (getIntent().getStringExtra("message") != null) {
				mDisplay.setText(getIntent().getStringExtra("message"));
				if (loading != null) {
					loading.cancel();
				}
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		if (loading != null) {
			loading.cancel();
		}
		// Pairs with the registration in onCreate; without it the local manager would keep holding
		// this receiver after the activity is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes this screen directly, and the key is reported as handled.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch the views leave unhandled, so none goes further.
		return true;
	}

	/**
	 * Closes the screen; the View parameter fits the signature of a layout click handler.
	 */
	public void Click(View v) {
		finish();
	}

	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The text under EXTRA_MESSAGE replaces what the screen currently shows.
			String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);

			mDisplay.setText(newMessage);
			// With no stored id, relaunches this activity with the same extras so onCreate reads
			// the id again, then finishes this instance.
			if (regId == null || regId.equals("")) {
				Intent intent1 = new Intent(GoogleMessages.this, GoogleMessages.class);
				intent1.putExtras(getIntent());
				startActivity(intent1);
				finish();
			}
		}
	};

	/**
	 * Throws NullPointerException, with the error_config string formatted with name, when
	 * reference is null.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(getString(R.string.error_config, name));
		}
	}

}
