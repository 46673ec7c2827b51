/*
 * Answers request messages about stored session values and an in-memory DataInit_v2 by replying to
 * another Handler. A message from this Handler's queue goes to handleMessage(Message), which
 * passes it to the two-argument dispatcher with _subHandler as the reply target. The dispatcher
 * switches on what, reads or writes DataSharedPreferences using _context, and answers through
 * MessageSend with the same what, arg1 and arg2 and a result in obj. setContext must run before
 * any preference message, and setDataInit before the init-data queries.
 */
package com.cyvidor.app.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.data.store.DataSharedPreferences;

import java.util.Date;

public class ManagerData_v2 extends Handler {
	public static final int Message_IsRefresh_True = 0x11000;
	public static final int Message_IsRefresh_False = 0x11001;

	
	private Context _context;
	/**
	 * Reply target for messages that come through this Handler's own queue.
	 */
	private Handler _subHandler;
	private DataInit_v2 dataInit;
	/**
	 * Keeps no context of its own, so every read and write passes _context.
	 */
	private DataSharedPreferences _sharedPreferences = new DataSharedPreferences();
	
	
	/**
	 * Returns this so setContext and setHandler can be chained.
	 */
	public ManagerData_v2 setContext(Context context){
		_context = context;
		return this;
	}
	
	public ManagerData_v2 setHandler(Handler handler){
		_subHandler = handler;
	
		return this;
	}
	
	/**
	 * Packs the parts into a Message and handles it at once on the calling thread, replying to the
	 * given handler rather than _subHandler.
	 */
	public  void handleMessage(Handler handler,int what, int arg1, int arg2, Object object){
		
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = object;
		handleMessage(handler,msg);
		
		
	}

	/**
	 * Most cases reply exactly once. Setter cases reply with a Boolean saying whether obj had the
	 * expected type and was stored. Unknown what codes, Message_MemberRegister, and a Fitbit
	 * setter given a non-String get no reply.
	 */
	public  void handleMessage(Handler handler,Message msg){
		try{
		
			// Starts false so a setter given the wrong type, or null, reports false.
			boolean isSharedPreference = false;
			switch(msg.what)
	        {
				case MessageController.Message_MemberRegister:
					System.out.println("new Member Register");
				break;
	        	// logout / sign out: reset all stored session data
	        	case MessageController.Message_MemberUnregister:
	        	case MessageController.Message_OtherMemberRegister:
	        		// Clears six stored values. The remembered user name and the init-data update
	        		// time are left as they are.
	        		_sharedPreferences.setToken(_context, "");
	        		_sharedPreferences.setDeviceRegistrationId(_context, "");
					_sharedPreferences.setLoginStatus(_context, false);
					_sharedPreferences.setPanelClinicHash(_context, "");
					_sharedPreferences.setPanelClinicJson(_context, "");
					_sharedPreferences.setFitbitUserID(_context, "");
					// Also drops the held DataInit_v2, so Message_GetInitData_All afterwards answers null.
					clearData();
					// Replies true only after every clear has run. If any step throws, the catch
					// replies null instead.
					MessageSend(handler,msg.what,msg.arg1,msg.arg2,true);
	        	break;
	        	case MessageController.Message_SetSharedPreferenceToken:

	        		// A null or non-String obj leaves the stored token unchanged.
	        		if(msg.obj instanceof String){
	        			_sharedPreferences.setToken(_context, msg.obj.toString());
	        			isSharedPreference = true;
	        		}
	        		
	        		MessageSend(handler,msg.what,msg.arg1,msg.arg2,isSharedPreference);
     			break;
	        	case MessageController.Message_GetSharedPreferenceToken:
	        		
	        		MessageSend(handler,msg.what,msg.arg1,msg.arg2,_sharedPreferences.getToken(_context));
	        		
	        	break;
	        	
	        	
     			case MessageController.Message_SetSharedPreferenceRememberUserName:

	        		if(msg.obj instanceof String){
	        			_sharedPreferences.setRememberUserName(_context, msg.obj.toString());
	        			isSharedPreference = true;
	        		}
	        		
	        		MessageSend(handler,msg.what,msg.arg1,msg.arg2,isSharedPreference);
     			break;
	        	case MessageController.Message_GetSharedPreferenceRememberUserName:
	        		
	        		MessageSend(handler,msg.what,msg.arg1,msg.arg2,_sharedPreferences.getRememberUserName(_context));
	        		
	        	break;
	        	case MessageController.Message_SetSharedPreferenceLoginStatus:
					System.out.println("Set SharedPreference LoginStatus");
					// Only a Boolean object is accepted. It is read back through toString, so
					// Boolean.TRUE becomes "true" and then true.
					if(msg.obj instanceof Boolean){
						System.out.println("has been set " + msg.obj.toString());
						_sharedPreferences.setLoginStatus(_context, Boolean.parseBoolean(msg.obj.toString()));
						isSharedPreference = true;
					}else{
						System.out.println("set e");
					}

					MessageSend(handler,msg.what,msg.arg1,msg.arg2,isSharedPreference);
				break;

	        	case MessageController.Message_GetSharedPreferenceLoginStatus:
	        		
					MessageSend(handler,msg.what,msg.arg1,msg.arg2,_sharedPreferences.getLoginStatus(_context));

	        	break;
	        	case MessageController.Message_SetSharedPreferencePanelClinicHash:

	        		if(msg.obj instanceof String){
	        			_sharedPreferences.setPanelClinicHash(_context, msg.obj.toString());
	        			isSharedPreference = true;
	        		}
	        		
	        		MessageSend(handler,msg.what,msg.arg1,msg.arg2,isSharedPreference);
     			break;
	        	case MessageController.Message_GetSharedPreferencePanelClinicHash:
	        		
	        		MessageSend(handler,msg.what,msg.arg1,msg.arg2,_sharedPreferences.getPanelClinicHash(_context));
	        		
	        	break;
	        	
	        	case MessageController.Message_SetSharedPreferenceDeviceRegistrationId:
					System.out.println("set RegistrationId");
					if(msg.obj instanceof String){

						_sharedPreferences.setDeviceRegistrationId(_context, msg.obj.toString());

						isSharedPreference = true;
					}else{

						System.out.println("Error");
					}

					MessageSend(handler,msg.what,msg.arg1,msg.arg2,isSharedPreference);
				break;

				case MessageController.Message_GetSharedPreferenceDeviceRegistrationId:

					String RegistrationId = _sharedPreferences.getDeviceRegistrationId(_context);
					MessageSend(handler,msg.what,msg.arg1,msg.arg2,RegistrationId);

				break;

	        	// panel clinic data is stale after one hour
	        	case MessageController.Message_CheckInitDataIsLatest:
	        		// True means a refresh is due. With a stored time of 10,000,000 ms, this
	        		// answers true only once now passes 13,600,000 ms. Exactly at that moment it
	        		// still answers false.
	        		if(new Date().getTime() >  _sharedPreferences.getUpdateTime(_context) + (3600 * 1000)){
	        			MessageSend(handler,msg.what,msg.arg1,msg.arg2,true);
	        		}else{
	        			MessageSend(handler,msg.what,msg.arg1,msg.arg2,false);
	        		}
	        	
	        	break;
	        	case MessageController.Message_SetSharedPreferencePanelClinicJson:

	        		if(msg.obj instanceof String){
	        			_sharedPreferences.setPanelClinicJson(_context, msg.obj.toString());
	        			// Saving the JSON also stamps the update time that
	        			// Message_CheckInitDataIsLatest reads.
	        			_sharedPreferences.setUpdateTime(_context);
	        			isSharedPreference = true;
	        		}
							
	        		MessageSend(handler,msg.what,msg.arg1,msg.arg2,isSharedPreference);
     			break;
	        	case MessageController.Message_GetSharedPreferencePanelClinicJson:
	        		
	        		MessageSend(handler,msg.what,msg.arg1,msg.arg2,_sharedPreferences.getPanelClinicJson(_context));
	        		
	        	break;
	        	
	        	case MessageController.Message_SetSharedPreferenceInitDataUpdateTime:

	        		_sharedPreferences.setUpdateTime(_context);
	        		// Echoes the caller's obj back whatever its type, not the stored time.
	        		MessageSend(handler,msg.what,msg.arg1,msg.arg2,msg.obj);

     			break;
	        	case MessageController.Message_GetSharedPreferenceInitDataUpdateTime:
	        		MessageSend(handler,msg.what,msg.arg1,msg.arg2,_sharedPreferences.getUpdateTime(_context));
	        	break;
	        	
			
	        	case MessageController.Message_SetSharedPreferenceFitbitUserID:
	        		// Unlike the other setters, this replies with the stored string itself and
	        		// sends nothing when obj is not a String.
	        		if(msg.obj instanceof String){
						_sharedPreferences.setFitbitUserID(_context, msg.obj.toString());
						MessageSend(handler,msg.what,msg.arg1,msg.arg2,msg.obj);
					}
					break;
				case MessageController.Message_GetSharedPreferenceFitbitUserID:
					MessageSend(handler,msg.what,msg.arg1,msg.arg2,_sharedPreferences.getFitbitUserID(_context));
					break;
					
				case MessageController.Message_GetInitData_All:
	        		
	        		// Replies with the held object itself. This is null before setDataInit or
	        		// after clearData.
	        		MessageSend(handler,msg.what,msg.arg1,msg.arg2,dataInit);
	        		
	        	break;
	        	
	        	case MessageController.Message_GetInitData_Employee:
	        		
	        		MessageSend(handler,msg.what,msg.arg1,msg.arg2,dataInit.Employee);
	        		
	        	break;
	        	case MessageController.Message_GetInitData_MobileType:
	        		
	        		MessageSend(handler,msg.what,msg.arg1,msg.arg2,dataInit.MobileModel);
	        		
	        	break;
					
				default:
						
				break;
	        }
		
		}catch(Exception e){
			// Any exception inside a case is answered with a null obj. For example, Message_GetInitData_Employee or
			// Message_GetInitData_MobileType while dataInit is null fails on the field access and replies null.
			MessageSend(handler,msg.what,msg.arg1,msg.arg2,null);
		}		
	}
	
	@Override
	public void handleMessage(Message msg) {
		// If _subHandler was never set, MessageSend drops the reply.
		handleMessage(_subHandler,msg);
	}

	public DataInit_v2 getDataInit(){
		return dataInit;
	}
	
	public DataSharedPreferences getDataSharedPreferences(){
		return _sharedPreferences;
	}
	
	/**
	 * Empties the object before dropping the reference. Calling it again while dataInit is null
	 * does nothing.
	 */
	public void clearData(){
		if(dataInit != null){
			dataInit.clear();
			dataInit = null;
		}
	}	
	
	
	public void setDataInit(DataInit_v2 dataInit){
	 	this.dataInit = dataInit;
	}
	
	/**
	 * Calls handleMessage directly instead of sendMessage, so the reply runs on the current thread
	 * before this returns and skips the target's queue. A null handler means no reply is sent.
	 */
	private void MessageSend(Handler handler,int id,int arg1,int arg2,Object object){
	
		if(handler != null)
		{
			Message msg = new Message();
			msg.what = id;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj = object;
			handler.handleMessage(msg);
				
		}
		
	}
	
}
