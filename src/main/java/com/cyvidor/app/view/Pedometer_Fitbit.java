/*
 * Runs the Fitbit sign-in inside a WebView and hands the resulting access token to the step-count
 * screen. onCreateView asks MessageController for the app token, and the handler then chains a
 * login-status request, a read of the stored Fitbit user id and the load of the server's
 * MobileLogin page. When the WebView finishes on a MessageCallBack page, the client parses the URL
 * fragment into the data field and sends the user id to be stored. The handler's reply to that
 * opens Pedometer_Fitbit_StepsCount. Every dialog raised here has this fragment as its listener,
 * so confirming one pops the back stack.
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
import com.cyvidor.app.data.DataFitbit;
import com.cyvidor.app.data.DataNetworkReturnMessage;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.dialog.Loading;

public class Pedometer_Fitbit extends Fragment implements OnDialogClickListener {

	/**
	 * Set by setonPageListerfaces before display, or taken from the activity in onCreateView when
	 * the activity implements the interface; it is used to set the screen title.
	 */
	private onPageListerfaces listerfaces;
	private WebView web;
	/**
	 * Filled by the WebView client from the callback URL and read by the handler when the
	 * store-user-id reply arrives, so it is set before that message is sent.
	 */
	private DataFitbit data;
	private Loading loading;
	/**
	 * App token from the first handler step; it is put into the MobileLogin URL, so that URL is
	 * only built after this is set.
	 */
	private String token;

	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}

	public Pedometer_Fitbit() {
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.view_pedometer_oauthdriver, container, false);

		web = (WebView) rootView.findViewById(R.id.WebView1);

		// The custom client is what detects the callback page; without it the flow never reaches
		// the step-count screen.
		web.setWebViewClient(client);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);

		listerfaces.setViewTitel(getResources().getString(R.string.titleDevices));

		// Shown when the MobileLogin page starts loading and cancelled in onPageFinished.
		loading = new Loading(getActivity());
		// request the app token first; the handler chains the Fitbit login from there
		MessageController.Init(getActivity()).setHandler(handler).obtainMessage(MessageController.Message_GetSharedPreferenceToken).sendToTarget();
		return rootView;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the user has left this screen is dropped.
			if (getActivity() == null) return;
			// Each case handles the message whose code an earlier step sent, so they run in the
			// order: token, login status, stored user id, then user id stored after the WebView
			// callback.
			switch (msg.what) {
				case MessageController.Message_GetSharedPreferenceToken:
					if (msg.obj instanceof String) {
						// Only a String reply moves the flow on; anything else leaves the screen
						// waiting.
						token = msg.obj.toString();
						// The status request passes a null access token with the action "Login";
						// the step-count screen sends the same message with its token and
						// "Logout".
						MessageController.Init(getActivity()).setHandler(this).obtainMessage(MessageController.Message_LogFitbitStatus, new String[] { null, "Login" }).sendToTarget();
					}
					break;
				case MessageController.Message_GetSharedPreferenceFitbitUserID:
					if (msg.obj instanceof String) {
						// An empty stored user id makes the server page force the login form
						// (prompt=login); any other id uses prompt=none, the OAuth value for no
						// login prompt.
						if(msg.obj.toString().equals(""))
							web.loadUrl(getResources().getString(R.string.UrlLink) + getResources().getString(R.string.UrlServer) + "Fitbit/MobileLogin?token=" + token + "&prompt=login");
						else
							web.loadUrl(getResources().getString(R.string.UrlLink) + getResources().getString(R.string.UrlServer) + "Fitbit/MobileLogin?token=" + token + "&prompt=none");

						loading.show();
					}
					break;

				case MessageController.Message_LogFitbitStatus:
					if (msg.obj instanceof DataNetworkReturnMessage) {
						DataNetworkReturnMessage isRetun = (DataNetworkReturnMessage) msg.obj;

						// Type 1 is the success path and goes on to read the stored user id; other
						// types show the returned value only when isShow() is true, otherwise the
						// reply is dropped.
						if (isRetun.getType() == 1) {
							MessageController.Init(getActivity()).setHandler(this).obtainMessage(MessageController.Message_GetSharedPreferenceFitbitUserID).sendToTarget();
						} else {
							if (isRetun.isShow()) {
								new Displayed(getActivity(), isRetun.getValue().toString(), Pedometer_Fitbit.this).show();
							}
						}
					} else {
						// A reply whose object is not a DataNetworkReturnMessage is treated as a
						// connection failure.
						new Displayed(getActivity(), getResources().getString(R.string.TextisConnectionError), Pedometer_Fitbit.this).show();
					}
					break;

				case MessageController.Message_SetSharedPreferenceFitbitUserID:

					// data is only set by onPageFinished; a callback without an access_token key
					// leaves AccessToken null and shows the TextisConnectionFalse2 dialog instead
					// of moving on.
					if (data != null) {
						if (data.AccessToken != null) {
							Pedometer_Fitbit_StepsCount view = new Pedometer_Fitbit_StepsCount();
							Bundle bundle = new Bundle();
							bundle.putString("AccessToken", data.AccessToken);
							view.setArguments(bundle);
							view.setonPageListerfaces(listerfaces);
							// Added to the back stack so Back returns to this sign-in screen;
							// slide animations are given for both push and pop.
							getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, view).addToBackStack(null).commit();
						} else {
							new Displayed(getActivity(), getResources().getString(R.string.TextisConnectionFalse2), Pedometer_Fitbit.this).show();
						}
					}

					break;
			}
		}
	};

	private WebViewClient client = new WebViewClient() {
		public void onPageFinished(WebView view, String url) {
			// Any finished page ends the spinner, whichever branch follows.
			if (loading != null) {
				loading.cancel();
			}

			// Three outcomes: the server callback carries the token in its fragment, Fitbit's own
			// login or logout pages are left for the user to act on, and any other page is treated
			// as a failed connection.
			if (url.indexOf("Fitbit/MessageCallBack/") > 0) {
				// Kept in the field so the handler can read AccessToken when the store reply comes
				// back.
				data = getDataFitbit(url);
				System.out.println("user_id = " + data.UserId);
				MessageController.Init(getActivity()).setHandler(handler).obtainMessage(MessageController.Message_SetSharedPreferenceFitbitUserID, data.UserId).sendToTarget();
			} else if (url.indexOf("www.fitbit.com/login") > 0 || url.indexOf("www.fitbit.com/logout") > 0) {
			} else {
				new Displayed(getActivity(), getResources().getString(R.string.TextisConnectionFalse2), Pedometer_Fitbit.this).show();
			}
		}
	};

	private DataFitbit getDataFitbit(String urlString) {
		DataFitbit result = new DataFitbit();
		// Takes everything after the first '#'; with no '#', indexOf gives -1 and the whole URL is
		// parsed. For access_token=abc&user_id=U1&expires_in=3600, AccessToken becomes abc, UserId
		// U1 and ExpiresIn 3600.
		String link = urlString.substring(urlString.indexOf("#") + "#".length(), urlString.length());
		String arr[] = link.split("&");

		for (String s : arr) {
			// Values are split on '=' only and not URL-decoded; unknown keys are ignored and a
			// repeated key keeps its last value.
			String info[] = s.split("=");
			if (info[0].equals("scope")) {
				result.Scope = info[1];
			} else if (info[0].equals("user_id")) {
				result.UserId = info[1];
			} else if (info[0].equals("token_type")) {
				result.TokenType = info[1];
			} else if (info[0].equals("expires_in")) {
				result.ExpiresIn = info[1];
			} else if (info[0].equals("access_token")) {
				result.AccessToken = info[1];
			}
		}
		return result;
	}

	@Override
	public void DialogClickYes(int type, Object value) {
		// Any confirmed dialog on this screen leaves it by popping the top back-stack entry.
		getFragmentManager().popBackStack();
	}

	@Override
	public void DialogClickNo(int type, Object value) {
	}

}
