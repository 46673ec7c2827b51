/*
 * Downloads dental item JSON for a dependant and claim type. The employee ID and login token are
 * read from DataManager rather than passed in, so both must be loaded before the call. The
 * response is kept for getJson until Destroy.
 */
package com.cyvidor.app.network;

import android.content.Context;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.Debugging;

import frameworks.base.vendors.network.MyConnection;

import java.io.IOException;

public class ConnectionDentalItems
{
	private String	_Json;
	
	public void Connection(Context context, String Dependents, String ClaimType)
	{
		String url = "";
		url += context.getString(R.string.UrlLink);
		url += context.getString(R.string.UrlServer);
		url += "claim/GetDentalItems?empId=";
		url += DataManager.getInstance(context).getEmployeeData().getEmployeeId();
		url += "&depId=";
		url += Dependents;
		url += "&token=";
		url += DataManager.getInstance(context).getLogInData().getToken();
		url += "&claimtype=";
		url += ClaimType;
		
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
		// Reports a null response through Debugging.bug and still returns it.
		if (_Json == null) Debugging.bug("Connection ConnectionClaimSubmission is null");
		return _Json;
	}
}
