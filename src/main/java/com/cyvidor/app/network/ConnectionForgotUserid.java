/*
 * Asks the server to handle a forgotten user ID for an email address and keeps the plain text
 * response for getText.
 */
package com.cyvidor.app.network;

import android.content.Context;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.Debugging;

import frameworks.base.vendors.network.MyConnection;

import java.io.IOException;

public class ConnectionForgotUserid
{

	private String	text;
	
	/**
	 * IOException reaches the caller, so text keeps its previous value on failure.
	 */
	public void Connection(Context context, String email) throws IOException
	{
		String url = "";
		url += context.getString(R.string.UrlLink);
		url += context.getString(R.string.UrlServer);
		url += "Forget/GetUserId?email=";
		url += email;
		
		text = MyConnection.call().DownloadText(url);
	}

	public void Destroy()
	{
		text = null;
	}

	public String getText()
	{
		if (text == null) Debugging.bug("Connection ConnectionForgotUserid get text is null");
		return text;
	}
}
