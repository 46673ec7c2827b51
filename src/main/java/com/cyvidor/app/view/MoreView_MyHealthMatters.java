/*
 * Shows a web page inside a WebView and connects it to native features. onCreateView builds the
 * view, sets the camera output file, registers the "Mobile" JavaScript bridge and loads the page,
 * with a loading dialog shown until the page finishes. When the page asks for a file,
 * onShowFileChooser stores the WebView callback and posts FileRequestCode to the handler. The
 * handler opens a chooser with gallery and camera options, and onActivityResult returns the picked
 * URI to that stored callback. onCreateView must run before any file request, because
 * outputFileUri is only set there.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.cyvidor.app.R;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.network.ConnectionLink;
import com.cyvidor.app.view.activity.MediaPlayer;
import com.cyvidor.app.view.dialog.CommonDialog;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.dialog.Loading;

import frameworks.base.vendors.app.MyFile;
import frameworks.base.vendors.app.MyPackage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("JavascriptInterface")
public class MoreView_MyHealthMatters extends Fragment
{
	/**
	 * Serves as both the handler's message code and the activity request code, so the chooser
	 * result comes back to the matching case in onActivityResult.
	 */
	private final int FileRequestCode = 1;
	/**
	 * Serves as both the bridge id the page sends (2) and the handler message code that
	 * getServerMessage forwards.
	 */
	private final int GoogleFitFeatures = 2;
	private final String GoogleFitPackageId = "com.google.android.apps.fitness";

	private WebView view;
	private WebViewClient viewClient;
	private WebChromeClient chromeClient;
	private onPageListerfaces listerfaces;
	/**
	 * Created in onCreateView; until then the page clients below find it null and skip it.
	 */
	private Loading loading;

	/* Image upload from the web page */
	private ValueCallback<Uri[]> mFileInputCallback;
	/**
	 * Passed as EXTRA_OUTPUT to every camera intent and returned to the page when the result comes
	 * from the camera.
	 */
	private Uri outputFileUri;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case FileRequestCode:
					final List<Intent> cameraIntents = new ArrayList<Intent>();

					final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

					final PackageManager packageManager = getActivity().getPackageManager();
					final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
					// Makes one copy of the capture intent for each camera activity and pins it to
					// that component, so each camera appears as its own entry in the chooser. With
					// no camera found, the list is empty and only the gallery is offered.
					for(final ResolveInfo res : listCam)
					{
						final String packageName = res.activityInfo.packageName;
						final Intent intent = new Intent(captureIntent);
						intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
						intent.setPackage(packageName);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

						cameraIntents.add(intent);
					}

					final Intent galleryIntent = new Intent();
					galleryIntent.setType("image/*");
					galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

					// The gallery GET_CONTENT intent is the chooser's main target;
					// EXTRA_INITIAL_INTENTS adds the camera entries alongside it.
					final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
					// add the camera intents
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

					// msg.what equals FileRequestCode here, so the result is handled by that case
					// in onActivityResult.
					startActivityForResult(chooserIntent, msg.what);
					break;

				case GoogleFitFeatures:
					if(msg.obj instanceof String)
					{
						msg.obj.toString();
					}
					break;
			}
		}
	};

	/**
	 * Object exposed to page JavaScript as "Mobile"; it also receives the clicks of the install
	 * dialog it opens.
	 */
	private class WebAppInterface implements OnDialogClickListener
	{
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c)
		{
			mContext = c;
		}

		/** Handle a message sent from the web page */
		@JavascriptInterface
		public void getServerMessage(int id, String str)
		{
			switch (id)
			{
				case 1:
					Intent intent = new Intent(getActivity(), MediaPlayer.class);
					intent.putExtra("link", str);
					startActivity(intent);
					break;

				case GoogleFitFeatures:
					if(MyPackage.isInstalledPackage(getActivity(), GoogleFitPackageId))
					{
						handler.obtainMessage(GoogleFitFeatures, str).sendToTarget();
					}
					else
					{
						// Passes this object as the dialog listener, so a Yes click reaches
						// DialogClickYes below.
						new CommonDialog(getActivity(), this, "This features requires Google Fit supported. Application is not currently installed. Do you want to install it?").show();
					}
					break;

				default:
					Toast.makeText(mContext, id + "," + str, Toast.LENGTH_SHORT).show();
					break;
			}
		}

		@Override
		public void DialogClickYes(int id, Object object)
		{
			try
			{
				// Builds a market: URI from GoogleFitPackageId to open that package's store page.
				Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + GoogleFitPackageId));
				startActivity(goToMarket);
			}
			catch(Throwable e)
			{
				throw e;
			}
		}

		@Override
		public void DialogClickNo(int id, Object object)
		{
		}
	}

	public MoreView_MyHealthMatters()
	{
		// Both clients are built in the constructor, before any view exists, and are attached to
		// the WebView in onCreateView.
		viewClient = new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				System.out.println("onPageStarted:" + url);
				if(loading != null)
				{
					loading.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				System.out.println("onPageFinished:" + url);

				if(loading != null)
				{
					loading.cancel();
				}
			}
		};

		chromeClient = new WebChromeClient()
		{
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result)
			{
				// Shows the alert text in a Displayed dialog, then confirms at once, so page
				// script resumes without waiting for the dialog to close. Returning true marks the
				// alert as handled.
				new Displayed(getActivity(), message).show();
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
			{
				System.out.println("onJsConfirm:" + url + "," + message);
				// Confirms are only logged and then left to the default WebChromeClient handling.
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
			{
				// Returning true commits the fragment to answer this callback later;
				// onActivityResult does so. A second request before that answer replaces the
				// stored callback.
				mFileInputCallback = filePathCallback;

				handler.obtainMessage(FileRequestCode).sendToTarget();

				return true;
			}
		};
	}

	public void setonPageListerfaces(onPageListerfaces listerfaces)
	{
		this.listerfaces = listerfaces;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Falls back to the host activity when no listener was set; later code calls listerfaces
		// without a null check.
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
		View rootView = inflater.inflate(R.layout.view_webview, container, false);

		loading = new Loading(getActivity());

		/* Target file for camera captures */
		MyFile sdImageMainDirectory = new MyFile(getActivity(), "MyMed.png", true);
		// The camera writes its capture to this file-based URI, which goes to the handler's camera
		// intents and back to the page.
		outputFileUri = Uri.fromFile(sdImageMainDirectory.get());

		view = (WebView) rootView.findViewById(R.id.WebView1);
		view.setWebViewClient(viewClient);
		view.setWebChromeClient(chromeClient);
		view.getSettings().setJavaScriptEnabled(true);
		// The page reaches the bridge under this name, for example Mobile.getServerMessage(1,
		// url).
		view.addJavascriptInterface(new WebAppInterface(getActivity()), "Mobile");

		// The title is set only when arguments exist; with arguments but no "Title", the title is
		// cleared to "".
		if (getArguments() != null)
		{
			if (getArguments().getString("Title") != null)
			{
				listerfaces.setViewTitel(getArguments().getString("Title"));
			}
			else
			{
				listerfaces.setViewTitel("");
			}
		}

		view.loadUrl(ConnectionLink.MyHealthMattersProgramLink(getActivity()));

		// Shown right after the load starts; onPageFinished cancels it.
		loading.show();

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case FileRequestCode:
				if (resultCode == Activity.RESULT_OK)
				{
					// no returned data means the camera wrote to outputFileUri
					boolean isCamera = data == null || (data.getAction() != null && data.getAction().equals(
							MediaStore.ACTION_IMAGE_CAPTURE));
					final Uri[] resultsArray = new Uri[]{isCamera ? outputFileUri : (data == null ? null : data.getData())};
					mFileInputCallback.onReceiveValue(resultsArray);
				}
				else
				{
					// Cancelling passes null so the page's file input gets an empty result.
					mFileInputCallback.onReceiveValue(null);
				}
				// Cleared so a new request starts with a fresh callback.
				mFileInputCallback = null;
				break;
		}
	}

	@Override
	public void onPause()
	{
		// Reports page code 2 with true on pause and with false on resume.
		listerfaces.CallBackPage(2, true);
		super.onPause();
	}

	@Override
	public void onResume()
	{
		listerfaces.CallBackPage(2, false);
		super.onResume();
	}

	@JavascriptInterface
	void receiveString(String value)
	{
		System.out.println("receiveString:" + value);
	}

}
