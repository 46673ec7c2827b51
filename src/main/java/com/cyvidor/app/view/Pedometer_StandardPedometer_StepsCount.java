/*
 * Shows today's date, weekday and stored step count, and runs the band sync over BLE. On creation
 * it binds the BLE service and, if a band is already bound and no sync is running, starts a data
 * sync. While the fragment is resumed, a broadcast receiver reacts to GATT broadcasts. Service
 * discovery sends a fixed user profile to the band, and when that finishes connectHandler binds
 * the band and starts a step sync. The step sync result is summed for today, then stored in shared
 * preferences together with the day key and the full JSON as history. The shared isRefresh flag,
 * set by the handlers, stops the refresh button and onCreateView from starting a second sync.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.zenbeza.bracelet.bean.BleUserInfoBean;
import com.zenbeza.bracelet.bean.DeviceSleepData;
import com.zenbeza.bracelet.bean.DeviceSportAndSleepData;
import com.zenbeza.bracelet.bean.DeviceSportData;
import com.zenbeza.bracelet.bletask.BleAppConfirmBindSuccess;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.BleRequestBindDevice;
import com.zenbeza.bracelet.bletask.BleSyncNewDeviceDataTask;
import com.zenbeza.bracelet.bletask.BleSyncParamsTask;
import com.zenbeza.bracelet.bletask.BleTask;
import com.zenbeza.hw.bleservice.VLBleServiceManager;
import com.zenbeza.hw.bleservice.profile.BraceletGattAttributes;
import com.zenbeza.hw.bleservice.util.Debug;
import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.hw.devicetype.DeviceProductFactory;
import com.zenbeza.hw.devicetype.pojo.BaseDeviceProduct;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Pedometer_StandardPedometer_StepsCount extends Fragment implements View.OnClickListener {

	private TextView _textdate;
	private TextView _textday;
	private TextView _textStep;
	private SimpleDateFormat formatDate;
	private SimpleDateFormat formatday;
	private SimpleDateFormat formatStepCount;
	private onPageListerfaces listerfaces;
	private IntentFilter intentFilter;
	/**
	 * True from a connect event or a sync's TASK_START until that flow ends or fails; while true,
	 * onCreateView and the refresh button start no sync.
	 */
	private boolean isRefresh;
	private SharedPreferences prefs;
	/**
	 * Rebuilt on each DEVICE_SYNCPARAMSDONE from the stored device type; its bindDeviceWay chooses
	 * between sending a bind request and marking the band bound at once.
	 */
	private BaseDeviceProduct deviceProduct;

	/**
	 * Either this setter or a host activity that implements onPageListerfaces must supply the
	 * listener before onCreateView, which uses it to set the page title.
	 */
	public void setonPageListerfaces(onPageListerfaces _listerfaces) {
		listerfaces = _listerfaces;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();

		View rootView = inflater.inflate(
				R.layout.view_pedometer_stepscount, container, false);
		// Mode 0 is a private file named after the app name; it holds the StepCount, StepDate and
		// History keys used by the getters and setters below.
		prefs = getActivity().getSharedPreferences(getResources().getString(R.string.app_name), 0 );
		Calendar date = Calendar.getInstance();
		formatDate = new SimpleDateFormat("d MMMM yyyy");
		formatday = new SimpleDateFormat("EEEE");
		// An eight-digit yyyyMMdd day key, stored as StepDate and compared with the first eight
		// characters of each sportTime.
		formatStepCount = new SimpleDateFormat("yyyyMMdd");
		intentFilter = new IntentFilter();
		// The callbacks must exist before any task is built, because getBleSyncParamsTask and
		// SportCountDay pass them in.
		syncParmasCallBack = new BleCallBack(syncParamHandler);
		requestBindDeviceCallBack = new BleCallBack(requestBindDeviceHandler);
		syncStepDataCallBack = new BleCallBack(syncStepDataHandler);
		listerfaces.setViewTitel(getActivity().getString(R.string.titlePedometer));
		_textdate = (TextView) rootView.findViewById(R.id.textDate);
		_textday = (TextView) rootView.findViewById(R.id.textDay);
		_textStep = (TextView) rootView.findViewById(R.id.textStep);
		// A count stored under an earlier day key shows as "0", so the view never carries
		// yesterday's total into today.
		_textStep.setText(getStepCount(formatStepCount.format(date.getTime())));
		_textdate.setText(formatDate.format(date.getTime()));
		_textday.setText(formatday.format(date.getTime()));
		l1 = (LinearLayout) rootView.findViewById(R.id.linearRefresh);
		l2 = (LinearLayout) rootView.findViewById(R.id.linearHistory);
		l3 = (LinearLayout) rootView.findViewById(R.id.linearShare);
		l4 = (LinearLayout) rootView.findViewById(R.id.linearDisconnect);
		l1.setOnClickListener(this);
		l2.setOnClickListener(this);
		l3.setOnClickListener(this);
		l4.setOnClickListener(this);
		VLBleServiceManager.getInstance();
		// Auto-reconnect is switched on before the service is bound.
		VLBleServiceManager.setAutoReConnect(true);

		VLBleServiceManager.getInstance().bindService(
				getActivity().getApplication(), new BraceletGattAttributes());
		getActivity().setTitle("PedometerStepCount");
		// Only a band that is already bound is synced at once; an unbound band goes through the
		// broadcast-driven bind flow first.
		if (Keeper.getUserHasBindBand(getActivity()) && !isRefresh) {
			SportCountDay();
		}
		
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		intentFilter.addAction("ACTION_GATT_CONNECTED");
		intentFilter.addAction("ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("ACTION_USER_HAD_CLICK_DEVICE");
		// The receiver is live only between onResume and onPause, so broadcasts sent while the
		// fragment is paused are not seen.
		getActivity().registerReceiver(connectDeviceInfoReceiver, intentFilter);

	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(connectDeviceInfoReceiver);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
		System.out.println("onDestroyView");

		// The receiver registered in onResume is unregistered in onPause.
		VLBleServiceManager.getInstance().unBindService(getActivity().getApplication());
	}

	private LinearLayout l1, l2, l3,l4;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearRefresh:
			// A tap while a sync or bind is running is ignored.
			if (!isRefresh) {
				SportCountDay();
			}
			break;
		case R.id.linearHistory:
			// An empty string means no sync result has been stored yet; otherwise the stored JSON
			// is passed to the history page under the "Json" argument.
			if (!getHistory().equals("")) {
				Pedometer_StandardPedometer_StepsCount_History view = new Pedometer_StandardPedometer_StepsCount_History();
				Bundle bundle = new Bundle();
				bundle.putString("Json", getHistory());
				view.setonPageListerfaces(listerfaces);
				view.setArguments(bundle);
				// The transaction is added to the back stack so that Back returns to this page.
				getActivity().getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.slide_in_right,
								R.anim.slide_out_left, R.anim.slide_in_left,
								R.anim.slide_out_right)
						.replace(R.id.container, view).addToBackStack(null)
						.commit();
			} else {
				Toast.makeText(getActivity(), "not Result",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.linearShare:
			String url = "https://www.facebook.com/";
			// Opens the fixed URL in whatever app handles ACTION_VIEW.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
			break;
		case R.id.linearDisconnect:
			// Disconnecting clears the stored binding, so the next visit will not auto-sync until
			// the band is bound again.
			Keeper.clearBindDeviceMessage(getActivity());
			VLBleServiceManager.getInstance().unBindService(getActivity().getApplication());
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		}
	}

	// Message codes delivered by BleCallBack for a running BLE task
	private static final int TASK_START = 1000;
	private static final int TASK_FAIL = 1001;
	private static final int TASK_PROGRESS = 1002;
	private static final int TASK_DONE = 1003;

	@SuppressLint("HandlerLeak")
	private Handler syncParamHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A failed parameter sync is retried once; a second failure ends the sync, so refresh
			// works again.
			case TASK_FAIL:
				if (syncParamsRetried) {
					isRefresh = false;
					break;
				}
				syncParamsRetried = true;
				// retry sending the user parameters
				try {
					BleSyncParamsTask bleSyncParamsTask = getBleSyncParamsTask();
					bleSyncParamsTask.work();
					
				} catch (Exception e) {

				}

				
				break;
			case TASK_DONE: 

				connectHandler.sendEmptyMessage(DEVICE_SYNCPARAMSDONE);

				break;
			default:

				break;

			}
		}

	};

	/**
	 * Builds the parameter task with a fixed profile: a goal of 100 steps, height 169, weight 58,
	 * sex 0, and age computed as the current year minus 1990. Weight is passed to BleUserInfoBean
	 * before height.
	 */
	public BleSyncParamsTask getBleSyncParamsTask() {
		
		// fixed user profile sent to the device
		int target_step = 100;
		int wear_location = 0;
		int sport_mode = 1;
		int sex =0;
		int year = 1990; // year of birth
		Calendar ldate = Calendar.getInstance();
		int current_year = ldate.get(Calendar.YEAR);
		int age=current_year-year;
		float height = 169;
		float weight = 58;
		int distance_unit = 0;

		boolean kepton_onoff_blean = false;

		// The constant false flag always yields keep_onoff 0.
		int keep_onoff = kepton_onoff_blean ? 1 : 0;
		BleUserInfoBean mBleUserInfoBean = new BleUserInfoBean(target_step,
				wear_location, sport_mode, sex, age, weight, height,
				distance_unit, keep_onoff);

		BleSyncParamsTask bleSyncParamsTask = new BleSyncParamsTask(
				getActivity(),syncParmasCallBack , mBleUserInfoBean);

		return bleSyncParamsTask;

	}

	/**
	 * Every parameter task, the retry included, reports through this callback to syncParamHandler.
	 */
	private BleCallBack syncParmasCallBack;
	// Set when a failed parameter sync has been retried; cleared when the next one starts.
	private boolean syncParamsRetried;
	private BleCallBack requestBindDeviceCallBack;

	@SuppressLint("HandlerLeak")
	private Handler requestBindDeviceHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// results of the bind request are not used
		}

	};

	/**
	 * connectHandler codes, which are kept apart from the task codes 1000–1003 because they go to
	 * a different handler.
	 */
	private static final int DEVICE_CONNECTED = 0x21;
	private static final int DEVICE_DISCONNECTED = 0x22;
	private static final int DEVICE_SYNCPARAMSDONE = 0x23;

	private static final int USER_HAS_CLICK_DEVICE = 0x25;

	@SuppressLint("HandlerLeak")
	private Handler connectHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// A band event that comes after the user has left this screen is dropped.
			if (getActivity() == null) return;
			switch (msg.what) {
			case DEVICE_CONNECTED:
				Toast.makeText(getActivity(), "DEVICE CONNECTED",
						Toast.LENGTH_LONG).show();
				// Marks a flow as running so that no step sync starts while the parameters and the
				// binding are still in progress.
				isRefresh = true;
				break; 
			case DEVICE_DISCONNECTED:
				

				Toast.makeText(getActivity(), "DEVICE DISCONNECTED",
						Toast.LENGTH_LONG).show();
				
				 VLBleServiceManager.getInstance().unBindService(getActivity().getApplication());

				break;
			case DEVICE_SYNCPARAMSDONE:
				Toast.makeText(getActivity(), "DEVICE SYNCPARAMSDONE",
						Toast.LENGTH_LONG).show();
				// With bindDeviceWay 1 the band is marked bound only later, in
				// USER_HAS_CLICK_DEVICE; any other value marks it bound right away.
				deviceProduct = DeviceProductFactory
						.createDeviceProduct(Keeper
								.getDeviceType(getActivity()));
				if (deviceProduct.bindDeviceWay == 1) {
					BleRequestBindDevice bleRequestBindDevice = new BleRequestBindDevice(
							getActivity(), requestBindDeviceCallBack);
					bleRequestBindDevice.work();
				} else {
					Keeper.setUserHasBindBand(getActivity(), true);
				}
				
				SportCountDay();
				// The flag is cleared right after the sync is started; syncStepDataHandler sets it
				// again when the task reports TASK_START.
				isRefresh = false;

				break;
			case USER_HAS_CLICK_DEVICE:
				// Confirms the bind through a callback whose plain Handler ignores every message.
				BleAppConfirmBindSuccess appConfirmBindSuccess = new BleAppConfirmBindSuccess(
						getActivity(), new BleCallBack(new Handler()));
				appConfirmBindSuccess.work();
				Keeper.setUserHasBindBand(getActivity(), true);
				Toast.makeText(getActivity(), "User has click device",
						Toast.LENGTH_LONG).show();
				isRefresh = false;
				break;
			default:
				break;
			}

		};
	};

	private BleCallBack syncStepDataCallBack;

	@SuppressLint("HandlerLeak")
	private Handler syncStepDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() != null) {
				switch (msg.what) {

				case TASK_START: {
					System.out.println("TASK : "
							+ getString(R.string.star_sync_data));
					isRefresh = true;
				}
					break;
				case TASK_FAIL:
					try {
						Toast.makeText(getActivity(), "DEVICE DISCONNECTED",
								Toast.LENGTH_LONG).show();
						System.out.println("TASK : "
								+ getString(R.string.str_sync_data_fail));
						
						isRefresh = false;
						break;
					} catch (Exception e) {

					}
					break;
				case TASK_PROGRESS: {
					if (msg.obj != null) {
						// The progress value arrives in msg.obj as an Integer and is only logged.
						int progress = (Integer) msg.obj;
						System.out
								.println("TASK : "
										+ getString(
												R.string.sync_data_progress_format,
												progress));

					}

				}
					break;

				case TASK_DONE: {
					System.out.println("TASK : "
							+ getString(R.string.str_synchronous_done));
					if (msg.obj != null) {
						DeviceSportAndSleepData deviceSportAndSleepData = (DeviceSportAndSleepData) msg.obj;
						Gson gon = new Gson();
						// The whole sync object is serialised with Gson; its field names, such as
						// syncSportDataResult, become the JSON keys that the history page reads.
						String result = gon.toJson(msg.obj);
						int step = 0;
						Date datenow = Calendar.getInstance().getTime();
						// Only records whose sportTime starts with today's key are summed. For
						// example, records of 120 and 80 steps today plus 300 from yesterday give
						// 200.
						for (DeviceSportData data : deviceSportAndSleepData.syncSportDataResult) {
							if (formatStepCount.format(datenow).equals(
									data.sportTime.substring(0, 8)))
								step += data.sportStep;
						}

						int sleep = 0;
						for (DeviceSleepData data : deviceSportAndSleepData.syncSleepDataResult) {
							sleep += data.sleepDuration;
						}
						getString(R.string.str_all_step_is, step);
						getString(R.string.str_all_sleeptime_is,sleep);
						// Storing today's key with the count makes getStepCount return it only for
						// the rest of the day. History is replaced by this sync's JSON, not
						// appended to.
						setStepCount( step + "", formatStepCount.format(datenow));
						setHistory(result);
						_textStep.setText(step + "");
						 Debug.logBleByTag("sync result is ", result);
						MessageController.Init(getActivity()).obtainMessage(
								MessageController.Message_RecordPedometerSteps, result)
								.sendToTarget();
						Toast.makeText(getActivity(), "DEVICE FINISH",
								Toast.LENGTH_LONG).show();
					}
					// The flag is cleared even when no result object arrives, so refresh works
					// again.
					isRefresh = false;
					break;
				}
				}
			}
		}

	};

	/**
	 * Forwards BLE connection broadcasts to connectHandler.
	 */
	private BroadcastReceiver connectDeviceInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (action.equals("ACTION_GATT_SERVICES_DISCOVERED")) {
				// services found: send the user parameters to the device
				syncParamsRetried = false;
				try {
					BleSyncParamsTask bleSyncParamsTask = getBleSyncParamsTask();
					bleSyncParamsTask.work();
				} catch (Exception e) {

				}
			} else if (action.equals("ACTION_USER_HAD_CLICK_DEVICE")) {

				connectHandler.sendEmptyMessage(USER_HAS_CLICK_DEVICE);
			} else if (action.equals("ACTION_GATT_DISCONNECTED")) {
				connectHandler.sendEmptyMessage(DEVICE_DISCONNECTED);
			} else if (action.equals("ACTION_GATT_CONNECTED")) {
				connectHandler.sendEmptyMessage(DEVICE_CONNECTED);
			}
		}
	};

	/**
	 * Starts a new-data sync whose results arrive in syncStepDataHandler; the task's own
	 * TASK_START message sets isRefresh.
	 */
	private void SportCountDay() {

		BleTask task = new BleSyncNewDeviceDataTask(getActivity(),
				syncStepDataCallBack, 1);

		if (task != null) {
			task.work();
		}

	}
	
	public String getStepCount( String date) {
	    // Returns "0" when no count is stored or the stored day key differs from the one given.
	    return (date.equals(prefs.getString("StepDate", "")))?prefs.getString("StepCount", "0"):"0";
	}
	public String getHistory() {
	    return prefs.getString("History", "");
	}
	public void setStepCount(String stepCount,String date) {
	    // The count and its day key are written in one commit, so they always change together;
	    // commit writes synchronously.
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putString("StepCount", stepCount);
	    edit.putString("StepDate", date);
	    edit.commit();
	}
	public void setHistory(String history) {
	    SharedPreferences.Editor edit = prefs.edit();
	    edit.putString("History", history);
	    edit.commit();
	}
}
