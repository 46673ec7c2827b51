/*
 * Relays each posted status-bar notification to receivers inside this app as a broadcast carrying
 * the Notification object; removals are only logged.
 */
package com.zenbeza.hw.bleservice;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

@SuppressLint("NewApi")
public class MsgService extends NotificationListenerService {
	
	/**
	 * Receivers must register for exactly this action string to get the relayed notifications.
	 */
	public static final String MSG_NOTIFICATION_ACTION="msg_notification_aciton";
	
	public void onCreate() {
		super.onCreate();
		Log.e("MsgService onCreate", "MsgService onCreate");
	}

	/**
	 * 接受通知栏信息，当有信息时可直接跟进里面参数处理
	 */
	public void onNotificationPosted(StatusBarNotification sbn) {

		String pkg = sbn.getPackageName();
		Log.e("onNotificationPosted", "StatusBarNotification::" + pkg);
		Notification mNotification = sbn.getNotification();
		// A null Notification sends no broadcast.
		if(mNotification!=null){
			Intent intent=new Intent(MSG_NOTIFICATION_ACTION);
			// Limits delivery to receivers in this app's own package.
			intent.setPackage(getPackageName());
			 Bundle bundle=new Bundle();
	         // Receivers read the notification back with the key "Notification".
	         bundle.putParcelable("Notification", mNotification);
	         intent.putExtras(bundle);
	         sendBroadcast(intent);
		}

	}
	
	/*
	 * 通知栏信息被清除时回调
	 */
	public void onNotificationRemoved(StatusBarNotification sbn) {
		Log.e("onNotificationRemoved", "onNotificationRemoved");
	}

}
