/*
 * Shows one clinic's details and lets the user call it, keep it in favorites, see it on the in-app
 * map or hand its position to a navigation app. The page text comes from the arguments bundle read
 * in onCreate. The DataPanelClinics record given through setData supplies the favorite key and the
 * coordinates, so setData must be called before the view is built. onCreateView fills the views
 * and hides empty ones, and onClick routes each button tap. A phone tap goes through a
 * CommonDialog whose yes callback, DialogClickYes, opens the dialer.
 */
package com.cyvidor.app.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.controller.SQLManager;
import com.cyvidor.app.data.DataPanelClinics;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.view.dialog.CommonDialog;

import frameworks.base.vendors.utility.MyBoolean;

public class PanelProvider_PanelClinicInfo extends Fragment implements
		View.OnClickListener,OnDialogClickListener {

	/**
	 * Filled in onCreateView: clinic name, phone and address, the hours text for each day group,
	 * and the icon, title and label of the operating-hours section.
	 */
	private TextView name, phone, address,mon_to_fri, sat,sun,holiday,operating_hours,textView1;
	/**
	 * Row containers for each day group; each is set to GONE when its hours string is rejected, so
	 * the row takes no space.
	 */
	private LinearLayout MonToFri,Sat,Sun,Holiday; 
	private onPageListerfaces listerfaces;
	/**
	 * remove and add_fav are swapped so that only one shows at a time, both in onCreateView and
	 * after each tap in onClick.
	 */
	private Button remove, add_fav, show_map, show_direction;;
	/**
	 * Only the first entry is read, for ClinicID and coordinates, while the whole record is what
	 * gets added to or deleted from favorites.
	 */
	private DataPanelClinics _clinic;
	private ImageView operatingTriangle;
	/**
	 * Display strings copied from the arguments; an hours string may hold several lines separated
	 * by '|'.
	 */
	private String _name, _phone, _address,_mon_to_fri, _sat,_sun,_holiday; 
	/**
	 * Read from the "Visibility" argument with a default of 0 and applied to the map button only;
	 * 0 equals View.VISIBLE, so the button shows unless the caller passes another visibility
	 * constant.
	 */
	private int ButtonVisibility;

	/**
	 * Set the page interface
	 * 
	 * @param listerfaces
	 */
	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}

	/**
	 * Set the Passing of Data
	 * 
	 * @param data
	 */
	public void setData(DataPanelClinics data) {
		_clinic = data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The fragment must be created with an arguments bundle, since getArguments is
		// dereferenced for every key; Bundle.getString yields null for a key that was not put.
		_name = this.getArguments().getString("Name");
		_phone = this.getArguments().getString("Phone");
		_address = this.getArguments().getString("Address");
		_mon_to_fri = this.getArguments().getString("MonToFri");
		_sat = this.getArguments().getString("Saturday");
		_sun = this.getArguments().getString("Sunday");
		_holiday = this.getArguments().getString("PublicHoliday");
		ButtonVisibility = this.getArguments().getInt("Visibility", 0);

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.view_clinic_info, container,
				false);

		// The page listener is optional here; the title is cleared to a blank only when one has
		// been registered.
		if (listerfaces != null) {
			listerfaces.setViewTitel(" ");
		}

		name = (TextView) rootView.findViewById(R.id.FavoritesName);
		phone = (TextView) rootView.findViewById(R.id.FavoritesPhone);
		address = (TextView) rootView.findViewById(R.id.FavoritesAddress);
		operatingTriangle = (ImageView) rootView.findViewById(R.id.ImageViewOperating);
		operating_hours = (TextView) rootView.findViewById(R.id.TextViewOperatingHours);
		textView1 = (TextView) rootView.findViewById(R.id.textView1);
		
		mon_to_fri = (TextView) rootView.findViewById(R.id.FavoritesMonToFri);
		sat = (TextView) rootView.findViewById(R.id.FavoritesSaturday);
		sun = (TextView) rootView.findViewById(R.id.FavoritesSunday);
		holiday = (TextView) rootView.findViewById(R.id.FavoritesPublicHoliday);
		
		MonToFri = (LinearLayout) rootView.findViewById(R.id.LayoutMonToFri);
		Sat = (LinearLayout) rootView.findViewById(R.id.LayoutSaturday);
		Sun = (LinearLayout) rootView.findViewById(R.id.LayoutSunday);
		Holiday = (LinearLayout) rootView.findViewById(R.id.LayoutPublicHoliday);
		
		// The whole number is underlined, bold and italic so it reads as tappable; the click
		// listener set on the same view opens the call dialog.
		SpannableString spanString = new SpannableString(this._phone);
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
				spanString.length(), 0);
		spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0,
				spanString.length(), 0);

		phone.setOnClickListener(this);
		name.setText(this._name);
		phone.setText(spanString);
		address.setText(this._address);
				
		
		// The hours section is shown only if at least one of the four strings passes
		// MyBoolean.isValue; otherwise its icon, title, label and all four rows are hidden
		// together.
		if (MyBoolean.isValue(_mon_to_fri) || MyBoolean.isValue(_sat) || MyBoolean.isValue(_sun) || MyBoolean.isValue(_holiday)) {
			if (MyBoolean.isValue(_mon_to_fri)) {
				// Each '|' becomes a line break, so "09:00-13:00|14:00-18:00" shows as two lines.
				mon_to_fri.setText(_mon_to_fri.replace("|", "\n"));
				MonToFri.setVisibility(View.VISIBLE);
			}else{
				MonToFri.setVisibility(View.GONE);
			}
			
			if (MyBoolean.isValue(_sat)) {
				sat.setText(_sat.replace("|", "\n"));
				Sat.setVisibility(View.VISIBLE);
			}else{
				Sat.setVisibility(View.GONE);
			}
			
			if (MyBoolean.isValue(_sun)) {
				sun.setText(_sun.replace("|", "\n"));
				Sun.setVisibility(View.VISIBLE);
			}else{
				Sun.setVisibility(View.GONE);
			}
			
			if (MyBoolean.isValue(_holiday)) {
				holiday.setText(_holiday.replace("|", "\n"));
				Holiday.setVisibility(View.VISIBLE);
			}else{
				Holiday.setVisibility(View.GONE);
			}
		}else{
			operatingTriangle.setVisibility(View.GONE);
			operating_hours.setVisibility(View.GONE);
			textView1.setVisibility(View.GONE);
			MonToFri.setVisibility(View.GONE);
			Sat.setVisibility(View.GONE);
			Sun.setVisibility(View.GONE);
			Holiday.setVisibility(View.GONE);
		}

		remove = (Button) rootView.findViewById(R.id.FavRemoveFromFav);
		remove.setOnClickListener(this);

		add_fav = (Button) rootView.findViewById(R.id.FavAddToFav);
		add_fav.setOnClickListener(this);

		show_map = (Button) rootView.findViewById(R.id.FavShowOnMap);
		show_map.setOnClickListener(this);
		show_map.setVisibility(ButtonVisibility);

		show_direction = (Button) rootView.findViewById(R.id.FavShowOnDirection);
		show_direction.setOnClickListener(this);

		// Favorite state is looked up by the first entry's ClinicID; when get(0) is null, both
		// buttons keep the visibility given in the layout.
		if(_clinic.get(0)!=null){
			if (SQLManager.getInstance(getActivity()).getFavorites()
					.isHavingContact(_clinic.get(0).ClinicID)) {
				remove.setVisibility(View.VISIBLE);
				add_fav.setVisibility(View.GONE);
			} else {
				remove.setVisibility(View.GONE);
				add_fav.setVisibility(View.VISIBLE);
			}
		}
		return rootView;
	}

	@Override
	public void onResume() {

		super.onResume();
		// Posts the app-resumed message to the shared MessageController each time this page
		// returns to the foreground.
		MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume).sendToTarget();
	}

	@Override
	public void onClick(View v) {

		Fragment fragment;
		FragmentTransaction transaction;
		int id = v.getId();
		switch (id) {
		case R.id.FavoritesPhone:
			// Hyphens are stripped before the length test: "12-3456" becomes "123456", six
			// characters, so the dialog opens; "1-234" becomes "1234" and nothing happens.
			String Call = phone.getText().toString().replace("-", "");
			if (Call.length() > 5) {
				new CommonDialog(getActivity(), this,
						getString(R.string.TextCallPhone)).show();
			}
			break;
		case R.id.FavAddToFav:
			// The buttons are swapped right after the write, without querying the favorites table
			// again.
			SQLManager.getInstance(getActivity()).getFavorites()
					.addContact(_clinic);
			Toast.makeText(getActivity(), getString(R.string.TextAddToFav),
					Toast.LENGTH_SHORT).show();
			remove.setVisibility(View.VISIBLE);
			add_fav.setVisibility(View.GONE);
			break;
		case R.id.FavRemoveFromFav:
			SQLManager.getInstance(getActivity()).getFavorites()
					.deleteContact(_clinic);
			Toast.makeText(getActivity(), getString(R.string.TextRemove),
					Toast.LENGTH_SHORT).show();
			remove.setVisibility(View.GONE);
			add_fav.setVisibility(View.VISIBLE);
			break;
		case R.id.FavShowOnMap:

			// The map page gets the same page listener and clinic record; addToBackStack(null)
			// lets back return here, and the four animations cover entering and leaving in both
			// directions.
			fragment = new PanelProvider_PanelClinicInfo_MapView();
			((PanelProvider_PanelClinicInfo_MapView) fragment)
			.setonPageListerfaces(listerfaces);
			((PanelProvider_PanelClinicInfo_MapView) fragment)
			.setData(_clinic);

			transaction = getActivity().getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left, R.anim.slide_in_left,R.anim.slide_out_right);

			transaction.replace(R.id.container, fragment).addToBackStack(
					null).commit();
			break;
			
		case R.id.FavShowOnDirection://Navigation
			
			if(_clinic.get(0)!=null){
				// CoordinateX is parsed as latitude and CoordinateY as longitude; with "1.3" and
				// "103.8" the URI is "geo:0,0?q=1.3,103.8", a search for that point in whichever
				// app handles geo links.
				LatLng lat = new LatLng(Double.parseDouble(_clinic.get(0).CoordinateX),
						Double.parseDouble(_clinic.get(0).CoordinateY));
				
				String loc ="geo:0,0?q="+String.valueOf(lat.latitude)+","+String.valueOf(lat.longitude);
				Intent locationintent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(loc));  
				startActivity(locationintent); 
			}else{
				new CommonDialog(getActivity(), this, getString(R.string.no_location_found)).show();
			}
			
			break;
		default:
			break;
		}

	}

	@Override
	public void DialogClickYes(int ActionID, Object data) {
		// ACTION_DIAL only opens the dialer with the number filled in. The number is read again
		// from the phone view with hyphens removed, so "12-3456" gives "tel:123456". ActionID and
		// data are not read.
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		String callPhone = phone.getText().toString().replace("-", "");
		callIntent.setData(Uri.parse("tel:" + callPhone));
		startActivity(callIntent);
	}

	@Override
	public void DialogClickNo(int ActionID, Object data) {

	}
}
