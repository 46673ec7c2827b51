/*
 * Lists the user's favorite clinics stored through SQLManager. getData turns each stored record
 * into a map keyed by the string constants, and FavoriteProviderAdapter shows these rows with
 * listener for its clicks. OnMore rebuilds a one-entry DataPanelClinics from the row and opens
 * PanelProvider_PanelClinicInfo; OnRemove deletes the row's clinic id from the favorites table. An
 * empty list hides the list and shows a message plus a button that opens the search fragment.
 */
package com.cyvidor.app.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.adapter.FavoriteProviderAdapter;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.controller.SQLManager;
import com.cyvidor.app.data.DataPanelClinics;
import com.cyvidor.app.data.DataPanelClinics.PanelClinicValue;
import com.cyvidor.app.interfaces.onPageListerfaces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelProvider_Favorites extends Fragment
{
	/**
	 * Created in onCreate and reused as a scratch container by both remove and detail; each use
	 * clears it first, so it holds one entry.
	 */
	private DataPanelClinics _clinic;
	/**
	 * These keys are written by getData and read back by onItemClick and OnRemove, so they must
	 * stay the same in both places.
	 */
	public final String _name = "name";
	private final String _phone = "phone", _address = "address", _clinic_id = "clinic_id", _state_code = "state_code", _coordinate_x = "coordinate_x", _coordinate_y = "coordinate_y", _mon_to_fri = "mon_to_fri", _saturday = "saturday", _sunday = "sunday", _public_holiday = "public_holiday";
	ClickListener listener = new ClickListener()
	{
		@Override
		public void OnMore(Map<String, Object> item)
		{
			if(item != null)
			{
				onItemClick(item);
			}
		}

		@Override
		public void OnRemove(Map<String, Object> item)
		{
			PanelClinicValue object = _clinic.initValue();
			// Only the clinic id is filled in, since that is all deleteContact receives here; a
			// row without clinic_id would throw on toString.
			object.ClinicID = item.get(_clinic_id).toString();

			_clinic.clear();
			_clinic.add(object);

			SQLManager.getInstance(getActivity()).getFavorites().deleteContact(_clinic);
		}
	};

	private ListView favorites;
	private Button searchProviderBtn;
	private TextView noFavoritesMsg;

	private onPageListerfaces listerfaces;

	public void setonPageListerfaces(onPageListerfaces listerfaces)
	{
		this.listerfaces = listerfaces;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		_clinic = new DataPanelClinics();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.view_map_direction, container, false);

		favorites = (ListView) rootView.findViewById(R.id.ListViewDirectionList);

		noFavoritesMsg = (TextView) rootView.findViewById(R.id.no_fav_msg);
		searchProviderBtn = (Button) rootView.findViewById(R.id.searchProviderBtn);
		searchProviderBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goToSearchProvider();
			}
		});

		// getData is read once per onCreateView; the adapter count then decides which of the
		// message and the list is visible.
		FavoriteProviderAdapter favoriteProviderAdapter = new FavoriteProviderAdapter(getActivity(), getData(), listener);
		favorites.setAdapter(favoriteProviderAdapter);

		// A count of 0 shows the message and hides the list; any positive count does the reverse.
		if (favoriteProviderAdapter.getCount() == 0)
		{
			noFavoritesMsg.setVisibility(View.VISIBLE);
		}
		else
		{
			noFavoritesMsg.setVisibility(View.GONE);
		}

		if (favoriteProviderAdapter.getCount() > 0)
		{
			favorites.setVisibility(View.VISIBLE);
		}
		else
		{
			favorites.setVisibility(View.GONE);
		}

		if (listerfaces == null && getActivity() instanceof onPageListerfaces)
		{
			listerfaces = (onPageListerfaces) getActivity();
		}

		if (listerfaces != null)
		{
			listerfaces.setViewTitel(getString(R.string.backpanelclinic));

			// Dismisses the loading dialog that PanelProvider.onClick or goToSearchProvider showed
			// before opening this fragment.
			if (listerfaces.onLoading().isShowing())
			{
				listerfaces.onLoading().dismiss();
			}
		}

		return rootView;
	}

	public void goToSearchProvider()
	{
		PanelProvider_Search searchView = new PanelProvider_Search();

		// Shows the loading dialog for the search fragment to dismiss, as in PanelProvider;
		// listerfaces must be set by now.
		listerfaces.onLoading().show();
		searchView.setonPageListerfaces(listerfaces);

		getActivity().getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
				.replace(R.id.container, searchView)
				.addToBackStack(null).commit();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Skips the resume message when the fragment is not attached to an activity.
		if(getActivity() != null)
		{
			MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume).sendToTarget();
		}
	}

	/**
	 * the click event that goes to the provider details
	 */
	public void onItemClick(Map<String, Object> items)
	{
		// Clearing first keeps _clinic at exactly one entry, the clicked clinic.
		_clinic.clear();

		PanelClinicValue object = _clinic.initValue();
		// Name, address, phone, coordinates, clinic id and state code must be present or toString
		// throws. The four opening-hours fields fall back to "" when missing.
		object.Name = items.get(_name).toString();
		object.Address = items.get(_address).toString();
		object.PhoneNumber = items.get(_phone).toString();
		object.CoordinateX = items.get(_coordinate_x).toString();
		object.CoordinateY = items.get(_coordinate_y).toString();
		object.ClinicID = items.get(_clinic_id).toString();
		object.StateCode = items.get(_state_code).toString();
		object.MonToFri = items.get(_mon_to_fri) != null ? items.get(_mon_to_fri).toString() : "";
		object.Saturday = items.get(_saturday) != null ? items.get(_saturday).toString() : "";
		object.Sunday = items.get(_sunday) != null ? items.get(_sunday).toString() : "";
		object.Holiday = items.get(_public_holiday) != null ? items.get(_public_holiday).toString() : "";

		_clinic.add(object);

		PanelProvider_PanelClinicInfo clinicInfo = new PanelProvider_PanelClinicInfo();
		clinicInfo.setonPageListerfaces(listerfaces);
		// Passes the one-entry _clinic to the detail fragment, while the display strings also
		// travel in the argument bundle.
		clinicInfo.setData(_clinic);
		Bundle args = new Bundle();
		args.putString("Name", object.Name);
		args.putString("Phone", object.PhoneNumber);
		args.putString("Address", object.Address);
		args.putString("MonToFri", object.MonToFri);
		args.putString("Saturday", object.Saturday);
		args.putString("Sunday", object.Sunday);
		args.putString("PublicHoliday", object.Holiday);
		clinicInfo.setArguments(args);

		getActivity().getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
				.replace(R.id.container, clinicInfo).addToBackStack(null).commit();
	}

	/**
	 * Builds the list rows from the stored favorite clinics
	 */
	private List<Map<String, Object>> getData()
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		DataPanelClinics data = SQLManager.getInstance(getActivity()).getFavorites().getAllContacts();
		// Builds one map per stored clinic in store order. The "id" key holds the record's ID,
		// which this class never reads back.
		for (int i = 0; i < data.size(); i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", data.get(i).ID);
			map.put(_name, data.get(i).Name);
			map.put(_phone, data.get(i).PhoneNumber);
			map.put(_address, data.get(i).Address);
			map.put(_clinic_id, data.get(i).ClinicID);
			map.put(_state_code, data.get(i).StateCode);
			map.put(_coordinate_x, data.get(i).CoordinateX);
			map.put(_coordinate_y, data.get(i).CoordinateY);
			map.put(_mon_to_fri, data.get(i).MonToFri);
			map.put(_saturday, data.get(i).Saturday);
			map.put(_sunday, data.get(i).Sunday);
			map.put(_public_holiday, data.get(i).Holiday);
			list.add(map);
		}

		return list;
	}

	/**
	 * Callbacks the adapter invokes for a row: OnMore to open its details and OnRemove to delete
	 * it from favorites.
	 */
	public interface ClickListener
	{
		void OnMore(Map<String, Object> item);

		void OnRemove(Map<String, Object> item);
	}
}
