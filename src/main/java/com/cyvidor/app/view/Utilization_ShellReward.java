/*
 * Shows a web page inside a WebView with JavaScript on. The page loads only when the DataInit
 * argument has MobileModel 2, using a URL built from two string resources, a path and the current
 * login token. A Loading dialog is shown when the load starts and the WebViewClient cancels it
 * when a page finishes.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.dialog.Loading;

public class Utilization_ShellReward extends Fragment {
	private Loading loading;
	private WebView view;
	private DataInit_v2 dataInit;
	private onPageListerfaces listerfaces;
	
	public void setonPageListerfaces(onPageListerfaces Inface){
		this.listerfaces=Inface;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_webview, container, false);
		loading=new Loading(getActivity());
		view=(WebView)rootView.findViewById(R.id.WebView1);
		view.setWebViewClient(client);
		view.getSettings().setJavaScriptEnabled(true);
		if(getArguments()!=null){
			
		 	if(getArguments().getSerializable("DataInit")!=null){
		 		dataInit=(DataInit_v2) getArguments().getSerializable("DataInit");
				// For any other MobileModel, or with no DataInit argument, nothing is loaded and
				// no loading dialog appears.
				if(dataInit.MobileModel.intValue()==2){
					view.loadUrl(getActivity().getString(R.string.UrlLink)+getActivity().getString(R.string.UrlServer)+"Shell/ShellReward?token="+DataManager.getInstance(getActivity()).getLogInData().getToken());
					
					loading.show();
				}
			}
		}
		
		// listerfaces is set before the view is created; it may be absent when the
		// fragment is recreated by the system.
		if(listerfaces!=null)
		listerfaces.setViewTitel(getResources().getString(R.string.buttonShellReward));
		
	 	return rootView;
	}
	
	/**
	 * onPageFinished may run more than once for one load, for example after redirects. Calling
	 * cancel again on the dialog is harmless here.
	 */
	private WebViewClient client=new WebViewClient(){
		@Override
		public void onPageFinished(WebView view, String url) {
			if(loading!=null)
			loading.cancel();
			}
			
		};
}
