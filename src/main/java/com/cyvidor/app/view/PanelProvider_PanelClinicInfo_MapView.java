/*
 * Shows a Google Map inside a fragment with a marker for the clinic passed in through setData, and
 * keeps the map's own lifecycle in step with the fragment's. onCreateView requests the map
 * asynchronously. onMapReady then enables or disables the my-location layer and places the clinic
 * marker once for each built view. LocationAsync results arrive in onLocationComplete, which
 * stores the latest fix and can recenter the camera or warn when no fix is available. setData and
 * setonPageListerfaces must be called before the view is created.
 */
package com.cyvidor.app.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataPanelClinics;
import com.cyvidor.app.interfaces.OnLocationCompleteListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.model.ModelMap;
import com.cyvidor.app.util.LocationAsync;
import com.cyvidor.app.view.dialog.Displayed;

import java.util.HashMap;

/**
 * Acts as its own listener for location results, map readiness and the my-location button; the
 * Google API client and click callbacks are left empty.
 */
public class PanelProvider_PanelClinicInfo_MapView extends Fragment implements
	OnLocationCompleteListener,View.OnClickListener,GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener, LocationListener,
	GoogleMap.OnMyLocationButtonClickListener,OnMapReadyCallback
{
	/** 攜帶變數 **/
	private DataPanelClinics _clinic;
	
	/** 繼承 **/
	private onPageListerfaces listerfaces;
	/**
	 * Delivers GPS fixes back to onLocationComplete once it is registered in onCreateView.
	 */
	private LocationAsync myLocationManager;
	/**
	 * Places markers and moves the camera on the GoogleMap it is given.
	 */
	private ModelMap model;
	
	/** 宣告地圖物件。 **/
	private GoogleMap mMap;
	/**
	 * Read by MoveToMyLocation; while it is null, a loading toast is shown instead of moving the
	 * camera.
	 */
	private Location _myLocation;
	
	/** 判斷參數 **/
	private boolean isCreate;
	/**
	 * Defaults to false, so a new fix only updates myLocation and leaves the camera where it is.
	 */
	private boolean isUpdateCamera;
	/**
	 * Makes the first missing fix silent: the first failure only sets this to true, and later
	 * failures show the warning dialog and reset the camera.
	 */
	private boolean isShowMakeText;
	
	private MapView mapView;
	/**
	 * Latest fix from LocationAsync, rebuilt only when both "lat" and "lng" are present.
	 */
	private LatLng myLocation;
	
	/**
	 * Must be set before onCreateView, which calls setViewTitel on it without a null check.
	 */
	public void setonPageListerfaces(onPageListerfaces listerfaces)	{
		this.listerfaces=listerfaces;}
	
	/**
	 * InitView reads element 0, so the list must hold at least one clinic by the time the map is
	 * ready.
	 */
	public void setData(DataPanelClinics data){
		_clinic=data;}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		model=new ModelMap(getActivity());
		/** 取得當前裝置的GPS位置資訊。**/
		myLocationManager = new LocationAsync();
		// Makes InitView place the marker only on the first onMapReady of each built view.
		isCreate=true;
	}
	
	/**
	 * 當Fragment建立時執行。
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, 
		ViewGroup container,Bundle savedInstanceState){
		
		View view=inflater.inflate(R.layout.view_map, container,false);
		mapView = (MapView)view.findViewById(R.id.map);

		// Registers for fixes once per built view, since the view may be rebuilt while the same
		// LocationAsync is kept.
		myLocationManager.setmOnLocationCompleteListener(this);
		// Re-armed here because a fragment coming back from the back stack rebuilds only its view
		// and does not run onCreate again.
		isCreate=true;
		// The map is not available yet; it arrives later through onMapReady.
		setUpMapIfNeeded();
		listerfaces.setViewTitel("  ");
	  	return view;
	}

	/**
	 * 當檢視完全建立完成時執行
	 */
	@Override
    public void onViewCreated(View view,Bundle savedInstanceState)
	{
		super.onViewCreated(view,savedInstanceState);

		// MapView needs each fragment lifecycle event forwarded by hand, starting with onCreate
		// and the saved state.
		if(mapView!=null)
			mapView.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
        if(mapView!=null)
        	mapView.onResume();
        
    	// Tells the app-wide message controller that a page has resumed.
    	MessageController.Init(getActivity()).obtainMessage(MessageController.Message_AppOnResume).sendToTarget();
	}
	
	@Override
	public void onPause() {
		if(mapView!=null)
			mapView.onPause();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(mapView!=null)
			mapView.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onLowMemory() {
		if(mapView!=null)
			mapView.onLowMemory();
		super.onLowMemory();
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		
		// Releases the map together with the view, matching the onCreate forwarded in
		// onViewCreated.
		if(mapView!=null)
			mapView.onDestroy();
	}
	
	/**
	 * 當按鈕點選時持續執行。
	 */
	@Override
    public void onClick(View v)
	{
		
	}
    
    /**
     * 當GPS位置更新完成時執行。
     * @param obj		HashMap(Double):myLocation['lat'],myLocation['lng']
     */
	@Override
	public void onLocationComplete(LocationAsync asyncTask,Object obj) {
		@SuppressWarnings("unchecked")
		HashMap<String, Double> loactionArray=(HashMap<String, Double>)obj;
		
		// Both keys must be present; a map missing either one is treated as "location off".
		if(loactionArray.get("lat")!=null && loactionArray.get("lng")!=null){
			if(myLocation!=null){
				myLocation=null;}
			myLocation=new LatLng(loactionArray.get("lat"),loactionArray.get("lng"));
			
			if(isUpdateCamera){
				/** 重新設置地圖焦點位置。**/
				model.ResetCamera(mMap, myLocation);}
		}
		else{
			// 若使用者還未開啟定位功能則提示使用者。
			if(isShowMakeText){				
				// Warns that location is off, then resets the camera with a null position.
				new Displayed(getActivity(),getString(R.string.TextisLocationFalse)).show();
				/** 重新設置地圖焦點位置。**/
				model.ResetCamera(mMap, null);}
			else{
				// First failure: only arms the warning for later failures.
				isShowMakeText=true;}
		}
	}
	
	/**
	 * 設置Google Map同步，以異步方式取得地圖物件。
	 */
	private void setUpMapIfNeeded() {
		initMap();
    }
    
	/**
	 * 執行Google Map啟動程序。
	 */
    private void initMap()
	{
    	// Calls back onMapReady with this fragment as the callback.
    	if(mapView!=null)
    		mapView.getMapAsync(this);
	}
	
    /**
     * 設定Google Map啟動時執行事件。
     */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap=googleMap;
		// setUpMap runs before InitView so the my-location settings are applied before the marker
		// and camera move.
		setUpMap();
		InitView();
	}
	
	/**
	 * 設定Google Map相關配置。
	 */
	private void setUpMap()
	{
		// The app's stored setting decides whether the blue-dot layer is shown at all.
		if(DataManager.getInstance(getActivity()).getInitData().getLocation())
		{
			//檢查定位權限是否已授予
			if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && 
					ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{
	            // Without either location permission the method returns early, so the button
	            // listener below is not registered either.
	            return;
	        }
			mMap.setMyLocationEnabled(true); 
		}
		else{
			mMap.setMyLocationEnabled(false); }
		mMap.setOnMyLocationButtonClickListener(this);
	}
	
	/**
	 * 使地圖焦點移動到使用者當前位置。
	 */
	private void MoveToMyLocation(){
		if(_myLocation!=null){
			/** 使地圖焦點移動到使用者當前位置。**/
			LatLng position=new LatLng(_myLocation.getLatitude(),_myLocation.getLongitude());
			model.ResetCamera(mMap, position);
		}
		else{
			Toast.makeText(getActivity(), getString(R.string.TextLoading), Toast.LENGTH_SHORT).show();}
	}

	/** 初始化Map資料。**/
	private void InitView()
	{
		// True only on the first map callback after the view is built, so the marker is not added
		// twice.
		if(isCreate)
		{
			// CoordinateX is used as latitude and CoordinateY as longitude; a string such as
			// "3.15" parses to 3.15, and non-numeric text throws NumberFormatException.
			LatLng position=new LatLng(
				Double.parseDouble(_clinic.get(0).CoordinateX),
				Double.parseDouble(_clinic.get(0).CoordinateY));

			model.setUpMap(mMap,position,
				_clinic.get(0).Name,
				_clinic.get(0).ClinicID);
			
			model.ResetCamera(mMap, position);
			isCreate=false;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) { }

	@Override
	public void onConnected(Bundle connectionHint) { }

	@Override
	public void onLocationChanged(Location location) { }

	@Override
	public boolean onMyLocationButtonClick(){
		// Returning false lets the map perform its default move to the user's location.
		return false;
	}

	@Override
	public void onConnectionSuspended(int cause) { }
}
