/*
 * Builds web page URLs for help, the wellness program and the health program. Each method joins
 * UrlLink with a server resource and appends a path and the login token from DataManager. Each
 * returns null when no token is stored, so callers must check before opening the link.
 */
package com.cyvidor.app.network;

import android.content.Context;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;

public class ConnectionLink
{
	public static String HelpLink(Context context)
	{
		try
		{
			// The try has an empty finally and no catch, so it changes nothing; any exception
			// still reaches the caller.
			String Link = context.getResources().getString(R.string.UrlLink)
							+ context.getResources().getString(R.string.UrlServer);
			String _LogInToken = DataManager.getInstance(context).getLogInData().getToken();
			if (_LogInToken != null) Link += "HelpFile?ostype=android&token=" + _LogInToken;
			else Link = null;
			return Link;
		}
		finally
		{
			
		}
	}
	
	public static String WellnessProgramLink(Context context)
	{
		try
		{
			// Uses UrlServer2 as the base rather than UrlServer.
			String Link = context.getResources().getString(R.string.UrlLink)
							+ context.getResources().getString(R.string.UrlServer2);
			String _LogInToken = DataManager.getInstance(context).getLogInData().getToken();
			if (_LogInToken != null) Link += "Home/Index?token=" + _LogInToken;
			else Link = null;
			return Link;
		}
		finally
		{
			
		}
	}
	
	public static String MyHealthMattersProgramLink(Context context)
	{
		try
		{
			// Uses UrlServer3 and adds mobile=Android after the token.
			String Link = context.getResources().getString(R.string.UrlLink)
					+ context.getResources().getString(R.string.UrlServer3);
			String _LogInToken = DataManager.getInstance(context).getLogInData().getToken();
			if (_LogInToken != null) Link +=  "Home/Login?token=" + _LogInToken + "&mobile=Android";
			else Link = null;
			return Link;
		}
		finally
		{

		}
	}
}
