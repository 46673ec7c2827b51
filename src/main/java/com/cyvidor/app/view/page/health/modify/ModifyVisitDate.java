/*
 * Lists visits whose date may be changed and opens ModifyVisitDateInfo for the chosen one. The
 * first onCreateView builds the adapter, registers the handler and sends
 * Message_ModifyListVisitDate; handleMessage then fills one row per DataVisit. The fragment is
 * also the adapter's view binder and click filter. Each row's ChangeStatus flag therefore chooses
 * its background, which of the expiredModify and selectButton views is shown, and whether the row
 * can be tapped.
 */
package com.cyvidor.app.view.page.health.modify;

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
import com.cyvidor.app.data.gson.DataVisit;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.util.Time;
import com.cyvidor.app.view.dialog.Displayed;

import frameworks.base.vendors.utility.MyAdapter;

import java.text.ParseException;
import java.util.Map;

public class ModifyVisitDate extends Fragment implements MyAdapter.ViewBinder,
		AdapterView.OnItemClickListener, MyAdapter.ClickEnabled {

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
			if (getActivity() != null)
				switch (msg.what) {
				case MessageController.Message_ModifyListVisitDate:
					if (msg.obj instanceof DataVisit[]) {
						DataVisit[] data = (DataVisit[]) msg.obj;
						Map<String, Object> item;
						for (DataVisit dataVisit : data) {
							item = MyAdapter.newItemMap();
							// ChangeStatus must be stored as a Boolean, because both binders and
							// isEnabled cast it straight to Boolean.
							item.put("refNo", dataVisit.getRefNo());
							item.put("vacName", dataVisit.getVaccineName());
							item.put("ClaimId", dataVisit.getClaimId());
							item.put("ChangeStatus", dataVisit.getChangeStatus());
							// The three dates share one try, so a parse failure stops the row's
							// remaining dates from being stored; the row is still added.
							try {
								item.put(
										"transDate",
										Time.CalendarConverterToDate(
												dataVisit.getTransDate(),
												"MM/dd/yyyy hh:mm:ss a"));
								item.put("visitDate", Time.CalendarConverterToDate(
										dataVisit.getVisitDate(),
										"MM/dd/yyyy hh:mm:ss a"));
								item.put("OriginalDate", Time.CalendarConverterToDate(
										dataVisit.getOriginalDate(),
										"MM/dd/yyyy hh:mm:ss a"));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							adapter.addItem(item);
						}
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
		View rootView = inflater.inflate(R.layout.view_modify_visit_date_list,
				container, false);
		listerfaces.setViewTitel(getActivity().getString(
				R.string.titleModifyVisitDate));
		listView = (ListView) rootView.findViewById(R.id.listViewModifyVisitDate);
		listView.setOnItemClickListener(this);
		// The kept adapter already holds its rows; the binder and click filter are set on it again
		// before it is shown in the new ListView.
		if (adapter != null) {
			adapter.setViewBinder(this);
			adapter.setClickEnabled(this);
			listView.setAdapter(adapter);
		} else {
			// The two null keys pair expiredModify and selectButton with no map value, so their
			// visibility is set only in onItemViewBinder.
			adapter = new MyAdapter(getActivity(),
					R.layout.list_item_modify_date, new String[] { "visitDate",
							null, null }, new int[] { R.id.visitDate,
							R.id.expiredModify, R.id.selectButton });
			adapter.setViewBinder(this);
			adapter.setClickEnabled(this);
			// The new adapter is emptied before the request, so the reply's rows are its only
			// content.
			adapter.clearItem();
			MessageController.Init(getActivity()).setHandler(handler)
					.obtainMessage(MessageController.Message_ModifyListVisitDate).sendToTarget();

		}
		return rootView;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

			Fragment fragment = new ModifyVisitDateInfo();
			Bundle data = new Bundle();

			// Passes only vacName, OriginalDate, visitDate and ClaimId, under the key names
			// ModifyVisitDateInfo reads; refNo and transDate are left out.
			data.putString("VaccineName", adapter.getItem(position).get("vacName")
					.toString());
			data.putString("OriginalVisitDate", adapter.getItem(position).get("OriginalDate").toString());
			data.putString("VisitDate", adapter.getItem(position).get(
					"visitDate").toString());
			data.putString("ClaimId", adapter.getItem(position).get("ClaimId")
					.toString());
			fragment.setArguments(data);
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_right,
							R.anim.slide_out_left, R.anim.slide_in_left,
							R.anim.slide_out_right)
					.replace(R.id.container, fragment).addToBackStack(null)
					.commit();
	

	}

	@SuppressWarnings("rawtypes")
	@Override
	public View onGroupViewBinder(View view, Object data, int position) {
		if (data instanceof Map) {
			// A changeable row (true) gets list_box, a locked row (false) gets list_box2.
			boolean changeStatus = (Boolean) (((Map) data).get("ChangeStatus"));
			view.setBackgroundResource(changeStatus ? R.drawable.list_box
					: R.drawable.list_box2);
		}
		return view;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public View onItemViewBinder(View view, Object data, int position) {
		if (data instanceof Map) {
			boolean changeStatus = (Boolean) (((Map) data).get("ChangeStatus"));
			// For true, expiredModify is hidden but keeps its space and selectButton shows; for
			// false, expiredModify shows and selectButton is removed from the layout.
			switch (view.getId()) {
			case R.id.expiredModify:
				if (changeStatus)
					view.setVisibility(View.INVISIBLE);
				else
					view.setVisibility(View.VISIBLE);
				break;
			case R.id.selectButton:
				if (!changeStatus)
					view.setVisibility(View.GONE);
				else
					view.setVisibility(View.VISIBLE);
				break;
			}
		}
		return view;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean isEnabled(Object data, int position) {
		// Only rows whose ChangeStatus is true can be tapped; data that is not a map counts as
		// enabled.
		if (data instanceof Map)
			return (Boolean) (((Map) data).get("ChangeStatus"));
		return true;
	}

}
