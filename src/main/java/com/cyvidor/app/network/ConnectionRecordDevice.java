/*
 * Registers a device token against the login token with the server, logs the response and keeps it
 * for getJson until Destroy.
 */
package com.cyvidor.app.network;

import android.content.Context;
import android.util.Log;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.Debugging;

import frameworks.base.vendors.network.MyConnection;

import java.io.IOException;

public class ConnectionRecordDevice
{

	private String	_Json;
	private final String TAG = ConnectionRecordDevice.class.getSimpleName();
	
	public void Connection(Context context, String token, String deviceToken)
	{
		String url = "";
		url += context.getString(R.string.UrlLink);
		url += context.getString(R.string.UrlServer);
		url += "home/RecordDeviceToken2?token=";
		url += token;
		url += "&deviceToken=";
		url += deviceToken;
		// The deviceType value is the fixed string "100".
		url += "&deviceType="; url += "100";
		
		try
		{
			// On IOException the trace is printed and _Json keeps its previous value.
			_Json = MyConnection.call().DownloadText(url);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Logged at verbose level whether or not the download succeeded, so a failure logs the
		// previous value, often null.
		Log.v(TAG, "Connection is " + _Json);
	}

	public void Destroy()
	{
		_Json = null;
	}

	public String getJson()
	{
		if (_Json == null) Debugging.bug("Connection ConnenctionRecordDevice get json is null");
		return _Json;
	}
}
