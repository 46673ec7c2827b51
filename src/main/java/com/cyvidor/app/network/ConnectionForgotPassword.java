/*
 * Asks the server to handle a forgotten password for a user ID and keeps the plain text response
 * for getText.
 */
package com.cyvidor.app.network;

import android.content.Context;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.Debugging;

import frameworks.base.vendors.network.MyConnection;

import java.io.IOException;

public class ConnectionForgotPassword
{

	private String	text;
	
	/**
	 * IOException reaches the caller, so text keeps its previous value on failure.
	 */
	public void Connection(Context context, String userId) throws IOException
	{
		String url = "";
		url += context.getString(R.string.UrlLink);
		url += context.getString(R.string.UrlServer);
		url += "Forget/GetPassword?userId=";
		url += userId;
		
		text = MyConnection.call().DownloadText(url);
		// Prints the request URL and the response to standard output.
		System.out.println(url);
		System.out.println("LogIn=" + text);
	}

	public void Destroy()
	{
		text = null;
	}

	public String getText()
	{
		if (text == null) Debugging.bug("Connection ConnectionForgotPassword get text is null");
		return text;
	}
}
