/*
 * Sends a verify request for a panel clinic, employee and dependant with the login token, and
 * keeps the JSON for getJson until Destroy.
 */
package com.cyvidor.app.network;

import android.content.Context;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.Debugging;

import frameworks.base.vendors.network.MyConnection;

import java.io.IOException;

public class ConnectionVerify
{

	private String	_Json;
	
	public void Connection(Context context, String token, String clinicId, String empId, String depId)
	{
		String url = "";
		url += context.getString(R.string.UrlLink);
		url += context.getString(R.string.UrlServer);
		url += "home/Verify?clinicId=";
		url += clinicId; // PanelClinic ID - from Select Clinic
		url += "&empId=";
		url += empId; // Employee ID
		url += "&depId=";
		// A null depId sends an empty depId= parameter rather than the text "null".
		if (depId != null) url += depId; // Dependant's ID
		url += "&token=";
		url += token;
		try
		{
			// On IOException the trace is printed and _Json keeps its previous value.
			_Json = MyConnection.call().DownloadText(url);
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
		if (_Json == null) Debugging.bug("Connection ConnenctionVerify json is null");
		return _Json;
	}
}
