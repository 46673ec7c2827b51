/*
 * Lists the policies of the member passed in the intent and forwards the one the user picks.
 * onCreate shows the member's name and IC and asks MessageController for the policy list by group
 * reference and IC; handler turns a JSON array reply into adapter rows. Tapping a row requests the
 * init data for that policy and carries nextPage in arg1. The reply starts GoogleMessages with a
 * StartActivityType chosen from nextPage, then closes this screen. Errors from any step go through
 * Message_ShowMessage to handlerUI, which shows them in a Displayed dialog.
 */
package com.cyvidor.app.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvidor.app.GoogleMessages;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.data.DataLogIn2;
import com.cyvidor.app.data.DataNetworkReturnMessage;
import com.cyvidor.app.data.DataPolicy;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.util.JsonUtils;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.dialog.Exit;
import com.cyvidor.app.view.dialog.Loading;

import frameworks.base.vendors.utility.MyAdapter;

import java.util.Map;

public class SelectPolicyNo extends AppCompatActivity 
implements OnDialogClickListener,AdapterView.OnItemClickListener{
	
	// ===========================================================
	// Final Field
	// ===========================================================
	private final int Message_ShowMessage		= 256;
	/**
	 * Destination codes, expected in the NextPage extra and echoed back in arg1 of the init-data
	 * reply.
	 */
	private final int Message_GotoTabMenu		= 257;
	private final int Message_GotoDisclaimer	= 258;
	private final int Message_GotoChangePassword= 259;
	
	public final String List_Policy = "Policy";
	public final String List_Plan = "Plan";
	/**
	 * Stored in each row but bound to no view, since the adapter maps only Policy and Plan;
	 * onItemClick reads it for the init request.
	 */
	public final String List_EmpId = "EmpId";
	
	// ===========================================================
	// Fields
	// ===========================================================
	private Context context;
	private TextView name;
	private TextView nric;
	private ListView listPolicy;
	/**
	 * Rows use layout list_policy, with Policy shown in TextView1 and Plan in TextView2.
	 */
	private MyAdapter adapterPolicy;
	private Loading loading;
	private DataLogIn2 member;
	private int nextPage;// Message_GotoTabMenu, Message_GotoDisclaimer or Message_GotoChangePassword
	private String UserPassword;// User Account Password.
	private String token;// App Token
	// ===========================================================
	// OnCreat Activity 
	// ===========================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_selectpolicyno);
		// Base
		context = this;
		loading = new Loading(this);
		// List Adapter
		adapterPolicy = new MyAdapter(context, R.layout.list_policy, new String[]{List_Policy,List_Plan}, new int[]{R.id.TextView1,R.id.TextView2});
		// Layout
		name = (TextView)findViewById(R.id.TextView1);
		nric =(TextView)findViewById(R.id.TextView2);
		listPolicy = (ListView)findViewById(R.id.ListView1);
		listPolicy.setOnItemClickListener(this);
		
		// Set
		member = (DataLogIn2)getIntent().getSerializableExtra("Member");
		// Defaults to -1 when the extra is absent; that value matches no destination, so
		// GoogleMessages would be started with no StartActivityType extra.
		nextPage = this.getIntent().getIntExtra("NextPage", -1);
		UserPassword = this.getIntent().getStringExtra("UserpasswordKey");
		
		// Without a member nothing is requested and the list stays empty, so no row can be tapped
		// and onItemClick never reads a null member.
		if(member != null){
			name.setText(member.getUserName());
			nric.setText(member.getUserIc());
			loading.show();
			// Request the policy list (Message_GetUserPolicyList)
			MessageController.Init(this).setHandler(handler).obtainMessage(MessageController.Message_GetUserPolicyList, 
				new String[]{member.getGroupRef(),member.getUserIc()}).sendToTarget();
		}
		
	}
	// ===========================================================
	// Message Handler
	// ===========================================================
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			System.out.println("SelectPolicyNo : "+"0x"+String.format("%06x", msg.what));
			switch (msg.what) {
			case Message_ShowMessage:
				// Closing the loading dialog here also ends the loading state for branches that
				// only forward to this case, such as the String and fallback branches of the
				// policy list reply.
				if(loading != null && loading.isShowing()) loading.cancel();
				if(msg.obj instanceof String){
					System.out.println("Message_ShowMessage :"+ msg.obj.toString());
					String message = msg.obj.toString();
					handlerUI.obtainMessage(1, message).sendToTarget();
				}
				break;
			case MessageController.Message_GetMultiPolicyInitData:/* Return: DataInit_v2 */
				if(loading != null && loading.isShowing()) loading.cancel();
				if(msg.obj instanceof DataInit_v2){
					try {
						Intent intent = new Intent(context,GoogleMessages.class);
						intent.putExtra("ModelType",1);
						// arg1 is the nextPage value sent by onItemClick. 257 maps to 0 and 258 to
						// 1. 259 maps to 2 and adds the PageKey and UserpasswordKey extras that
						// RePasswordPage reads, marking it as opened from login.
						switch (msg.arg1) {
						case Message_GotoTabMenu:System.out.println("goto Tab menu page");intent.putExtra("StartActivityType", 0);
							break;
						case Message_GotoDisclaimer:System.out.println("goto Disclaimer page");intent.putExtra("StartActivityType", 1);
							break;
						case Message_GotoChangePassword:System.out.println("Goto Change Password");intent.putExtra("StartActivityType", 2);
							intent.putExtra("PageKey",RePasswordPage.PageForLogin);
							intent.putExtra("UserpasswordKey",UserPassword);
							break;
						}
						startActivity(intent);
						finish();
						// This break leaves the outer switch, so the String and fallback checks
						// below run only when the reply is not a DataInit_v2.
						break;
					} catch (Throwable e) {
						throw e;
					}
				}
				// A String reply is shown as it is; anything else is reported as a connection
				// failure.
				if(msg.obj instanceof String) {
					if(loading != null && loading.isShowing()) loading.cancel();
					obtainMessage(Message_ShowMessage,msg.obj.toString()).sendToTarget();
				}
				else{
					if(loading != null && loading.isShowing()) loading.cancel();
					obtainMessage(Message_ShowMessage,getString(R.string.TextisConnectionFalse)).sendToTarget();
				}
				break;
			
			case MessageController.Message_GetUserPolicyList:/* Return: DataNetworkReturnMessage */
				if(msg.obj instanceof DataNetworkReturnMessage){
					DataNetworkReturnMessage data = (DataNetworkReturnMessage)msg.obj;
					switch (data.getType()) {
					case 1:
						if(loading != null && loading.isShowing()) loading.cancel();
						// Type 1 carries the policy array as JSON. Text that fails the format
						// check is reported as a connection error and is not parsed.
						if( JsonUtils.CheckedJsonFormat(data.getValue().toString()) ){
							Gson gson = new Gson();
							DataPolicy[] policys = gson.fromJson(data.getValue().toString(), DataPolicy[].class);
				            // Each DataPolicy becomes one row holding its policy number, plan code
				            // and EmpId; an empty array leaves the list empty and shows no
				            // message.
				            for(DataPolicy policy : policys){
				            	Map<String, Object> item = MyAdapter.newItemMap();
				            	item.put(List_Policy, policy.getPolicyNo());
				            	item.put(List_Plan, policy.getPlanCode());
				            	item.put(List_EmpId, policy.getEmpId());
				            	adapterPolicy.addItem(item);
				            }
							// The adapter is attached only after all rows have been added.
							listPolicy.setAdapter(adapterPolicy);
						}else{
							obtainMessage(Message_ShowMessage,context.getString(R.string.TextisConnectionError)).sendToTarget();
						}
						break;
					default:
						// For any other type, the value is shown only when the reply asks for it;
						// otherwise the reply is dropped after the loading dialog is closed.
						if(loading != null && loading.isShowing()) loading.cancel();
						if(data.isShow()) obtainMessage(Message_ShowMessage,data.getValue().toString()).sendToTarget();
						break;
					}
				}else if(msg.obj instanceof String) {
					obtainMessage(Message_ShowMessage,msg.obj.toString()).sendToTarget();
				}
				else{
					obtainMessage(Message_ShowMessage,context.getString(R.string.TextisConnectionError)).sendToTarget();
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
					new Displayed(SelectPolicyNo.this, (String)msg.obj).show();
				}
				break;
			}
		}
	};
	// ===========================================================
	//  List Click Method
	// ===========================================================
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		// These lookups throw if a row lacks one of the keys; every row built in the Message_GetUserPolicyList case
		// has all three.
		adapterPolicy.getItem(position).get(List_Policy).toString();
		// Logs the tapped row; the request below repeats the same lookups.
		System.out.println("Policy:"+adapterPolicy.getItem(position).get(List_Policy).toString());
		System.out.println("Plan:"+adapterPolicy.getItem(position).get(List_Plan).toString());
		System.out.println("EmpId:"+adapterPolicy.getItem(position).get(List_EmpId).toString());
		// nextPage rides in arg1 so the Message_GetMultiPolicyInitData reply knows where to go. The array order is user id,
		// EmpId, policy number.
		MessageController.Init(this).setHandler(handler).obtainMessage(MessageController.Message_GetMultiPolicyInitData, 
				nextPage,-1,
				new String[]{member.getUserID(), adapterPolicy.getItem(position).get(List_EmpId).toString(), adapterPolicy.getItem(position).get(List_Policy).toString()}).sendToTarget();
	}
	
	// ===========================================================
	// Key Down 
	// ===========================================================
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/**@code: (Back) { exit app. } */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens an Exit dialog instead of finishing at once; DialogClickYes below is what
			// finishes the activity.
			new Exit(this,this).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	// ===========================================================
	// Dialog Control
	// ===========================================================
	@Override public void DialogClickYes(int dialog, Object obj) { finish(); }
	@Override public void DialogClickNo(int Dialog, Object obj){}
}
