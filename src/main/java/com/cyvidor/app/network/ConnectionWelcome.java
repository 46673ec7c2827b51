package com.cyvidor.app.network;

import android.content.Context;

import com.cyvidor.app.R;

import frameworks.base.vendors.network.MyConnection;

import java.io.IOException;

/**
 * Downloads the welcome response for a token and splits it on '|' so Link1 and Link2 can return
 * its first two parts.
 */
public class ConnectionWelcome
{

	String		_url;
	String[]	_urlAll;
	
	public void Connection(Context context, String token)
	{
		String url = "";
		url += context.getString(R.string.UrlLink);
		url += context.getString(R.string.UrlServer);
		url += "Welcome?token=";
		url += token;
		try
		{
			_url = MyConnection.call().DownloadText(url);
			// split takes a regex, so the pipe is escaped; for example, "a|b" gives ["a", "b"].
			_urlAll = _url.split("\\|");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public String Link1()
	{
		// Returns "" when nothing was downloaded; for example, the response "x" gives Link1 "x"
		// and Link2 "".
		return (_urlAll != null && _urlAll.length > 0 ? _urlAll[0] != null ? _urlAll[0] : "" : "");
	}
	
	public String Link2()
	{
		return (_urlAll != null && _urlAll.length > 1 ? _urlAll[1] != null ? _urlAll[1] : "" : "");
	}
}
