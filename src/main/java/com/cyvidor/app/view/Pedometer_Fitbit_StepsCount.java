/*
 * Shows today's Fitbit step count for the access token passed in its arguments and offers refresh,
 * history, share and disconnect actions. onCreateView reads the token and, while no data is held,
 * asks MessageController for the step list. The handler parses the JSON reply into FitbitData and
 * fills the date, weekday and step texts from the entry marked as today. History passes the same
 * array on as JSON. Disconnect sends a logout status, and on success the stored user id is cleared
 * and the screen pops back to the PedometerFitbitPage entry.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataFitbitStepsCount;
import com.cyvidor.app.data.DataNetworkReturnMessage;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.dialog.Displayed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Pedometer_Fitbit_StepsCount extends Fragment implements OnDialogClickListener, View.OnClickListener {

	// handler message codes
	public static final int Message_ShowMessage = 256;
	/**
	 * Codes for dialog messages the handler posts to itself; ShowMessage opens a plain dialog,
	 * while ShowMessageError opens one whose confirmation pops back to PedometerFitbitPage.
	 */
	public static final int Message_ShowMessageError = 257;

	private TextView _textdate;
	private TextView _textday;
	private TextView _textStep;

	private LinearLayout refresh, history, share, disconnect;
	/**
	 * All three use an English locale, so month and weekday names do not follow the device
	 * language; formatFitbitDate matches the yyyy-MM-dd LogDate strings in the reply.
	 */
	private SimpleDateFormat formatDate, formatFitbitDate, formatday;
	/**
	 * Held on the fragment instance, so a rebuilt view skips the automatic fetch once data has
	 * loaded; each successful reply replaces the whole array.
	 */
	private DataFitbitStepsCount[] FitbitData;
	private onPageListerfaces listerfaces;
	/**
	 * Set from the AccessToken argument given by Pedometer_Fitbit; it stays null without that
	 * argument and is still sent with the requests.
	 */
	private String accessToken;

	public Pedometer_Fitbit_StepsCount() {
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.view_pedometer_stepscount, container, false);

		formatDate = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
		formatday = new SimpleDateFormat("EEEE", Locale.ENGLISH);
		formatFitbitDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

		_textdate = (TextView) rootView.findViewById(R.id.textDate);
		_textday = (TextView) rootView.findViewById(R.id.textDay);
		_textStep = (TextView) rootView.findViewById(R.id.textStep);
		refresh = (LinearLayout) rootView.findViewById(R.id.linearRefresh);
		history = (LinearLayout) rootView.findViewById(R.id.linearHistory);
		share = (LinearLayout) rootView.findViewById(R.id.linearShare);
		disconnect = (LinearLayout) rootView.findViewById(R.id.linearDisconnect);

		refresh.setOnClickListener(this);
		history.setOnClickListener(this);
		share.setOnClickListener(this);
		disconnect.setOnClickListener(this);

		if (getArguments() != null) {
			if (getArguments().getString("AccessToken") != null) {
				accessToken = getArguments().getString("AccessToken");
			}
		}
		getActivity().setTitle("PedometerStepCount");
		listerfaces.setViewTitel(getResources().getString(R.string.Text_PedometerDriverChooses_Fitbit));

		// Only the first view of this instance fetches automatically; the Refresh action requests
		// again every time.
		if (FitbitData == null) {
			MessageController.Init(getActivity()).setHandler(handler).obtainMessage(MessageController.Message_GetUserFitbitStepsCountList, accessToken).sendToTarget();
		}

		return rootView;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the user has left this screen is dropped.
			if (getActivity() == null) return;
			switch (msg.what) {
				case MessageController.Message_GetUserFitbitStepsCountList:{
					if (msg.obj instanceof DataNetworkReturnMessage) {
						DataNetworkReturnMessage isRetun = (DataNetworkReturnMessage) msg.obj;

						// Type 1 carries the step list as a JSON array in getValue(); other types
						// show that value through Message_ShowMessage when isShow() is true.
						if (isRetun.getType() == 1) {

							Gson gson = new Gson();
							FitbitData = gson.fromJson(isRetun.getValue().toString(), DataFitbitStepsCount[].class);

							// Only the first entry with isTodayHist set is shown; if none is set,
							// the three texts keep their previous values.
							for (DataFitbitStepsCount sc : FitbitData) {
								if (sc.isTodayHist) {
									// If LogDate does not parse, the date and weekday stay
									// unchanged but the step count is still shown.
									try {
										// A yyyy-MM-dd LogDate is shown as day, full month name
										// and year, and separately as the full weekday name.
										_textdate.setText(formatDate.format(formatFitbitDate.parse(sc.LogDate)));
										_textday.setText(formatday.format(formatFitbitDate.parse(sc.LogDate)));

									} catch (ParseException e) {
										e.printStackTrace();
									}
									_textStep.setText(String.valueOf(sc.StepsCount));
									break;
								}
							}
						} else {
							if (isRetun.isShow()) {
								this.obtainMessage(Message_ShowMessage, isRetun.getValue().toString()).sendToTarget();
							}
						}
					} else {
						// A reply that is not a DataNetworkReturnMessage is reported as a
						// connection error through the same plain-dialog path.
						this.obtainMessage(Message_ShowMessage, getString(R.string.TextisConnectionError)).sendToTarget();
					}
				}
					break;

				case Message_ShowMessage: {
					// No listener is passed, so DialogClickYes is not tied to this dialog and the
					// screen stays.
					new Displayed(getActivity(), msg.obj.toString()).show();
				}
					break;

				case Message_ShowMessageError: {
					// This fragment is the listener, so confirming runs DialogClickYes and leaves
					// the screen.
					new Displayed(getActivity(), msg.obj.toString(), Pedometer_Fitbit_StepsCount.this).show();
				}
					break;

				case MessageController.Message_LogFitbitStatus:
					if (msg.obj instanceof DataNetworkReturnMessage) {
						DataNetworkReturnMessage isRetun = (DataNetworkReturnMessage) msg.obj;

						// A successful logout stores an empty user id, the value that makes
						// Pedometer_Fitbit use prompt=login next time, then pops back; flag 1 is
						// POP_BACK_STACK_INCLUSIVE, so the PedometerFitbitPage entry is removed
						// too.
						if (isRetun.getType() == 1) {
							MessageController.Init(getActivity()).obtainMessage(MessageController.Message_SetSharedPreferenceFitbitUserID, "").sendToTarget();
							getFragmentManager().popBackStack("PedometerFitbitPage", 1);
						} else {
							if (isRetun.isShow()) {
								new Displayed(getActivity(), isRetun.getValue().toString(), Pedometer_Fitbit_StepsCount.this).show();
							}
						}
					} else {
						new Displayed(getActivity(), getResources().getString(R.string.TextisConnectionError), Pedometer_Fitbit_StepsCount.this).show();
					}
					break;
			}
		}
	};

	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}

	@Override
	public void DialogClickYes(int type, Object value) {
		// Confirming any dialog goes back to and removes the "PedometerFitbitPage" entry.
		getFragmentManager().popBackStack("PedometerFitbitPage", FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	@Override
	public void DialogClickNo(int type, Object value) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.linearRefresh:
				MessageController.Init(getActivity()).setHandler(handler).obtainMessage(MessageController.Message_GetUserFitbitStepsCountList, accessToken).sendToTarget();
				break;

			case R.id.linearHistory:
				Pedometer_Fitbit_StepsCount_History view = new Pedometer_Fitbit_StepsCount_History();
				Bundle bundle = new Bundle();
				Gson gson = new Gson();

				// A null FitbitData, from a list not yet loaded, is written as the JSON text null,
				// which the history screen checks for.
				String sJson = gson.toJson(FitbitData);
				bundle.putString("Json", sJson);
				view.setonPageListerfaces(listerfaces);
				view.setArguments(bundle);
				// Pushed onto the back stack so Back returns here; this instance keeps FitbitData
				// while its view is rebuilt.
				getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).replace(R.id.container, view).addToBackStack(null).commit();
				break;

			case R.id.linearShare:

				// Opens the fixed page in whatever app handles a VIEW intent for it; no step data
				// is attached.
				String url = "https://www.facebook.com/";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				break;

			case R.id.linearDisconnect:
				// Sends the token with the action "Logout", the counterpart of the null-token
				// "Login" request in Pedometer_Fitbit; the LogFitbitStatus case handles the reply.
				MessageController.Init(getActivity()).setHandler(handler).obtainMessage(MessageController.Message_LogFitbitStatus,
						new String[] { accessToken,
								"Logout" }).sendToTarget();
				break;
		}
	}

}
