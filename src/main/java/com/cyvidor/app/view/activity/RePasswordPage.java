/*
 * Lets a user change their password. onCreate reads the caller's page key and current password
 * from the intent, then asks MessageController for the stored token; that reply triggers a second
 * request for the login status, and both results are kept in fields. ClickSuccessful checks the
 * three text fields and sends the token, the new password and the old password. The reply comes
 * back through handler, which either passes an error to handlerUI for display or leaves the
 * screen. Where it goes on success or on the back button depends on the page key and on isLogIn.
 */
package com.cyvidor.app.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.dialog.Loading;
import com.cyvidor.app.view.tab.TabPage;

@SuppressLint("HandlerLeak")
public class RePasswordPage extends AppCompatActivity implements OnDialogClickListener {
	
	// ===========================================================
	// Final Field
	// ===========================================================
	
	/**@code: (0x000100) { Text Display. } */
	public static final int Message_ShowMessage = 256; // (Return: String)
	
	/**@code: (0x060001) {	Log In		to 	Change Password		Page. } */
	public final static int PageForLogin = 393217;
	/**@code: (0x060002) {	Setting 	to 	Change Password		Page. } */
	public final static int PageForSetting = 393218;
	
	// ===========================================================
	// Fields
	// ===========================================================
	private boolean isLogIn;
	/**
	 * Set only when the screen is opened from the setting page; on success it picks a confirmation
	 * dialog that closes this screen instead of navigating to another page.
	 */
	private boolean isPassword;
	private String UserPassword;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText confirmPassword;
	private Loading loading;
	private String token;
	private LinearLayout layout;
	/**
	 * Holds the PageKey extra, or 0 when it is absent, which matches neither page constant.
	 */
	private int BackToTabPageId;
	
	// ===========================================================
	// On Activity Create
	// ===========================================================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_repassword);
		
		// Created once here and shown by ClickSuccessful; handler closes it on the next reply of
		// any kind.
		loading = new Loading(this);
		layout = (LinearLayout)findViewById(R.id.LinearLayout1);
		// Base
		
		oldPassword = (EditText)findViewById(R.id.EditPasswordOld);
		newPassword = (EditText)findViewById(R.id.EditPassword1);
		confirmPassword = (EditText)findViewById(R.id.EditPassword2);
		
		// Set
		BackToTabPageId = this.getIntent().getIntExtra("PageKey",0);
		UserPassword = this.getIntent().getStringExtra("UserpasswordKey");
		// From login the old password is filled in from the intent and the layout is hidden. Any
		// other key, including the default 0, leaves the layout visible, the old-password field
		// empty and isPassword false.
		if (BackToTabPageId == PageForLogin) {
			oldPassword.setText(UserPassword);
			layout.setVisibility(View.GONE);
			
		}else if (BackToTabPageId == PageForSetting) {
			isPassword = true;
			layout.setVisibility(View.VISIBLE);
		}else{
			layout.setVisibility(View.VISIBLE);
		}
		// Request the token (Message_GetSharedPreferenceToken)
		 MessageController.Init(this).setHandler(handler).obtainMessage(MessageController.Message_GetSharedPreferenceToken).sendToTarget();
	}
	
	@Override
	protected void onDestroy() {
		layout = null;
		oldPassword = null;
		newPassword = null;
		confirmPassword = null;
		super.onDestroy();
	}

	/**@Code: MessageSync */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Logs the message code as six hex digits, so 256 prints as 0x000100.
			System.out.println("RePasswordPage : "+"0x"+String.format("%06x", msg.what));
			// Every reply closes the loading dialog first, before its kind is checked.
			if (loading != null && loading.isShowing()) {
				loading.cancel();
			}
			switch (msg.what) {
			case Message_ShowMessage:
				if(msg.obj instanceof String){
					String message = msg.obj.toString();
					// Display is handed to handlerUI under code 1, which opens a Displayed dialog
					// with the text.
					handlerUI.obtainMessage(1, message).sendToTarget();
				}
				break;
			case MessageController.Message_MemberChangePassword:/* Update user password, ReturnData:String */
				if(msg.obj instanceof String){
					// Quotes are stripped, so a reply of "" in JSON quotes becomes an empty string
					// and counts as success; any other text is treated as the error to show.
					String message =(msg.obj.toString()).replace("\"", "");
					if(message.equals("")){
						//Change Password successful.
						if (isPassword) {
							// Only the setting-page flow reaches this dialog; its yes button
							// finishes the activity.
							Displayed displayed = new Displayed(RePasswordPage.this,"Password has been changed.",new OnDialogClickListener(){
								@Override public void DialogClickYes(int dialog, Object obj) {
									finish();
								}
								@Override public void DialogClickNo(int Dialog, Object obj){}
							});
							displayed.show();
						}else{
							Intent intent = null;
							// isLogIn comes from the Message_GetSharedPreferenceLoginStatus reply. If the user changes the
							// password before that reply arrives, it is still false and the flow
							// goes to DisclaimerPage.
							if(isLogIn){
								System.out.println("Goto Page Tab Page");
								intent = new Intent(RePasswordPage.this,TabPage.class);
							}else{
								System.out.println("Goto Page Disclaimer Page");
								intent = new Intent(RePasswordPage.this,DisclaimerPage.class);
							}
							startActivity(intent);
							finish();
						}
					}else{
						obtainMessage(Message_ShowMessage, message).sendToTarget();
					}
				}else{
					// A reply that is not a String is reported as a connection failure through
					// Message_ShowMessage.
					obtainMessage(Message_ShowMessage, getString(R.string.TextisConnectionFalse)).sendToTarget();
				}
				break;
			case MessageController.Message_GetSharedPreferenceToken:/* Token, ReturnData:String */
				if (msg.obj instanceof String) {
					System.out.println("sam getToken :"+msg.obj.toString());
					// ClickSuccessful puts this field first in its request array. Unlike the
					// request in onCreate, the follow-up below calls no setHandler.
					token = msg.obj.toString();
					// Ask whether the user is logged in (Message_GetSharedPreferenceLoginStatus)
					MessageController.Init(RePasswordPage.this).obtainMessage(MessageController.Message_GetSharedPreferenceLoginStatus).sendToTarget();
				}
				break;
			case MessageController.Message_GetSharedPreferenceLoginStatus:/* Is logged in, ReturnData:Boolean */
				if(msg.obj instanceof Boolean){
					isLogIn = (Boolean)msg.obj;
				}
				break;
			}
		}
	};
	
	/**@Code: MessageAsync */
	@SuppressLint("HandlerLeak")
	private Handler handlerUI = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(msg.obj != null && msg.obj instanceof String){
					new Displayed(RePasswordPage.this, (String)msg.obj).show();
				}
				break;
			}
		}
	};
	
	// ===========================================================
	// Key Down 
	// ===========================================================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/**@code: (Back) { exit this activity. } */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	// ===========================================================
	// Dialog Control
	// ===========================================================
	@Override public void DialogClickYes(int dialog, Object obj) { finish(); }
	@Override public void DialogClickNo(int Dialog, Object obj){}
	
	// ===========================================================
	// On-Click-Methods 
	// ===========================================================
	
	/**@code: (Success Button) { Change Password. } */
	public void ClickSuccessful(View v){
		// An empty new or old password is rejected first. The new password must then equal the
		// confirmation exactly: new "abc" with confirm "abd" shows TextisPasswordFalse, and so
		// does an empty confirmation with a non-empty new password.
		if(newPassword.getText().toString().equals("")|| oldPassword.getText().toString().equals("")){
			new Displayed(this,getString(R.string.TextisKeyInFalse2)).show();
		}else if(newPassword.getText().toString().equals(confirmPassword.getText().toString())){
			if (!loading.isShowing()) {
				loading.show();
			}
			// The array order is token, new password, old password; the reply is handled in
			// handler's Message_MemberChangePassword case.
			MessageController.Init(RePasswordPage.this).setHandler(handler).obtainMessage(MessageController.Message_MemberChangePassword, 
					new String[]{token,newPassword.getText().toString(),oldPassword.getText().toString()}).sendToTarget();
		}else{
			new Displayed(this,getString(R.string.TextisPasswordFalse)).show();
		}
	}
	
	/**@code: (Back Button) { Back to the Last page. } */
	public void ClickBack(View v){
		// Unlike the hardware back key, which always finishes, this button does nothing when the
		// page key matches neither constant.
		switch (BackToTabPageId) {
		case PageForSetting://from setting page
			finish();
			break;
		case PageForLogin://from log in
			// isPassword is set only for PageForSetting, so on this path it is false. The
			// remembered user name and the token are always cleared to empty strings before the
			// login page opens.
			if (!isPassword) {
				MessageController.Init(this).obtainMessage(MessageController.Message_SetSharedPreferenceRememberUserName, "").sendToTarget();
				MessageController.Init(RePasswordPage.this).obtainMessage(MessageController.Message_SetSharedPreferenceToken,"").sendToTarget();
			}
			Intent intent = new Intent(this,Activity_LoginPage.class);
			startActivity(intent);
			finish();
			break;
		default:break;
		}
	}
	
}
