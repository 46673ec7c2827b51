/*
 * Downloads the initial data JSON for a login token and panel clinic hash and keeps it for getJson
 * until Destroy.
 */
package com.cyvidor.app.network;

import android.content.Context;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.Debugging;

import frameworks.base.vendors.network.MyConnection;

import java.io.IOException;

public class ConnectionData
{
	private String	_Json;
	
	public void Connection(Context context, String token, String PanelClinicHash)
	{
		String url = "";
		url += context.getString(R.string.UrlLink);
		url += context.getString(R.string.UrlServer);
		url += "home/GetInitData_v2?token=";
		url += token;
		url += "&PanelClinicHash=";
		url += PanelClinicHash;
		
		try
		{
			// Uses the DownloadText overload with two extra numeric arguments, unlike the other
			// connection classes here.
			_Json = MyConnection.call().DownloadText(	300000, 1000000, url);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void Destroy()
	{
		_Json = null;
	}
	
	public String getJson()
	{
		if (_Json == null) Debugging.bug("Connection ConnenctionData is null");
		return _Json;
	}
}
