/*
 * Runs the sign-in screen: it reads the typed user name and password, asks MessageController to
 * log in, and routes each reply through a chain of messages that it posts back to its own handler.
 * A login reply first stores or clears the remembered user name. That reply's arg1 and arg2 then
 * name the next step: either the policy picker for a new member, or an init-data request that
 * leads to the tab menu, disclaimer or change-password page. Displayed dialogs show errors, and
 * Forgot dialogs send reset requests. A language dialog stores a country code that
 * attachBaseContext applies when the activity is recreated.
 */
package com.cyvidor.app.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvidor.app.GoogleMessages;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.data.DataLogIn2;
import com.cyvidor.app.data.DataLogIn_v2;
import com.cyvidor.app.data.DataNetworkReturnMessage;
import com.cyvidor.app.data.store.DataSharedPreferences;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.util.ContextWrapper;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.dialog.Exit;
import com.cyvidor.app.view.dialog.Forgot;
import com.cyvidor.app.view.dialog.Loading;

import java.util.Locale;

/**
 * Implements OnDialogClickListener so the Forgot and Exit dialogs report their answers back
 * through DialogClickYes.
 */
@SuppressLint("HandlerLeak")
public class Activity_LoginPage extends Activity implements OnDialogClickListener{
	
	/**
	 * These are codes for steps this activity posts to itself. They share one switch with
	 * MessageController's reply codes, so each must differ from those or the switch will not
	 * compile.
	 */
	public static final int Message_ShowMessage = 0x100;
	public static final int Message_GotoTabMenu = 0x101;
	public static final int Message_GotoDisclaimer = 0x102;
	public static final int Message_GotoChangePassword = 0x103;
	public static final int Message_GotoSelectPolicy = 0x104;
	/**
	 * The two Forgot codes are not handled by the handler; they serve as dialog ids that
	 * DialogClickYes reads back to tell which Forgot dialog answered.
	 */
	public static final int Message_ViewForgotPasswordListener = 0x105;
	public static final int Message_ViewForgotUserIdListener = 0x106;	
	
//N-----------------------> N-Define, N-Enum and Data Declaration <-------------------------N	
	
	private Handler handler = new Handler(){		
		@Override
		public void handleMessage(Message msg){
			// Receives both MessageController replies and this activity's own step codes, and each
			// step posts the next one, so a login walks Message_MemberRegister, then
			// Message_SetSharedPreferenceRememberUserName, then a Goto code.
			switch(msg.what){
			case Message_ShowMessage:	//0x100
				System.out.println("Message_ShowMessage :"+msg.obj.toString());
				// A pending loading dialog is closed before the text is handed to handlerUI for
				// display.
				if(loading.isShowing())
					loading.cancel();
				handlerUI.obtainMessage(1, msg.obj).sendToTarget();
			break;
			case Message_GotoTabMenu:	//0x101
			case Message_GotoDisclaimer:	//0x102
			case Message_GotoChangePassword:
				loading.show();
				// The chosen page code rides in arg1 and comes back in the Message_GetInitData reply, which
				// picks the StartActivityType.
				MessageController.Init(context).obtainMessage(MessageController.Message_GetInitData, msg.what, -1).sendToTarget();
			return;
			case Message_GotoSelectPolicy:	//0x104
				try {
					System.out.println("goto select policy page");
					Intent intent = new Intent(context, SelectPolicyNo.class);
					// newMember is set by the Message_MemberRegister reply before this code is ever sent, so the
					// extra carries the new-member data.
					intent.putExtra("Member", newMember);
					// arg1 holds the page to open after a policy is chosen, set as arg2 of the
					// Message_SetSharedPreferenceRememberUserName request below.
					intent.putExtra("NextPage", msg.arg1);
					intent.putExtra("UserpasswordKey", password.getText().toString());
					startActivity(intent);
					finish();
				} catch (Throwable e) {
					throw e;
				}
			return;
			case MessageController.Message_MemberRegister:	// member login result
				// Both member fields are cleared first so only the current login's data is kept.
				// The reply's arg1 picks the route: 1 leads to the tab menu when isRegistered is
				// true and to the disclaimer otherwise, and 2 leads to change password.
				newMember = null;
				oldMember = null;
				System.out.println("Message_MemberLogin");
				if(msg.obj instanceof DataLogIn_v2){//old member
					System.out.println("Login old member");
					oldMember = (DataLogIn_v2) msg.obj;
					switch(msg.arg1){
					case 1:
						// The name to remember is the typed name when the checkbox is ticked, else
						// an empty string, which clears it.
						if(isRegistered)
							MessageController.Init(context)
								.setHandler(handler)
								.obtainMessage(MessageController.Message_SetSharedPreferenceRememberUserName, Message_GotoTabMenu, -1, (remember.isChecked()?username.getText().toString():""))
								.sendToTarget();
						else
							MessageController.Init(context)
								.setHandler(handler)
								.obtainMessage(MessageController.Message_SetSharedPreferenceRememberUserName, Message_GotoDisclaimer, -1, (remember.isChecked()?username.getText().toString():""))
								.sendToTarget();
					break;
					case 2:
						MessageController.Init(context)
							.setHandler(handler)
							.obtainMessage(MessageController.Message_SetSharedPreferenceRememberUserName, Message_GotoChangePassword, -1, (remember.isChecked()?username.getText().toString():""))
							.sendToTarget();					
					break;
					}
				}else if(msg.obj instanceof DataLogIn2){//new member
					System.out.println("Login new member");
					newMember = (DataLogIn2) msg.obj;
					// For a new member the first step is always Message_GotoSelectPolicy, with
					// arg2 carrying the page to open after it. Example: arg1 1 with isRegistered
					// true sends 0x104 and 0x101, so SelectPolicyNo later gets NextPage 0x101.
					switch(msg.arg1){
					case 1:
						if(isRegistered)
							MessageController.Init(context)
								.setHandler(handler)
								.obtainMessage(MessageController.Message_SetSharedPreferenceRememberUserName, Message_GotoSelectPolicy, Message_GotoTabMenu, (remember.isChecked()?username.getText().toString():""))
								.sendToTarget();
						else
							MessageController.Init(context)
								.setHandler(handler)
								.obtainMessage(MessageController.Message_SetSharedPreferenceRememberUserName, Message_GotoSelectPolicy, Message_GotoDisclaimer, (remember.isChecked()?username.getText().toString():""))
								.sendToTarget();
					break;
					case 2:
						MessageController.Init(context)
							.setHandler(handler)
							.obtainMessage(MessageController.Message_SetSharedPreferenceRememberUserName, Message_GotoSelectPolicy, Message_GotoChangePassword, (remember.isChecked()?username.getText().toString():""))
							.sendToTarget();
					break;
					}
				}else if(msg.obj instanceof DataNetworkReturnMessage){
					DataNetworkReturnMessage networkReturn = (DataNetworkReturnMessage) msg.obj;
					// A network result is shown only when it is marked for display; otherwise the
					// reply ends without any message.
					if(networkReturn.isShow())
						obtainMessage(Message_ShowMessage, networkReturn.getValue().toString()).sendToTarget();
				}else{
					// Any other payload, including null, shows the String itself or the generic
					// connection-failure text.
					if(msg.obj!=null&&msg.obj instanceof String)
						obtainMessage(Message_ShowMessage, (String)msg.obj).sendToTarget();
					else
						obtainMessage(Message_ShowMessage, getString(R.string.TextisConnectionFalse)).sendToTarget();
				}
			return;
			case MessageController.Message_MemberForgotUserId:	// forgot user id result
				 // Only a String result is shown as it is; anything else becomes the generic
				 // connection-failure text.
				 if(msg.obj instanceof String){
					obtainMessage(Message_ShowMessage, msg.obj.toString()).sendToTarget();
				 }else{
					 obtainMessage(Message_ShowMessage, getString(R.string.TextisConnectionFalse)).sendToTarget();
				 }				
			return;
			case MessageController.Message_MemberForgotPassword:	// forgot password result
				 // Handled the same way as the forgot user id result.
				 if(msg.obj instanceof String){
					obtainMessage(Message_ShowMessage, msg.obj.toString()).sendToTarget();
				 }else{
					 obtainMessage(Message_ShowMessage, getString(R.string.TextisConnectionFalse)).sendToTarget();
				 }				
			return;			
			case MessageController.Message_GetInitData:	// member next page
				// Success comes as a DataInit_v2. arg1 is the Goto code that requested it, mapped
				// to StartActivityType 0, 1 or 2 for GoogleMessages. The loading dialog is closed
				// by onDestroy after finish.
				if(msg.obj instanceof DataInit_v2){
					try {
						final Intent intent = new Intent(context,GoogleMessages.class);
						intent.putExtra("ModelType", 1);
						switch(msg.arg1){
						case Message_GotoTabMenu:
							System.out.println("goto Tab menu page");
							intent.putExtra("StartActivityType", 0);
						break;
						case Message_GotoDisclaimer:
							System.out.println("goto Disclaimer page");
							intent.putExtra("StartActivityType", 1);
						break;
						case Message_GotoChangePassword:
							System.out.println("Goto Change Password");
							intent.putExtra("StartActivityType", 2);
							// Change password also passes the login page key and the typed
							// password.
							intent.putExtra("PageKey", RePasswordPage.PageForLogin);
							intent.putExtra("UserpasswordKey", password.getText().toString());
						break;
						}
						startActivity(intent);
						finish();
					} catch (Throwable e) {
						throw e;
					}
				}else if(msg.obj instanceof String){
					// On failure the loading dialog opened by the Goto step is closed before the
					// error is posted.
					loading.cancel();
					obtainMessage(Message_ShowMessage, msg.obj.toString()).sendToTarget();
				}else{
					loading.cancel();
					obtainMessage(Message_ShowMessage, getString(R.string.TextisConnectionFalse)).sendToTarget();
				}
			return;
			case MessageController.Message_SetSharedPreferenceRememberUserName:	// remembered user name stored
				System.out.println("Message_SetSharedPreferenceRememberUserName");
				// Turns the stored-name reply into the next step: its arg1 becomes the new code
				// and its arg2 the new arg1. Example: an old member with arg1 1 and isRegistered
				// false yields code 0x102 with arg1 -1, which starts the init-data request.
				obtainMessage(msg.arg1, msg.arg2, -1).sendToTarget();
			return;
			case MessageController.Message_GetSharedPreferenceRememberUserName:	// remembered user name loaded
				System.out.println("Message_GetSharedPreferenceRememberUserName");
				// A saved name fills the field and ticks the checkbox; an empty one unticks it.
				if(msg.obj instanceof String){
					final String userName = msg.obj.toString();
					username.setText(userName);
					if(!userName.equals("")){
						remember.setChecked(true);
					}else{
						remember.setChecked(false);
					}
				}
			return;
			case MessageController.Message_GetSharedPreferenceLoginStatus:	// registered user flag
				// isRegistered stays false until this reply arrives, so a login answered before it
				// takes the disclaimer route.
				if(msg.obj instanceof Boolean)
					isRegistered=(boolean) msg.obj;			
			break;
			}
		}
	};
	private Handler handlerUI = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Code 1 carries message text. Empty text, or an activity that is finishing, shows no
			// dialog.
			if(msg.what==1){
				if(msg.obj!=null&&msg.obj instanceof String){
					final String mssg = (String)msg.obj;
					if(!isFinishing()&&!TextUtils.isEmpty(mssg))
						new Displayed(Activity_LoginPage.this, mssg).show();
				}
			}
		}
	};
	
//N----------------------------------->N-Overload Methodes<--------------------------------N

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.view_login);
        this.context = this;

        this.loading = new Loading(this);
        this.username = (EditText) findViewById(R.id.EditText1);
        this.password = (EditText) findViewById(R.id.EditText2);
        this.remember = (CheckBox) findViewById(R.id.CheckBox);
        // The remember box can be ticked only while a user name is typed; ticking it with an empty
        // field undoes the tick and shows a toast.
        this.remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (TextUtils.isEmpty(username.getText().toString())){
                        remember.setChecked(false);
                        Toast.makeText(context, "Please input your username first", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Loads the saved user name; the Message_GetSharedPreferenceRememberUserName reply fills the field and the checkbox.
        MessageController.Init(this)
                .setHandler(this.handler)
                .obtainMessage(MessageController.Message_GetSharedPreferenceRememberUserName)
                .sendToTarget();
        // Loads the registered flag into isRegistered, which picks the tab menu or disclaimer
        // route after login.
        MessageController.Init(this)
                .setHandler(this.handler)
                .obtainMessage(MessageController.Message_GetSharedPreferenceLoginStatus)
                .sendToTarget();
        // DisclaimerPage sets this same flag to true.
        DataManager.showLocationSetting = false;
    }
	@Override
	protected void onDestroy() {
		// The loading dialog is closed here so it is not left attached to the window of a
		// destroyed activity.
		loading.cancel();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back opens the Exit dialog instead of leaving, and its answer comes back to
			// DialogClickYes.
			new Exit(this, this).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void DialogClickYes(int id, Object o) {
		// String payloads come from the Forgot dialogs, and the id says which one; an empty entry
		// shows a prompt instead of sending a request. Any other payload finishes the activity.
		if(o instanceof String){
			switch(id){
			case Message_ViewForgotPasswordListener: //0x105
				if(o.toString().equals("")){
					new Displayed(this, getString(R.string.textVerifyYourLetter,"user id")).show();
					return;
				}
				final String userId = o.toString();
				MessageController.Init(this).setHandler(handler).obtainMessage(MessageController.Message_MemberForgotPassword, userId).sendToTarget();
			break;
			case Message_ViewForgotUserIdListener:
				if(o.toString().equals("")){
					new Displayed(this, getString(R.string.textVerifyYourLetter,"your email")).show();
					return;
				}			
				final String userEmail = o.toString();
				MessageController.Init(this).setHandler(handler).obtainMessage(MessageController.Message_MemberForgotUserId, userEmail).sendToTarget();
			break;
			}
		}else{
			this.finish();
		}
	}
	@Override
	public void DialogClickNo(int id, Object o) {}

//----------------------------------->View Declaration<-----------------------------------	
	
	private EditText username;
	private EditText password;
	private CheckBox remember;
	private Loading loading;
	private DataLogIn_v2 oldMember;
	private DataLogIn2 newMember;
	private Context context;
	private boolean isRegistered;
	
	private TextView changeServerTv;

	
//-----------------------------------> View Methodes<-----------------------------------	
	
	public void ClickLogIn(View v){
		// Both fields must be non-empty. The credentials go as a two-item array, name first, and
		// the reply arrives as Message_MemberRegister.
		if(!username.getText().toString().equals("")&&!password.getText().toString().equals("")){
			MessageController.Init(this)
					.setHandler(handler)
					.obtainMessage(MessageController.Message_MemberRegister, new String[]{username.getText().toString(), password.getText().toString()})
					.sendToTarget();
		}else{
			// Empty input is reported through the same handler path as server errors.
			handler.obtainMessage(Message_ShowMessage, getString(R.string.TextisKeyInFalse)).sendToTarget();
		}
	}
	public void ClickSignup(View v){
		try {
			final Intent intent = new Intent(context, SignupPage.class);
			startActivity(intent);
            // overridePendingTransition must follow startActivity to apply the slide to this
            // transition. The login page stays open beneath the signup page.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} catch (Throwable e) {
			throw e;
		}
	}
	public void ClickForgotPassword(View v){
		// The Forgot dialog is given its listener id so DialogClickYes can route the entered text.
		new Forgot(this, Message_ViewForgotPasswordListener, getString(R.string.TextForgotDialogPassword),
				getString(R.string.TextForgotDialogPasswordMsg), getString(R.string.TextEnterUserId), this).show();
	}
	public void ClickForgotUserId(View v){
		new Forgot(this, Message_ViewForgotUserIdListener, getString(R.string.TextForgotDialogUserId),
				getString(R.string.TextForgotDialogUserIdMsg), getString(R.string.TextEmailMobileNumberr), this).show();
	}

	private Locale locale;

	public void OnLanguage(View view){
		showChangeLangDialog();
	}

	public void showChangeLangDialog() {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
		LayoutInflater inflater = this.getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.language_dialog, null);
		dialogBuilder.setView(dialogView);

		final AppCompatSpinner spinner1 = (AppCompatSpinner) dialogView.findViewById(R.id.spinner1);

		dialogBuilder.setTitle(getResources().getString(R.string.lang_dialog_title));
		dialogBuilder.setMessage(getResources().getString(R.string.lang_dialog_message));
		dialogBuilder.setPositiveButton("Change", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Position 0 is a prompt entry. 1 stores en, 2 stores th, and any later position
				// falls back to en.
				int langpos = spinner1.getSelectedItemPosition();
				switch (langpos) {
					case 0:
						Toast.makeText(context, "Please select your country first", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						// The code is stored before recreate so that attachBaseContext of the new
						// instance reads it.
						DataSharedPreferences.setServerCountry(Activity_LoginPage.this, "en");
						setLangRecreate("en");
						break;
					case 2:
						DataSharedPreferences.setServerCountry(Activity_LoginPage.this, "th");
						setLangRecreate("th");
						break;
					default:
						DataSharedPreferences.setServerCountry(Activity_LoginPage.this, "en");
						setLangRecreate("en");
				}
			}
		});
		dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		AlertDialog b = dialogBuilder.create();
		b.show();
	}

	public void setLangRecreate(String langval) {
		locale = new Locale(langval);
		// recreate rebuilds the activity, which runs attachBaseContext again with the stored code.
		recreate();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Runs before onCreate. Wrapping the base context with the stored code's locale makes
		// every resource lookup on this screen use that language.
		Locale locale = new Locale(DataSharedPreferences.getServerCountry(newBase));
		Context context = ContextWrapper.wrap(newBase, locale);
		super.attachBaseContext(context);
	}
	public void ClickTerms(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the link held in a string resource in whatever app handles ACTION_VIEW;
		// startActivity throws ActivityNotFoundException if none does.
		intent.setData(Uri.parse(getString(R.string.marsh_term_condition)));
		startActivity(intent);
	}

	public void ClickPolicy(View view) {
		// Works like ClickTerms, using the policy link instead.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(getString(R.string.marsh_policy)));
		startActivity(intent);
	}
}
