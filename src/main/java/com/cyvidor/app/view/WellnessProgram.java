/*
 * Shows the wellness program page in a WebView and watches every resource it loads: links marked
 * OpenVideoLink open the MediaPlayer activity, and links marked DownloadPDFLink are queued with
 * DownloadManager. PathNow tracks the last finished page. When a link with the html4.0 report
 * format is followed, that page is copied into BackButtonPath and the back button is shown.
 * onResume reloads BeforePageLink, a resource URL with the AppBackID marker, when isLoadVideo is
 * set. The listener has to be resolved in onCreateView, or passed through setonPageListerfaces,
 * before onViewCreated uses it.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.cyvidor.app.R;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.network.ConnectionLink;
import com.cyvidor.app.view.activity.MediaPlayer;
import com.cyvidor.app.view.dialog.Displayed;

import frameworks.base.vendors.app.MySDCard;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@SuppressLint("NewApi")
public class WellnessProgram extends Fragment implements
		DownloadListener, View.OnClickListener {
	private WebView wepView;
	private ProgressDialog pd;
	private Button back;
	private String BackButtonPath, PathNow, BeforePageLink;
	private boolean isLoadVideo;
	private onPageListerfaces listerfaces;
	public void setonPageListerfaces (onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Falls back to the host activity only when no listener was injected earlier; if neither
		// applies, the listener stays null and onViewCreated fails on it.
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
		return inflater.inflate(R.layout.view_web, container, false);
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listerfaces.setViewTitel(getActivity().getString(R.string.titleWellnessProgram));
		// This dialog stays up until onPageFinished dismisses it.
		pd = ProgressDialog.show(getActivity(), "",getString(R.string.TextLoading), true);
		// The button and WebView are looked up through the activity, not the inflated fragment
		// view, so those IDs must be reachable from the activity's hierarchy.
		back = (Button) getActivity().findViewById(R.id.Button1);
		back.setOnClickListener(this);
		wepView = (WebView) getActivity().findViewById(R.id.WebView);
		wepView.setWebChromeClient(new WebChromeClient());			
		wepView.setWebViewClient(_webClient);
		wepView.setScrollBarStyle(0);
		wepView.setDownloadListener(this);
		wepView.getSettings().setPluginState(WebSettings.PluginState.ON);		
		wepView.getSettings().setJavaScriptEnabled(true);
	    wepView.getSettings().setDomStorageEnabled(true);
		wepView.getSettings().setAllowFileAccess(true);
		wepView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wepView.getSettings().setSupportMultipleWindows(true);
		wepView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		wepView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);		
		wepView.getSettings().setDatabaseEnabled(true);
		wepView.getSettings().setAppCacheEnabled(true);		
		wepView.loadUrl(ConnectionLink.WellnessProgramLink(getActivity()));	
		// Hidden until a report link is followed in shouldOverrideUrlLoading.
		back.setVisibility(View.GONE);
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void onDestroy() {
		// Drops view and listener references so the destroyed fragment no longer holds them.
		wepView=null;
		back=null;
		BackButtonPath=null;
		PathNow=null;
		BeforePageLink=null;
		listerfaces=null;
		super.onDestroy();
	}
	@Override
	public void onPause() {
		listerfaces.CallBackPage(2, true);
		super.onPause();
	}
	@Override
	public void onResume() {
		listerfaces.CallBackPage(2, false);
		if (isLoadVideo) {
			isLoadVideo=false;		
			wepView.loadUrl(BeforePageLink);
			listerfaces.onLoading().show();
		}
		super.onResume();
	}
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength) {		
		// The test is greater than zero, so a marker at index 0 does not match; a PDF report goes
		// to an external viewer, an HTML report stays in this WebView, and any other download is
		// ignored.
		if (url.indexOf("&rs:Format=PDF") > 0) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
		else if (url.indexOf("&rs:Format=html4.0") > 0) {			
			wepView.loadUrl(url);			
		}
	}

	private void DownloadPDF(String url) {		
		String FileName;
		// Two known report names get fixed file names; anything else takes the last path segment,
		// e.g. ".../reports/summary.pdf" gives "summary.pdf".
		if (url.indexOf("rptWellnessInitial") > 0) {
			FileName="rptWellnessInitial.pdf";
		} else if (url.indexOf("rptWellnessHIP") > 0){
			FileName="rptWellnessHIP.pdf";
		} else {
			String[] name = url.split("/");
			FileName= new File(name[name.length-1]).getName();
		}
		// Rejects names that would point at the folder itself or its parent.
		if (FileName.length() == 0 || FileName.equals(".") || FileName.equals("..")) {
			return;
		}
		System.out.println("File Name=" + FileName);
		File direct;
		if (MySDCard.isSDPresent()) {
			direct = new File(Environment.getExternalStorageDirectory()+"/" +getString(R.string.app_name));
		} else {
			direct = new File(getActivity().getCacheDir()+"/" +getString(R.string.app_name));
		}
		if(!direct.exists())
		{
			// Makes sure a folder named after the app exists before the download is queued.
			direct.mkdirs();
		}	
		DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir("/" +getString(R.string.app_name), FileName);
		request.setTitle(FileName);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The download may use either Wi-Fi or mobile data.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		// enqueue returns at once, and the system notifies the user when the file is complete.
		dm.enqueue(request);
		
		new Displayed(getActivity(), "Please check your downloads folder to view the report").show();
		System.out.println("URL=" + url);
	}
	
	

	private WebViewClient _webClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			pd.dismiss();
			// Stored so a later report navigation can save it as the back target.
			PathNow=url;	
			if (listerfaces != null) {
				listerfaces.onLoading().dismiss();
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			System.out.println("url=" + url);
			// While isLoadVideo is false, each resource carrying the AppBackID marker replaces the
			// saved return page, so the last one seen wins.
			if(!isLoadVideo && url.indexOf("AppBackID=2337") > -1){
				BeforePageLink = url;
			}
			
			// The target link sits between the flag and the next '&' of the decoded url
			if (url.indexOf("OpenVideoLink") > -1) {
				try {
					// Decoding comes before the search, so an encoded %26 inside the target also
					// becomes '&' and ends the link.
					String link = URLDecoder.decode(url, "UTF-8");
					String Flag = "OpenVideoLink=";
					// The link ends at the first '&' after the flag, or at the end of the decoded URL
					// when there is none.
					int start = link.indexOf(Flag)+Flag.length();
					int end = link.indexOf("&", start);
					link = link.substring(start, end < 0 ? link.length() : end);
					Intent intent = new Intent(getActivity(),MediaPlayer.class);
					intent.putExtra("link", link);
					startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}				
			} else if (url.indexOf("DownloadPDFLink") > -1) {
				try {
					String link = URLDecoder.decode(url, "UTF-8");
					String Flag = "DownloadPDFLink=";
					int start = link.indexOf(Flag)+Flag.length();
					int end = link.indexOf("&", start);
					link = link.substring(start, end < 0 ? link.length() : end);
					// The extracted link is passed on as the download URL.
					DownloadPDF(link);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			super.onLoadResource(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every navigation in this same WebView and returns true, so the WebView does
			// not load it a second time.
			view.loadUrl(url);
			if (url.indexOf("&rs:Format=html4.0")>0) {
				pd = ProgressDialog.show(getActivity(), "", getString(R.string.TextLoading), true);
				// The page being left becomes the target of the back button.
				BackButtonPath=PathNow;
				back.setVisibility(View.VISIBLE);
			} else {
				back.setVisibility(View.GONE);
			}
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button1:
			// Reloads the page saved when the report was opened.
			wepView.loadUrl(BackButtonPath);
			break;
		}
	}
}
