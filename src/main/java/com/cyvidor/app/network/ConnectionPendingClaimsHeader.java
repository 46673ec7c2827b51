/*
 * Downloads the pending claim header JSON for a claim type, employee and dependant and keeps it
 * for getJson until Destroy.
 */
package com.cyvidor.app.network;

import android.content.Context;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.Debugging;

import frameworks.base.vendors.network.MyConnection;

import java.io.IOException;

public class ConnectionPendingClaimsHeader
{
	private String	_Json;
	
	public void Connection(Context context, String token, String clinic, String empId, String depId)
	{
		String url = "";
		url += context.getString(R.string.UrlLink);
		url += context.getString(R.string.UrlServer);
		url += "claim/GetPendingClaimHeader?token=";
		url += token;
		url += "&claimtype=";
		// The clinic parameter is sent as the claimtype value.
		url += clinic;
		url += "&empId=";
		url += empId;
		url += "&depId=";
		url += depId;
		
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
		if (_Json == null) Debugging.bug("Connection ConnectionEditClaim is null");
		return _Json;
	}
}
