/*
 * Searches panel clinics through one server path in one of two ways: by clinic ID, or by name,
 * state, postcode, city and street. The ID search lets IOException reach the caller, while the
 * field search catches it. Either way the JSON is kept for getJson, which, unlike the sibling
 * classes, returns null without reporting it.
 */
package com.cyvidor.app.network;

import android.content.Context;

import com.cyvidor.app.R;

import frameworks.base.vendors.network.MyConnection;

import java.io.IOException;
import java.net.URLEncoder;

public class ConnectionPenelClinicSearch
{
	private String	_Json;
	
	/**
	 * The token and clinic ID are appended as given, and IOException reaches the caller.
	 */
	public void Connection(Context context, String token, String ClinicId) throws IOException
	{
		String url = "";
		url += context.getString(R.string.UrlLink);
		url += context.getString(R.string.UrlServer);
		url += "home/PenelClinicSearch?token=";
		url += token;
		url += "&clinicId=";
		url += ClinicId;
		
		_Json = MyConnection.call().DownloadText(url);
	}
	
	public void Connection(	Context context, String token, String ClinicName, String ClinicState,
							String ClinicPostCode, String ClinicCity, String ClinicStreet)
	{
		String url = "";
		try
		{
			url += context.getString(R.string.UrlLink);
			url += context.getString(R.string.UrlServer);
			url += "home/PenelClinicSearch?token=";
			url += token;
			url += "&clinicName=";
			// URLEncoder turns spaces into '+' and escapes reserved characters; a null field
			// throws NullPointerException, which is not caught here.
			url += URLEncoder.encode(ClinicName, "UTF-8");
			url += "&clinicState=";
			url += URLEncoder.encode(ClinicState, "UTF-8");
			url += "&clinicPostCode=";
			url += URLEncoder.encode(ClinicPostCode, "UTF-8");
			url += "&clinicCity=";
			url += URLEncoder.encode(ClinicCity, "UTF-8");
			url += "&clinicStreet=";
			url += URLEncoder.encode(ClinicStreet, "UTF-8");
			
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
		return _Json;
	}
}
