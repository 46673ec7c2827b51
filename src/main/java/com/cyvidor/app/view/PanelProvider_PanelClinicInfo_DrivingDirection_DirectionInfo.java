/*
 * Lists the step-by-step directions from an adapter supplied by the map page and reports a tapped
 * step back through the page listener. setAdapter and setonPageListerfaces must both be called
 * before the view is created, since onViewCreated uses the adapter and the listener.
 */
package com.cyvidor.app.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.interfaces.onPageListerfaces;

import frameworks.base.vendors.utility.MyAdapter;

public class PanelProvider_PanelClinicInfo_DrivingDirection_DirectionInfo extends
		Fragment implements AdapterView.OnItemClickListener {

	private onPageListerfaces listerfaces;
	private ListView direction;
	private MyAdapter adapter;

	/**
	 * Set the page interface
	 * 
	 * @param listerfaces
	 */
	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}

	public void setAdapter(MyAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.view_map_direction, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Looked up through the activity's view tree rather than the inflated view.
		direction = (ListView) getActivity().findViewById(
				R.id.ListViewDirectionList);
		direction.setAdapter(adapter);
		direction.setOnItemClickListener(this);

		listerfaces.setViewTitel("  ");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume)
					.sendToTarget();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The tapped row index goes out as action 1 before action 0 fires with no argument; the
		// map page's ResetMap reads action 1 and treats any value other than -1 as a step to show.
		listerfaces.CallBackPage(1, position);
		listerfaces.CallBackPage(0, null);

	}
}
