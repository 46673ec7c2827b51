/*
 * Shows a clinic and a route to it on an embedded Google map, with buttons for a step-by-step
 * direction list and for handing the clinic's position to a navigation app. The MapView receives
 * the fragment's lifecycle calls, and getMapAsync leads to onMapReady, which sets up the
 * my-location layer and calls ResetMap once per view. ResetMap hands the drawing to the ModelMap
 * helper and gives it the handler, whose cases enable or disable the two buttons and dismiss the
 * loading indicator. setData and setonPageListerfaces must be called before the view is created,
 * since onViewCreated uses both.
 */
package com.cyvidor.app.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataPanelClinics;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.model.ModelMap;
import com.cyvidor.app.util.LocationUtil;
import com.cyvidor.app.view.dialog.Displayed;

public class PanelProvider_PanelClinicInfo_DrivingDirection extends Fragment
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		LocationListener,
		OnMapReadyCallback, View.OnClickListener, GoogleMap.OnMyLocationButtonClickListener,GoogleMap.OnCameraChangeListener {
	
	/**
	 * Null until onMapReady and set back to null in onDestroyView; while it is null, onMapReady
	 * runs the first-time setup.
	 */
	private GoogleMap mMap;
	private Button direction,nevigate;
	private MapView mapView;
	private onPageListerfaces listerfaces;
	private DataPanelClinics _clinic;
	private ModelMap _map;
	private Location _myLocation;

	/**
	 * Parsed from the clinic's first entry in onViewCreated and again in ResetMap; the navigate
	 * button reads it.
	 */
	private LatLng clinicLocation;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so its
	 * cases run there and can change views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 0: when the location flag in the init data is set, both buttons are enabled and
			// the step list is drawn; otherwise message 1 is posted to disable them.
			case 0:
				if(DataManager.getInstance(getActivity()).getInitData().getLocation()){
					direction.setEnabled(true);
					nevigate.setEnabled(true);
					
					_map.DrawDirectionList(mMap, getActivity());
				}else{
					handler.obtainMessage(1).sendToTarget();
				}
				break;
			case 1:
				direction.setEnabled(false);
				nevigate.setEnabled(false);
				// The connection notice shows only while the location flag is off.
				if(!DataManager.getInstance(getActivity()).getInitData().getLocation()){
					new Displayed(getActivity(), getString(R.string.TextisConnectionFalse)).show();
				}
				break;
			case 2:
				// Case 2 only dismisses the loading indicator returned by the page listener.
				listerfaces.onLoading().cancel();
				break;
			}
			super.handleMessage(msg);
		}
	};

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

		_map = new ModelMap(getActivity());
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.view_map, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Buttons and map are looked up through the activity rather than the inflated view, so
		// they are found anywhere in the activity's current view tree.
		direction = (Button) getActivity().findViewById(R.id.DirectionList);
		direction.setOnClickListener(this);
		
		nevigate = (Button) getActivity().findViewById(R.id.Nevigate);
		nevigate.setOnClickListener(this);

		mapView = (MapView) getActivity().findViewById(R.id.map);
		if (mapView != null) {
			// MapView needs its host's lifecycle calls forwarded; this starts the chain that
			// continues in onResume, onPause, onSaveInstanceState, onLowMemory and onDestroyView.
			mapView.onCreate(savedInstanceState);
		}

		direction.setVisibility(View.VISIBLE);
		nevigate.setVisibility(View.VISIBLE);
		
		
		// This only requests the map, so onMapReady may run later than the lines below.
		setUpMapIfNeeded();
		
		clinicLocation = new LatLng(
				Double.parseDouble(_clinic.get(0).CoordinateX),
				Double.parseDouble(_clinic.get(0).CoordinateY));
		
		listerfaces.setViewTitel("  |");
	}


	@Override
	public void onCameraChange(CameraPosition position) {
		
	}

	@Override
	public void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
		setUpMapIfNeeded();
		if (getActivity() != null) {
			MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume)
					.sendToTarget();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Fragment fragment;
		FragmentTransaction transaction;
		switch (v.getId()) {
		case R.id.DirectionList:

			fragment = new PanelProvider_PanelClinicInfo_DrivingDirection_DirectionInfo();
			((PanelProvider_PanelClinicInfo_DrivingDirection_DirectionInfo) fragment)
					.setonPageListerfaces(listerfaces);
			((PanelProvider_PanelClinicInfo_DrivingDirection_DirectionInfo) fragment)
					.setAdapter(_map.getDirectionAdapter());

			transaction = getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.slide_in_right,
							R.anim.slide_out_left, R.anim.slide_in_left,
							R.anim.slide_out_right);

			transaction.replace(R.id.container, fragment).addToBackStack(null)
					.commit();
			break;
			
		case R.id.Nevigate:
			
			// Same "geo:0,0?q=lat,lng" search form as the clinic info page, built from the
			// position parsed in onViewCreated.
			String loc ="geo:0,0?q="+String.valueOf(clinicLocation.latitude)+","+String.valueOf(clinicLocation.longitude);
			
			Intent locationintent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(loc));  

			startActivity(locationintent); 
				break;
		}
	}

	/**
	 * Redraw the clinic marker and the route to it
	 * 
	 * @param isShowDirection
	 */
	private void ResetMap(boolean isShowDirection) {
		_map.clear();
		// Page action 2 must return the user's position as a LatLng; any other non-null type makes
		// this cast throw.
		LatLng MyLocation = (LatLng) listerfaces.CallBackPage(2, true);
		_map.setMyLocation(MyLocation);
		_map.setHandler(handler);

		clinicLocation = new LatLng(
				Double.parseDouble(_clinic.get(0).CoordinateX),
				Double.parseDouble(_clinic.get(0).CoordinateY));
		_map.setUpMap(mMap, clinicLocation, _clinic.get(0).Name,
				_clinic.get(0).ClinicID);
		_map.DrawPolyline(clinicLocation, isShowDirection);

		// Page action 1 must return an Integer: -1 centres the camera on the clinic, and any other
		// value is passed to setUpMapDirection. The callback is made twice, once for the test and
		// once for the value.
		if ((Integer) listerfaces.CallBackPage(1, null) != -1) {
			_map.setUpMapDirection(mMap,
					(Integer) listerfaces.CallBackPage(1, null));
		} else {
			_map.ResetCamera(mMap, clinicLocation);
		}
	}

	/**
	 * Requests the map asynchronously; {@link #onMapReady(GoogleMap)} is
	 * called once it is available.
	 */
	private void setUpMapIfNeeded() {
		if (mapView != null) {
			mapView.getMapAsync(this);
		}
	}

	/**
	 * Configures the my-location layer of the map.
	 */
	private void setUpMap() {
		// Location service off: the layer and its button are turned off. Service on with the
		// location flag set: the layer is enabled only if fine or coarse permission is granted,
		// and with neither the method returns before the button listener is registered. Service on
		// with the flag clear leaves the layer as it is.
		if (!LocationUtil.isLocationServiceOn(getActivity())) {
			mMap.setMyLocationEnabled(false);
			mMap.getUiSettings().setMyLocationButtonEnabled(false);
		} else {
			if(DataManager.getInstance(getActivity()).getInitData().getLocation()){
				if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				mMap.setMyLocationEnabled(true);
			}
		}
		mMap.setOnMyLocationButtonClickListener(this);
	}

	private void MoveToMyLocation() {

		if (_myLocation != null) {
			LatLng myloc = new LatLng(_myLocation.getLatitude(),
					_myLocation.getLongitude());
			_map.ResetCamera(mMap, myloc);
		} else {
			Toast.makeText(getActivity(), getString(R.string.TextLoading),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {

	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Setup runs only on the first call for a view; later calls, such as those started from
		// onResume, only reapply the hybrid map type and zoom controls.
		if (mMap == null) {
			mMap = googleMap;
			setUpMap();
			ResetMap(true);
		}
		mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		mMap.getUiSettings().setZoomControlsEnabled(true);
	}

	@Override
	public void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	@Override
	public void onDestroyView() {
		if (mapView != null) {
			mapView.onDestroy();
		}
		// Clearing mMap makes a recreated view run setUpMap and ResetMap again.
		mMap = null;
		super.onDestroyView();
	}

	@Override
	public boolean onMyLocationButtonClick() {
		MoveToMyLocation();
		// Returning false lets the map also run its own default move to the user's location after
		// MoveToMyLocation.
		return false;
	}



}
