/*
 * Shows panel clinics as markers on a MapView and opens a clinic's detail screen from a marker's
 * info window. onMapReady stores the map, starts a worker thread and queues a camera message. The
 * thread posts one clear message, then one marker message per clinic, and the handler does all the
 * map work. The static RunType tells run which job to do. MyClinic carries a tapped clinic's
 * position to the next camera reset, which clears it.
 */
package com.cyvidor.app.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataPanelClinics;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.model.ModelMap;
import com.cyvidor.app.view.dialog.Displayed;

import java.io.IOException;

import org.json.JSONException;

public class ShowClinicsMapView extends Fragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener,
		GoogleMap.OnCameraChangeListener, Runnable, LocationListener,
		GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMyLocationChangeListener {

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// what selects the job. For LoadMapData, arg1 1 clears the map and arg1 2 adds a marker
		// for the clinic at index arg2, placed at the LatLng in obj.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LoadMapData :
					switch (msg.arg1) {
						case 1 :
							mMap.clear();
							super.handleMessage(msg);
							// Each LoadMapData branch returns after calling super, so the super
							// call at the end runs only for the other cases.
							return;
						case 2 :
							// Name and ClinicID are read by index from the clinic list again on
							// this thread, so the list must still hold index arg2 when the message
							// arrives.
							if (msg.obj instanceof LatLng)
								model.setUpMap(mMap, (LatLng) msg.obj,
										DataManager.getInstance(getActivity()).getPanelClinicsData().get(msg.arg2).Name,
										(DataManager.getInstance(getActivity()).getPanelClinicsData().get(msg.arg2).ClinicID));
							super.handleMessage(msg);
							return;
						default :
							super.handleMessage(msg);
							return;
					}
				case LoadPenelClinicData :
					PanelProvider_PanelClinicInfo view = new PanelProvider_PanelClinicInfo();
					view.setonPageListerfaces(listerfaces);
					view.setData(_clinic);
					Bundle bundle = new Bundle();
					// Only the first search result fills the bundle; the whole result list goes to
					// the detail fragment through setData.
					bundle.putString("Name", _clinic.get(0).Name);
					bundle.putString("Phone", _clinic.get(0).PhoneNumber);
					bundle.putString("Address", _clinic.get(0).Address);
					bundle.putInt("Visibility", View.GONE);
					view.setArguments(bundle);
					getActivity().getSupportFragmentManager().beginTransaction()
							.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
							.replace(R.id.container, view, "")
							.addToBackStack(null).commit();
					// CoordinateX is read as latitude and CoordinateY as longitude; a non-numeric
					// string makes parseDouble throw NumberFormatException.
					MyClinic = new LatLng(Double.parseDouble(_clinic.get(0).CoordinateX), Double.parseDouble(_clinic.get(0).CoordinateY));
					break;
				case MapSetting :
					if (DataManager.getInstance(getActivity()).getInitData().getLocation()) {
						// Returns only when neither location permission is granted, which leaves
						// the camera where it is and skips super.handleMessage.
						if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
								ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							return;
						}
						mMap.setMyLocationEnabled(true);
						// When there is a live fix, or MyLocation has both coordinates nonzero, a
						// pending MyClinic wins and is cleared; otherwise the camera goes to that
						// location. With neither, the fixed view at zoom 6 is used and MyClinic is
						// kept. For example, _myLocation null and MyLocation (0.0, 5.0) gives that
						// fixed view.
						if (_myLocation != null) {
							if (MyClinic == null) {
								LatLng position = new LatLng(_myLocation.getLatitude(), _myLocation.getLongitude());
								model.ResetCamera(mMap, position);
							} else {
								model.ResetCamera(mMap, MyClinic);
								MyClinic = null;
							}
						} else {
							if ((MyLocation == null) || (MyLocation.latitude == 0.0) || (MyLocation.longitude == 0.0)) {
								CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(3.776559, 102.341766), 6);
								mMap.animateCamera(update);
							} else {
								if (MyClinic == null) {
									model.ResetCamera(mMap, MyLocation);
								} else {
									model.ResetCamera(mMap, MyClinic);
									MyClinic = null;
								}
							}
						}
					} else {
						// With the location flag off, a notice is shown, the my-location layer is
						// turned off and the camera goes to the same fixed view.
						new Displayed(getActivity(), getString(R.string.TextisLocationFalse)).show();
						mMap.setMyLocationEnabled(false);
						CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(3.776559, 102.341766), 6);
						mMap.animateCamera(update);
					}
					break;
				default :
					break;
			}
			super.handleMessage(msg);
		};
	};
	private final int LoadMapData = 1;
	private final int LoadPenelClinicData = 2;
	private final int MapSetting = 3;
	/**
	 * Static, so every instance shares it; each thread start sets it just before, and run reads it
	 * when the thread begins.
	 */
	private static int RunType;

	private onPageListerfaces listerfaces;
	public void setonPageListerfaces(onPageListerfaces listerfaces) {
		this.listerfaces = listerfaces;
	}

	public ShowClinicsMapView() {
	}

	private ModelMap model;
	private DataPanelClinics _clinic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		model = new ModelMap(getActivity());
		_clinic = new DataPanelClinics();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_map, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The host's location comes back from CallBackPage(2, true) as a LatLng; listerfaces is
		// used here without a null check, so it must be set before the view is created.
		MyLocation = (LatLng) listerfaces.CallBackPage(2, true);
		model.setMyLocation(MyLocation);
		// The marker thread is started once the map is ready, so marker messages find mMap set.
		setUpMapIfNeeded();
		listerfaces.setViewTitel(getString(R.string.backpanelclinic));
	}

	@Override
	public void onDestroyView() {
		// The MapView's lifecycle calls are forwarded by hand here and in onResume and onPause; it
		// stays null until setUpMapIfNeeded runs.
		if (mapFragment != null) {
			mapFragment.onDestroy();
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapFragment != null) {
			mapFragment.onResume();
		}
		MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume).sendToTarget();
	}

	@Override
	public void onPause() {
		if (mapFragment != null) {
			mapFragment.onPause();
		}
		super.onPause();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		listerfaces.onLoading().show();
		_clinic.clear();
		try {
			// The marker's snippet is the search key, and the search runs on the calling thread.
			// An empty result, a JSONException and an IOException each dismiss the loading dialog
			// and show the same connection notice.
			_clinic = DataManager.getInstance(getActivity()).getPanelClinicsSearch(marker.getSnippet());
			if (_clinic.size() > 0) {
				RunType = LoadPenelClinicData;
				new Thread(this).start();
			} else {
				listerfaces.onLoading().dismiss();
				new Displayed(getActivity(), getString(R.string.TextisConnectionFalse)).show();
			}
		} catch (JSONException e) {
			listerfaces.onLoading().dismiss();
			new Displayed(getActivity(), getString(R.string.TextisConnectionFalse)).show();
			e.printStackTrace();
		} catch (IOException e) {
			listerfaces.onLoading().dismiss();
			new Displayed(getActivity(), getString(R.string.TextisConnectionFalse)).show();
			e.printStackTrace();
		}
	}
	@Override
	public void onCameraChange(CameraPosition position) {
		model.onCameraChange(position);
	}

	@Override
	public void run() {
		// LoadMapData posts one clear message and then one marker message per clinic, while
		// LoadPenelClinicData posts a single message. Either way the loading dialog is dismissed
		// from this worker thread afterwards.
		switch (RunType) {
			case LoadMapData :
				handler.obtainMessage(RunType, 1).sendToTarget();
				for (int i = 0; i < DataManager.getInstance(getActivity()).getPanelClinicsData().size(); i++) {
					// For example, CoordinateX "1.5" and CoordinateY "2.5" become LatLng(1.5,
					// 2.5), posted with arg1 2 and arg2 i.
					LatLng position = new LatLng(
							Double.parseDouble(DataManager.getInstance(getActivity()).getPanelClinicsData().get(i).CoordinateX),
							Double.parseDouble(DataManager.getInstance(getActivity()).getPanelClinicsData().get(i).CoordinateY));
					handler.obtainMessage(RunType, 2, i, position).sendToTarget();
				}
				break;
			case LoadPenelClinicData :
				handler.obtainMessage(RunType).sendToTarget();
				break;
		}
		listerfaces.onLoading().dismiss();
	}

	@Override
	public boolean onMyLocationButtonClick() {
		MoveToMyLocation();
		// Returning false lets the map's default button behavior move the camera as well.
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	private MapView mapFragment;
	private GoogleMap mMap;
	private Location _myLocation;
	private LatLng MyLocation;
	private LatLng MyClinic;
	private void setUpMapIfNeeded() {
		// The MapView is looked up in the activity's view tree; its onCreate is forwarded before
		// getMapAsync, which later calls onMapReady.
		mapFragment = (MapView) getActivity().findViewById(R.id.map);
		mapFragment.onCreate(null);
		mapFragment.getMapAsync(this);
	}

	private void setUpMap() {
		mMap.setOnMyLocationButtonClickListener(this);
		mMap.setOnInfoWindowClickListener(this);
		mMap.setOnCameraChangeListener(this);
	}

	private void MoveToMyLocation() {
		if (_myLocation != null) {
			LatLng position = new LatLng(_myLocation.getLatitude(), _myLocation.getLongitude());
			model.ResetCamera(mMap, position);
		} else {
			Toast.makeText(getActivity(), getString(R.string.TextLoading), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onMyLocationChange(Location location) {
		// A fix with a zero latitude or longitude is ignored, so _myLocation keeps the last fix
		// where both were nonzero.
		if ((location.getLatitude() != 0.0) && (location.getLongitude() != 0.0)) {
			_myLocation = location;
		}
	}
	@Override
	public void onMapReady(GoogleMap map) {
		mMap = map;
		RunType = LoadMapData;
		new Thread(this).start();
		handler.obtainMessage(MapSetting).sendToTarget();
		setUpMap();
	}

}
