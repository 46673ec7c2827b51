/*
 * Fragment that scans for Bluetooth LE devices, lists them, and binds the one the user picks
 * before switching to the steps-count fragment. onResume and the scan button check the SDK level
 * and MyBluetooth.Init().Type(), then pop back, ask for Bluetooth to be enabled, or start a
 * BleScanDeviceTask. The task reports through scanDeviceCallBack to scanBleDeviceHandler, which
 * updates the scan icon and text, fills the adapter and drops scanTask when the scan ends. A
 * device is bound by tapping a row, or by choosing it through the adapter callback and then
 * pressing add; both paths store its address and name in Keeper.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvidor.app.R;
import com.cyvidor.app.adapter.BleDeviceListAdapter;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.zenbeza.bracelet.bean.BluetoothDeviceBean;
import com.zenbeza.bracelet.bletask.BleCallBack;
import com.zenbeza.bracelet.bletask.BleScanDeviceTask;
import com.zenbeza.hw.bleservice.util.Keeper;

import frameworks.base.vendors.app.MyBluetooth;

@SuppressLint("HandlerLeak")
public class Pedometer_StandardPedometer extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, BleDeviceListAdapter.AdapterItemClick {

	private ListView listView;
	private BleDeviceListAdapter adapter;
	private LinearLayout _scan, _add;
	/**
	 * Set only by the adapter's item callback; the add button binds a device only when both are
	 * non-null.
	 */
	private String DeviceId, Name;
	private TextView text;
	private ImageView icon;
	/**
	 * Comes from setonPageListerfaces or, failing that, from the host activity, and is passed on
	 * to the steps-count fragment.
	 */
	private onPageListerfaces listerfaces;
	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}

	public static final int RESULT_CODE = 31;
	public static final String EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME";
	public static final String EXTRA_DEVICE_ADDRESS = "EXTRA_DEVICE_ADDRESS";
	public static final String FILTERNAME = null;
	/**
	 * Tags the enable-Bluetooth request so onActivityResult can pick out its answer.
	 */
	private static final int REQUEST_CODE = 13447;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// A listener must be set beforehand or the host activity must implement onPageListerfaces,
		// because setViewTitel below is called without a null check.
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
		View rootView = inflater.inflate(R.layout.view_pedometer_bluetoothdriver, container, false);

		icon = (ImageView) rootView.findViewById(R.id.imageView2);
		text = (TextView) rootView.findViewById(R.id.textView2);
		listerfaces.setViewTitel(this.getActivity().getString(R.string.titleDevices));
		listView = (ListView) rootView.findViewById(R.id.listViewPedometer);
		_scan = (LinearLayout) rootView.findViewById(R.id.linearScan);
		_add = (LinearLayout) rootView.findViewById(R.id.linearAdd);

		adapter = new BleDeviceListAdapter(getActivity());
		adapter.setAdapterItemClick(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		_scan.setOnClickListener(this);
		_add.setOnClickListener(this);
		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the list on every resume so devices from an earlier scan are not shown before a
		// new scan reports.
		adapter.clearAllDevieceItem();
		int sdk = Build.VERSION.SDK_INT;
		// Bluetooth LE APIs need API level 18, so on older systems the fragment pops itself off
		// the back stack with an error toast.
		if (sdk < 18) {
			this.getActivity().getSupportFragmentManager().popBackStack();
			Toast.makeText(getActivity(),getString(R.string.TextBluetoothSDKVersionError), Toast.LENGTH_LONG)
					.show();
		} else {
			// Cases as handled: -1 pops back with an error, 0 asks to enable Bluetooth, 1 starts
			// scanning, and 2 or any other value does nothing.
			switch (MyBluetooth.Init().Type()) {
			case -1:
				this.getActivity().getSupportFragmentManager().popBackStack();
				Toast.makeText(getActivity(),getString(R.string.TextBluetoothError), Toast.LENGTH_LONG).show();
				break;
			case 0:
				MyBluetooth.Init().showAction(this, REQUEST_CODE);
				break;
			case 1:
				scanTask = new BleScanDeviceTask(this.getActivity(), scanDeviceCallBack);
				scanTask.execute(0);
				break;
			case 2:
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes go straight to super; a refused enable request closes the fragment.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				scanTask = new BleScanDeviceTask(this.getActivity(),scanDeviceCallBack);
				scanTask.execute(0);
			} else {
				this.getActivity().getSupportFragmentManager().popBackStack();
				Toast.makeText(getActivity(),getString(R.string.TextBluetoothUnEnable), Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the scan when the views go away, so the handler no longer gets messages that touch
		// icon and text.
		if (scanTask != null) {
			scanTask.stopScanTask();
			scanTask = null;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
		// position indexes listItems directly, so rows must match the adapter's list order.
		BluetoothDeviceBean device = adapter.listItems.get(position);

		String addr = device.getDevice_address();
		String name = device.getDevice_name();

		// The device is saved before the fragment is shown, so the new screen can read the bound
		// address and name from Keeper.
		Keeper.setBindDeviceMacAddress(getActivity(), addr);
		Keeper.setBindDeviceName(getActivity(), name);

		showStepsCount();
	}

	private void showStepsCount() {
		Pedometer_StandardPedometer_StepsCount fragment=new Pedometer_StandardPedometer_StepsCount();
		fragment.setonPageListerfaces(listerfaces);
		this.getActivity().getSupportFragmentManager()
		.beginTransaction()
		.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left, R.anim.slide_in_left,
				R.anim.slide_out_right)
		.replace(R.id.container, fragment)
		.addToBackStack(null).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearScan:
			// The scan button toggles: with no task it runs the same Type switch as onResume,
			// otherwise it stops the running scan.
			if (scanTask == null) {
				adapter.clearAllDevieceItem();
				switch (MyBluetooth.Init().Type()) {
				case -1:
					this.getActivity().getSupportFragmentManager().popBackStack();
					Toast.makeText(getActivity(),getString(R.string.TextBluetoothError), Toast.LENGTH_LONG).show();
					break;
				case 0:
					MyBluetooth.Init().showAction(this, REQUEST_CODE);
					break;
				case 1:
					scanTask = new BleScanDeviceTask(this.getActivity(),scanDeviceCallBack);
					scanTask.execute(0);
					break;
				case 2:
					break;

				default:
					break;
				}
			} else {
				scanTask.stopScanTask();
				scanTask = null;
			}

			break;
		case R.id.linearAdd:
			// Here the transaction is committed before Keeper is written; commit runs
			// asynchronously, so both values are stored before the new fragment starts.
			if (Name != null&&DeviceId!=null) {
				showStepsCount();
				Keeper.setBindDeviceMacAddress(getActivity(), DeviceId);
				Keeper.setBindDeviceName(getActivity(), Name);
			} else {
				if (adapter.getCount() > 0) {
					Toast.makeText(this.getActivity(),"Please select one of the device",Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this.getActivity(),"Please press scan button",Toast.LENGTH_SHORT)
							.show();
				}

			}


			break;

		default:
			break;
		}
	}

	/**
	 * Null whenever no scan is running; each end-of-scan message resets it.
	 */
	BleScanDeviceTask scanTask;
	// Receives scan state and found devices from the scan task via scanDeviceCallBack
	Handler scanBleDeviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes as handled: 1000 shows the scanning state, 1001 and 1003 restore the refresh
			// state and release the task, and 1002 carries a BluetoothDeviceBean in obj.
			case 1000:
				icon.setImageResource(R.drawable.scan_small_icon);
				text.setText(R.string.scan_pedometer);
				break;
			case 1001:
				icon.setImageResource(R.drawable.refresh_small_icon);
				text.setText(R.string.refresh_pedometer);
				if (scanTask != null) {
					scanTask.stopScanTask();
					scanTask = null;
				}
				break;
			case 1002:
				BluetoothDeviceBean device = (BluetoothDeviceBean) msg.obj;
				adapter.addDeviceItem(device);
				break;
			case 1003:
				icon.setImageResource(R.drawable.refresh_small_icon);
				text.setText(R.string.refresh_pedometer);
				if (scanTask != null) {
					scanTask.stopScanTask();
					scanTask = null;
				}

				break;
			}
		}
	};

	/**
	 * Field initializers run in textual order, so this one comes after the handler it wraps and
	 * receives it non-null.
	 */
	BleCallBack scanDeviceCallBack = new BleCallBack(scanBleDeviceHandler);

	@Override
	public void onItemClick(int row, String name, String DeviceId) {
		this.Name = name;
		this.DeviceId = DeviceId;
	}
}
