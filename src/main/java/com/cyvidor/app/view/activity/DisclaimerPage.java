/*
 * Shows a disclaimer web page with accept and decline buttons. Accepting closes it and opens
 * WelcomePage. Declining sends MessageController requests that store an empty remembered user name
 * and an empty token, then returns to the login screen. The back key opens the Exit dialog, whose
 * Yes answer sends the same two requests.
 */
package com.cyvidor.app.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.util.MyWebViewClient;
import com.cyvidor.app.view.dialog.Exit;

public class DisclaimerPage extends Activity implements View.OnClickListener,OnDialogClickListener{
	
//N----------------------------------->N-Overload Methodes<--------------------------------N	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.view_disclaimer);
        this.webView = (WebView) findViewById(R.id.WebView1);
        this.webView.setWebViewClient(new MyWebViewClient());
		this.webView.loadUrl("https://portal.example/mobile/mobiledisclaimer.html");
        this.accept = (Button) findViewById(R.id.Button1);
        this.accept.setOnClickListener(this);
        this.decline = (Button) findViewById(R.id.Button2);
        this.decline.setOnClickListener(this);
        // Activity_LoginPage sets this same flag to false on create.
        DataManager.showLocationSetting = true;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
        case R.id.Button1 :
    		// finish is called first, yet startActivity still runs because finish only schedules
    		// the close.
    		this.finish();
    		Intent intent1 = new Intent(this, WelcomePage.class);
    		this.startActivity(intent1);
        break;
        case R.id.Button2 :
        	try {
        		// clear the remembered user name and log out
        		MessageController.Init(this)
        							.setHandler(null)
        							.obtainMessage(MessageController.Message_SetSharedPreferenceRememberUserName, "")
        							.sendToTarget();
        		MessageController.Init(this)
	        						.setHandler(null)
	        						.obtainMessage(MessageController.Message_SetSharedPreferenceToken, "")
	        						.sendToTarget();
        		final Intent intent = new Intent(this, Activity_LoginPage.class);
        		this.startActivity(intent);
        		// Finishing removes the disclaimer from the back stack, so pressing back on the
        		// login page does not return here.
        		this.finish();
			} catch (Throwable e) {
				throw e;
			}
    	break;
        }
	}
	
//N-------------------------------------> Component <---------------------------------------N

	private WebView webView;
	private Button accept;
	private Button decline;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back does not close the page; it asks through Exit, which reports to DialogClickYes.
			new Exit(this, this).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void DialogClickYes(int id, Object o) {
		// Yes on Exit clears the stored name and sends Message_SetSharedPreferenceToken but does not finish this activity.
		MessageController.Init(this)
							.setHandler(null)
							.obtainMessage(MessageController.Message_SetSharedPreferenceRememberUserName, "")
							.sendToTarget();
		MessageController.Init(this)
        					.setHandler(null)
        					.obtainMessage(MessageController.Message_SetSharedPreferenceToken, "")
        					.sendToTarget();
	}
	@Override
	public void DialogClickNo(int id, Object o) {
	}
}
