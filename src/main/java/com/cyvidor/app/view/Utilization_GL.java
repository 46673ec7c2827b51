/*
 * Asks MessageController for the GL page link and shows that page in a JavaScript-enabled WebView.
 * The reply arrives on handler, which loads the URL and forwards an outcome code to handlerUI;
 * handlerUI cancels the Loading dialog and, on failure, shows a Displayed dialog whose
 * confirmation pops this fragment off the back stack. The WebViewClient also cancels the Loading
 * dialog when the page finishes.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.data.DataNetworkReturnMessage;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.dialog.Loading;

public class Utilization_GL extends Fragment implements OnDialogClickListener
{
	private Loading loading;
	private WebView view;
	private DataInit_v2 dataInit;

	private onPageListerfaces listerfaces;

	public void setonPageListerfaces(onPageListerfaces listerfaces)
	{
		this.listerfaces = listerfaces;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.view_webview, container,
				false);

		// Created before the request is sent so that both handlerUI and the WebViewClient can
		// cancel it.
		loading = new Loading(getActivity());

		view = (WebView) rootView.findViewById(R.id.WebView1);
		view.setWebViewClient(client);
		view.getSettings().setJavaScriptEnabled(true);

		// 加载数据
		if (getArguments() != null)
		{
			if (getArguments().getSerializable("DataInit") != null)
			{
				dataInit = (DataInit_v2) getArguments().getSerializable(
						"DataInit");
			}
		}

		if (listerfaces != null)
		{
			listerfaces.setViewTitel(getResources().getString(
					R.string.buttonGL));
		}

		// 请求GL页面地址
		MessageController
				.Init(getActivity())
				.setHandler(handler)
				.obtainMessage(MessageController.Message_GetGLPageLink)
				.sendToTarget();

		return rootView;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// A reply that comes after the user has left this screen is dropped.
			if (getActivity() == null)
				return;
			switch (msg.what)
			{
			case MessageController.Message_GetGLPageLink:
				if (msg.obj instanceof DataNetworkReturnMessage)
				{
					DataNetworkReturnMessage networkReturn = (DataNetworkReturnMessage) msg.obj;
					// Type 1 means the value is the page URL; otherwise the value is an error
					// text, forwarded only when isShow is true, and when it is false nothing goes
					// to handlerUI.
					if (networkReturn.getType() == 1)
					{
						view.loadUrl(networkReturn.getValue().toString());
						handlerUI.sendEmptyMessage(1);
					}
					else if (networkReturn.isShow())
						handlerUI.obtainMessage(2,
								networkReturn.getValue().toString())
								.sendToTarget();
				}
				else
				{
					// An empty message 2 has no String obj, so handlerUI takes its last branch and
					// shows the connection error.
					handlerUI.sendEmptyMessage(2);
				}
				break;
			default:
				break;
			}
		}
	};

	private WebViewClient client = new WebViewClient()
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// 网页加载完成移除等待
			if (loading != null)
				loading.cancel();
		}
	};

	private Handler handlerUI = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Code 1 is sent after loadUrl, code 2 with a String carries an error text, and any
			// other message is treated as a connection error.
			if (msg.what == 1)
			{
				loading.cancel();
			}
			else if (msg.what == 2 && msg.obj instanceof String)
			{
				loading.cancel();
				new Displayed(getActivity(), (String) msg.obj,
						Utilization_GL.this).show();
			}
			else
			{
				loading.cancel();
				new Displayed(getActivity(), getResources().getString(
						R.string.TextisConnectionError), Utilization_GL.this)
						.show();
			}
		}
	};

	@Override
	public void DialogClickYes(int id, Object obj)
	{
		// Dialogs with this listener are created only in handlerUI's error branches, so confirming
		// one leaves the GL page.
		getFragmentManager().popBackStack();
	}

	@Override
	public void DialogClickNo(int id, Object obj)
	{
		
	}
}
