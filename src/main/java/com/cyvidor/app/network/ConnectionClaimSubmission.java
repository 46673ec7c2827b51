/*
 * Downloads claimant JSON for a login token and claim type with a URL made of two string resources
 * plus the claim path. The response is kept until Destroy clears it and is read through getJson.
 */
package com.cyvidor.app.network;

import android.content.Context;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.Debugging;

import frameworks.base.vendors.network.MyConnection;

import java.io.IOException;

public class ConnectionClaimSubmission
{
	private String	_Json;
	
	public void Connection(Context context, String token, String ClaimType)
	{
		String url = "";
		url += context.getString(R.string.UrlLink);
		url += context.getString(R.string.UrlServer);
		url += "claim/getclaimant?token=";
		url += token;
		url += "&claimtype=";
		url += ClaimType;
		
		try
		{
			// On IOException the trace is printed and _Json keeps its previous value, null on a
			// fresh instance.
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
		// A null response is reported through Debugging.bug but still returned.
		if (_Json == null) Debugging.bug("Connection ConnectionClaimSubmission is null");
		return _Json;
	}
}
