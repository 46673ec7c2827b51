/*
 * Shows a list of purchase-history records and opens a detail page for the tapped row. The first
 * onCreateView creates the adapter and sends Message_VisitPurchaseHistory through
 * MessageController with this fragment's handler. When that message's result reaches
 * handleMessage, each DataPurchaseHistory becomes a map row and the adapter is attached to the
 * list. Later view creations on the same instance, such as coming back from the detail page, reuse
 * the filled adapter and send no new request. onItemClick copies the tapped row's map values into
 * arguments for VisitPurchaseHistoryInfo.
 */
package com.cyvidor.app.view.page.health.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.gson.DataPurchaseHistory;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.util.Time;
import com.cyvidor.app.view.dialog.Displayed;

import frameworks.base.vendors.utility.MyAdapter;

import java.text.ParseException;
import java.util.Map;

public class VisitPurchaseHistory extends Fragment implements
AdapterView.OnItemClickListener {

	/**
	 * Receives the page title in onCreateView; when no listener was set, onCreateView falls back
	 * to the hosting activity if it implements onPageListerfaces.
	 */
	private onPageListerfaces listerfaces;

	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}

	private MyAdapter adapter;
	private ListView listView;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Results that arrive after the fragment has left its activity are dropped, because
			// getString and Displayed both need an activity.
			if (getActivity() != null)
				switch (msg.what) {
				case MessageController.Message_VisitPurchaseHistory:
					// Any other payload, including null, is treated as a failed connection and
					// shows a dialog instead of touching the list.
					if (msg.obj instanceof DataPurchaseHistory[]) {
						DataPurchaseHistory[] data = (DataPurchaseHistory[]) msg.obj;
						Map<String, Object> item;
						for (DataPurchaseHistory dataPurchaseHistory : data) {
							item = MyAdapter.newItemMap();
							// The reference number is stored as a String, because onItemClick
							// later reads every row value back as a String.
							item.put("refNo", dataPurchaseHistory.getRefNo()
									.toString());
							item.put("vacName",
									dataPurchaseHistory.getVaccineName());
							item.put("clinicName",
									dataPurchaseHistory.getClinicName());
							// Both dates share one try, so if transDate fails to parse, visitDate
							// is never stored either; the row is still added.
							try {
								item.put(
										"transDate",
										Time.CalendarConverterToDate(
												dataPurchaseHistory
														.getTransDate(),
												"MM/dd/yyyy hh:mm:ss a"));
								item.put(
										"visitDate",
										Time.CalendarConverterToDate(
												dataPurchaseHistory
														.getVisitDate(),
												"MM/dd/yyyy hh:mm:ss a"));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							adapter.addItem(item);
						}
						// The adapter is attached only after all rows are added, so the list draws
						// the whole result at once.
						listView.setAdapter(adapter);
					} else
						new Displayed(getActivity(),
								getString(R.string.TextisConnectionFalse))
								.show();
					break;
				}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
		View rootView = inflater.inflate(
				R.layout.view_visit_purchase_history, container, false);
		listerfaces.setViewTitel(getActivity().getString(
				R.string.buttonPurchaseHistory));
		listView = (ListView) rootView.findViewById(R.id.ListView1);
		listView.setOnItemClickListener(this);
		// A non-null adapter means the data is already loaded, so it is only reattached to the new
		// ListView.
		if (adapter != null) {
			listView.setAdapter(adapter);
		} else {
			// Only visitDate is bound to the row layout; the other keys ride along in each row map
			// for the detail page.
			adapter = new MyAdapter(getActivity(),
					R.layout.list_item_visit_history,
					new String[] { "visitDate" },
					new int[] { R.id.visitDate });
			MessageController.Init(getActivity()).setHandler(handler)
					.obtainMessage(MessageController.Message_VisitPurchaseHistory).sendToTarget();
		}
		return rootView;

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Fragment viewPage = new VisitPurchaseHistoryInfo();
		Bundle data = new Bundle();
		Map<String, String> itemData = (Map<String, String>) adapter
				.getItem(position);
		data.putString("refNo", itemData.get("refNo"));
		data.putString("vacName", itemData.get("vacName"));
		data.putString("transDate", itemData.get("transDate"));
		data.putString("visitDate", itemData.get("visitDate"));
		data.putString("clinicName", itemData.get("clinicName"));
		viewPage.setArguments(data);
		// The new page replaces the list and is put on the back stack, so Back returns here; the
		// four animations are enter, exit, pop-enter and pop-exit.
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left, R.anim.slide_in_left,
						R.anim.slide_out_right)
				.replace(R.id.container, viewPage).addToBackStack(null).commit();
	}

}
