/*
 * Runs the sign-up screen, where the user enters an insured name and NRIC, picks a corporate from
 * a spinner and submits. On creation it registers handler with MessageController and requests the
 * corporate list; that reply fills corporateList and the spinner adapter in the same order.
 * Submission is queued as a background SignUpNetwork job. Results pass through two handlers:
 * handler decodes replies and navigation, and handlerUI only shows dialogs, where what 1 is a
 * success dialog that leads to the login page and what 2 is a plain message. EventBus AccountEvent
 * subscribers also dismiss the loading dialog and show toasts.
 */
package com.cyvidor.app.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyvidor.app.MyApplication;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.ManagerData_v2;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataCorporate;
import com.cyvidor.app.data.DataNetworkReturnMessage;
import com.cyvidor.app.event.AccountEvent;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.network.NetworkPost;
import com.cyvidor.app.network.v3.SignUpNetwork;
import com.cyvidor.app.util.JsonUtils;
import com.cyvidor.app.view.BaseActivity;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.dialog.Loading;

import frameworks.base.vendors.utility.MyAdapter;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("HandlerLeak")
public class SignupPage extends BaseActivity implements OnDialogClickListener {
	/**
	 * Codes handled by handler next to the MessageController codes in the same switch, so their
	 * values must differ from Message_SignUpGetCorporateList and Message_SignUpSubmit.
	 */
	public static final int
		Message_ShowMessage			= 0x00000100,
		Message_GotoLoginPage		= 0x00000101;
	private Context context;
	private Spinner spinnerCorporate;
	private EditText Name, NRIC;
	/**
	 * Element i matches spinner position i because adapter items are added in array order;
	 * ClickSignup relies on this to turn the selected position into an id.
	 */
	private DataCorporate[] corporateList;
	private MyAdapter adapter;
	private ManagerData_v2 managerData_v2;
	private Loading loading;

	/**
	 * Keys into each adapter item map; only AdapterTitle is bound to R.id.TextView1, while
	 * AdapterID is stored but not shown.
	 */
	public final String
		AdapterTitle = "title",
		AdapterID = "ID";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any incoming message means the wait is over, so the loading dialog is dismissed
			// before dispatching on msg.what.
			if(loading != null && loading.isShowing())loading.cancel();
			switch (msg.what) {
				case Message_ShowMessage: {
					// A DataNetworkReturnMessage is shown only when isShow is set and its value is
					// a non-empty String; a bare String is forwarded unchanged.
					if(msg.obj instanceof DataNetworkReturnMessage) {
						DataNetworkReturnMessage data = (DataNetworkReturnMessage)msg.obj;
						if(data.isShow() && data.getValue() instanceof String) {
							String serverMsg = (String)data.getValue();
							if(!TextUtils.isEmpty(serverMsg))handlerUI.obtainMessage(2, serverMsg).sendToTarget();
						}
					} else if(msg.obj instanceof String) {
						handlerUI.obtainMessage(2, msg.obj).sendToTarget();
					}
				} break;
				case MessageController.Message_SignUpGetCorporateList: {
					if(msg.obj instanceof DataNetworkReturnMessage) {
						DataNetworkReturnMessage data = (DataNetworkReturnMessage)msg.obj;
						// Type 1 is the success reply, whose value is parsed as a JSON array of
						// corporates.
						if(data.getType() == 1) {
							// If the JSON check fails, nothing is shown and the spinner gets no
							// adapter.
							if(JsonUtils.CheckedJsonFormat(data.getValue().toString())) {
								corporateList = (new Gson()).fromJson(data.getValue().toString(), DataCorporate[].class);
								// Example: an array of two corporates adds two items, so spinner
								// positions 0 and 1 map to corporateList[0] and corporateList[1].
								for(DataCorporate dataCorporate : corporateList) {
									Map<String, Object> item = MyAdapter.newItemMap();
									item.put(AdapterID, dataCorporate.getId());
									item.put(AdapterTitle, dataCorporate.getName());
									adapter.addItem(item);
								}
								spinnerCorporate.setAdapter(adapter);
								// Re-posts the value to this handler's Message_ShowMessage case,
								// which displays it only if it is a String.
								if(data.isShow())obtainMessage(Message_ShowMessage, data.getValue()).sendToTarget();
							}
						} else {
							if(data.isShow())obtainMessage(Message_ShowMessage, data.getValue()).sendToTarget();
						}
					} else if(msg.obj instanceof String) obtainMessage(Message_ShowMessage, msg.obj.toString()).sendToTarget();
				} break;
				case MessageController.Message_SignUpSubmit: {
					if(msg.obj instanceof DataNetworkReturnMessage) {
						DataNetworkReturnMessage data = (DataNetworkReturnMessage)msg.obj;
						switch (data.getType()) {
							// Success: handlerUI what 1 shows a dialog whose Yes leads to the
							// login page.
							case 1: {
								if(data.isShow())handlerUI.obtainMessage(1, data.getValue().toString()).sendToTarget();
							} break;
							// Any other type is treated as a failure, and the server text, if
							// present, is shown as a plain dialog.
							default: {
								if(data.isShow() && data.getValue() instanceof String) {
									String serverMsg = (String)data.getValue();
									if(!TextUtils.isEmpty(serverMsg))handlerUI.obtainMessage(2, serverMsg).sendToTarget();
								}
							} break;
						}
					} else if(msg.obj instanceof String) handlerUI.obtainMessage(2, msg.obj).sendToTarget();
				} break;
				case Message_GotoLoginPage: {
					try {
						Intent intent = new Intent(context, Activity_LoginPage.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						// Finishing removes the sign-up screen, so back from the login page does
						// not return here.
						finish();					
					} finally {	
					}
				} break;
                default:
            }
		}
	}; 

	/**
	 * Shows dialogs only; a null or non-String obj is ignored for both codes.
	 */
	private Handler handlerUI = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1 && msg.obj != null) {
                if(msg.obj instanceof String) {
                    Displayed displayed = new Displayed(context, (String)msg.obj, new OnDialogClickListener() {
                        @Override
                        public void DialogClickYes(int id, Object userData) {
                            // Navigation goes back through handler, so Message_GotoLoginPage is
                            // the only place that opens the login page.
                            handler.obtainMessage(Message_GotoLoginPage).sendToTarget();
                        }

                        @Override
                        public void DialogClickNo(int id, Object userData) {
                        }
                    });
                    displayed.show();
                }
			}else if(msg.what == 2 && msg.obj != null) if(msg.obj instanceof String) {
                Displayed displayed = new Displayed(context, (String)msg.obj);
                displayed.show();
			}
		}
	};	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_signup);
		context = this;
		loading = new Loading(this);
		managerData_v2 = new ManagerData_v2();
		adapter = new MyAdapter(this, R.layout.list_string, new String[] { AdapterTitle }, new int[] { R.id.TextView1});
		spinnerCorporate = (Spinner) findViewById(R.id.Spinner1);
		Name = (EditText) findViewById(R.id.EditText1);
		NRIC = (EditText)findViewById(R.id.EditText2);

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("Sign Up");
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);				//显示返回箭头
			getSupportActionBar().setDisplayShowHomeEnabled(true);				//显示返回图标
		}		
		// setHandler makes MessageController replies arrive at this activity's handler; the
		// message starts the corporate-list fetch, so the adapter and spinner must already exist.
		MessageController.Init(this).setHandler(handler).obtainMessage(MessageController.Message_SignUpGetCorporateList).sendToTarget();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar up arrow closes the screen in the same way as buttonBack.
		if(item.getItemId() == android.R.id.home)buttonBack(null);
		return super.onOptionsItemSelected(item);
	}	

	/**
	 * Checks name first and then NRIC; the first empty field gets a dialog that names it, and only
	 * when both are filled is the job queued.
	 */
	public void ClickSignup(View v) {
		if(TextUtils.isEmpty(Name.getText().toString())) {
			Displayed d = new Displayed(this, getResources().getString(R.string.textVerifyYourLetter,getString(R.string.TextSignUpInsuredName)));
			d.show();
		} else if(TextUtils.isEmpty(NRIC.getText().toString())) {
			Displayed d = new Displayed(this,getResources().getString(R.string.textVerifyYourLetter,getString(R.string.TextSignUpInsuredNRIC)));
			d.show();
		} else {
			if(!loading.isShowing())loading.show();
			String CorporateId = "";
			// With no corporates loaded the id stays an empty string; otherwise the selected
			// position indexes corporateList.
			if(spinnerCorporate.getCount() > 0)CorporateId = corporateList[spinnerCorporate.getSelectedItemPosition()].getId();
			// The job carries Message_SignUpSubmit, the code handler's submit case matches.
			MyApplication.addJobInBackground(new SignUpNetwork(MessageController.Message_SignUpSubmit, NetworkPost.PostSignUpUrl(SignupPage.this, CorporateId, NRIC.getText().toString(), Name.getText().toString())));
		}
	}

	/**
	 * Runs on the main thread; success closes the screen, and a failure with an empty message
	 * shows nothing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(AccountEvent.OnPost event) {
		if(this.loading != null && this.loading.isShowing())this.loading.cancel();
		if(event.isSuccess()) {
			Toast.makeText(this, "Successfully, created!", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			if(TextUtils.isEmpty(event.getMsg()))return;
			Toast.makeText(this, event.getMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Every failed post shows the same generic toast, whatever the cause.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(AccountEvent.OnPostFailed event) {
		if(this.loading != null && this.loading.isShowing())this.loading.cancel();
		Toast.makeText(context, "Server error. Please try again later", Toast.LENGTH_SHORT).show();
	}

	public void buttonBack(View v) {
		finish();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isCall = false;
        switch (keyCode) {
            // Hardware back closes the screen at once and reports the key as handled; other keys
            // go to the superclass.
            case KeyEvent.KEYCODE_BACK: {
                isCall = true;
                finish();
            }; break;
        }
        if(!isCall)isCall = super.onKeyDown(keyCode, event);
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
