/*
 * Shows clinics as clustered markers on a Google map inside a fragment and tracks the device
 * location with the fused location API to place the camera. onCreateView asks for the map;
 * onMapReady posts a MapSetting message to the handler, which positions the camera, and on first
 * load starts a worker thread. That thread's run() builds the clinic list from DataManager and
 * posts messages back to the handler to clear and then cluster. onStart connects a GoogleApiClient
 * whose onConnected starts location updates, and tapping a marker's info window loads that
 * clinic's details for a detail fragment. The static RunType and the handler's message codes tie
 * these steps together.
 */
package com.cyvidor.app.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.data.DataPanelClinics;
import com.cyvidor.app.event.ClinicEvent;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.model.ModelMap;
import com.cyvidor.app.model.MyClinic;
import com.cyvidor.app.util.LocationUtil;
import com.cyvidor.app.util.UserUtils;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.tab.TabPage;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class ShowClinicsMapView_API14 extends BaseFragment
        implements Runnable
        , OnMapReadyCallback
        , LocationListener
        , GoogleMap.OnMyLocationButtonClickListener
        , ClusterManager.OnClusterItemInfoWindowClickListener<MyClinic>
        , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = "Harlow";
    /**
     * Request code given to startResolutionForResult when location settings need a change, so the
     * host activity can tell that result apart.
     */
    public static final int CHECK_LOCATION_REQUESTCODE = 999;
    private static final int LOCATION_PERMISSION_ID = 10;
    private GoogleMap mMap;
    private MapView mapView;
    /**
     * Location returned by the host for page code 2; MapSetting uses it as a camera fallback when
     * no live fix exists yet.
     */
    private LatLng MyLocation;
    /**
     * Last fix from onLocationChanged; only fixes whose latitude and longitude are both nonzero
     * are stored.
     */
    private Location _myLocation;
    /**
     * Coordinates of the clinic just opened; MapSetting centers on it once and then resets it to
     * null, so later camera moves fall back to the user's position.
     */
    private LatLng MyClinic;
    private onPageListerfaces listerfaces;
    /**
     * Detail data for the selected clinic; the info-window handler replaces it with a search
     * result, and the list event appends to it.
     */
    private DataPanelClinics _clinic;
    private ArrayList<MyClinic> clinicList;
    private MarkerManager mMarkerManager;
    /**
     * Selects which branch run() executes; as a static field, every instance of this fragment
     * shares it.
     */
    private static int RunType;
    /**
     * Message and RunType code for loading clinics onto the map (1); the handler further splits it
     * by arg1.
     */
    private final int LoadMapData = 1;
    /**
     * Message and RunType code for opening the detail page of the first entry in _clinic (2).
     */
    private final int LoadPenelClinicData = 2;
    private ClusterManager<MyClinic> mClusterManager;
    private NonHierarchicalDistanceBasedAlgorithm clusterManagerAlgorithm;
    private ModelMap model;

    private LocationRequest myLocationRequest;
    /**
     * Built once in setGoogleApiClient, connected in onStart and disconnected in onStop.
     */
    private GoogleApiClient mClient;
    /**
     * Message code (3) posted from onMapReady to set the camera and the my-location layer.
     */
    private final int MapSetting = 3;
    /**
     * Gates initLocation: it registers for updates only when this is true; otherwise it asks the
     * parent activity for permission first.
     */
    private boolean isLocationEnabled = false;

    /**
     * Lets the caller supply the page callbacks before attachment; onCreateView falls back to the
     * activity when this was not called.
     */
    public void setonPageListerfaces(onPageListerfaces listerfaces) {
        this.listerfaces = listerfaces;
    }

    public ShowClinicsMapView_API14() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with an empty detail container so the info-window handler can clear it before the
        // first search.
        _clinic = new DataPanelClinics();
        UserUtils.checkPlayServices(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // listerfaces must be non-null past this line, either set through the setter or taken from
        // an activity that implements the interface; otherwise the calls below throw.
        if (listerfaces == null && getActivity() instanceof onPageListerfaces) listerfaces = (onPageListerfaces) getActivity();
        View view = inflater.inflate(R.layout.view_map, container, false);


        MyLocation = (LatLng) listerfaces.CallBackPage(2, true);

        mapView = (MapView) view.findViewById(R.id.map);

        // mapView must be assigned first, because initMap skips the async request when it is null.
        setUpMapIfNeeded();
        listerfaces.setViewTitel(getString(R.string.backpanelclinic));
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MapView needs the fragment's lifecycle forwarded to it; the other callbacks below
        // forward resume, pause, save, low memory and destroy.
        mapView.onCreate(savedInstanceState);
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment, so
     * messages posted from run()'s worker thread are handled there, where the map calls run.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 1 is posted before items are added and clears old markers; arg1 2 is posted
                // after addItems and draws clusters. The queue keeps that order.
                case LoadMapData:
                    switch (msg.arg1) {
                        case 1:
                            mMap.clear();
                            super.handleMessage(msg);
                            return;
                        case 2:
                            mMarkerManager = mClusterManager.getMarkerManager();
                            // cluster() makes the renderer create markers for the items added in
                            // run().
                            mClusterManager.cluster();

                            super.handleMessage(msg);
                            return;
                        default:
                            super.handleMessage(msg);
                            return;
                    }
                // Requires _clinic to hold at least one entry, since every field is read from
                // get(0).
                case LoadPenelClinicData:
                    PanelProvider_PanelClinicInfo panelClinicInfo = new PanelProvider_PanelClinicInfo();
                    panelClinicInfo.setonPageListerfaces(listerfaces);
                    panelClinicInfo.setData(_clinic);
                    Bundle b = new Bundle();
                    b.putString("Name", _clinic.get(0).Name);
                    b.putString("Phone", _clinic.get(0).PhoneNumber);
                    b.putString("Address", _clinic.get(0).Address);
                    b.putString("MonToFri", _clinic.get(0).MonToFri);
                    b.putString("Saturday", _clinic.get(0).Saturday);
                    b.putString("Sunday", _clinic.get(0).Sunday);
                    b.putString("PublicHoliday", _clinic.get(0).Holiday);
                    // Passes GONE as a visibility value for the detail fragment to apply.
                    b.putInt("Visibility", View.GONE);
                    panelClinicInfo.setArguments(b);
                    // The fragment is added to the back stack, so Back pops it and shows the map
                    // again; the four animations cover enter, exit, pop-enter and pop-exit.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left
                                    , R.anim.slide_in_left, R.anim.slide_out_right)
                            .replace(R.id.container, panelClinicInfo, "")
                            .addToBackStack(null)
                            .commit();

                    // CoordinateX is parsed as latitude and CoordinateY as longitude; parseDouble
                    // throws on a null or non-numeric string.
                    MyClinic = new LatLng(Double.parseDouble(_clinic.get(0).CoordinateX)
                            , Double.parseDouble(_clinic.get(0).CoordinateY));
                    break;
                case MapSetting://Set Zoom and check permission
                    // The stored location flag decides the path: when true the camera goes to the
                    // best known point at zoom 15, otherwise straight to zoom 6.
                    if (DataManager.getInstance(getActivity()).getInitData().getLocation()) {

                        if (!LocationUtil.isLocationServiceOn(getActivity())) {

                            // Without either location permission the message ends here, so no
                            // camera move happens.
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                                return;
                            }
                            mMap.setMyLocationEnabled(true);
                        }

                        // Target priority: a selected clinic first, then a live fix, then the
                        // host's location, then a fixed coordinate.
                        if (_myLocation != null) {
                            if (MyClinic == null) {
                                LatLng latLng = new LatLng(_myLocation.getLatitude(), _myLocation.getLongitude());

                                ResetCamera(mMap, latLng);
                            } else {
                                ResetCamera(mMap, MyClinic);
                                MyClinic = null;
                            }
                        } else if (MyLocation != null && MyLocation.latitude != 0 && MyLocation.latitude != 0) {
                            if (MyClinic == null) {

                                ResetCamera(mMap, MyLocation);
                            } else {
                                ResetCamera(mMap, MyClinic);
                                MyClinic = null;

                            }
                        } else {
                            // Last resort when no position is known: a fixed coordinate at zoom
                            // level 6.
                            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(13.0389, 101.4901), 6);
                            mMap.animateCamera(center);
                        }
                    } else {
                        // Uses the live fix at zoom 6 when present; with _myLocation null, both
                        // coordinates fall back to the fixed pair.
                        CameraUpdate center =
                                CameraUpdateFactory.newLatLngZoom(new LatLng(_myLocation == null ? 3.776559 :
                                        _myLocation.getLatitude(), _myLocation == null ? 102.341766
                                        : _myLocation.getLongitude()), 6);
                        mMap.animateCamera(center);

                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // The client is created on the first start only, but reconnected on every start; a
        // successful connection leads to onConnected and then initLocation.
        setGoogleApiClient();
        mClient.connect();
    }

    @Override
    public void onStop() {
        if (mClient != null) {
            // Location updates can only be removed through a connected client, so this is skipped
            // when the connection never completed.
            if (mClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mClient, this);
            mClient.disconnect();
        }
        super.onStop();
    }

    private void setGoogleApiClient() {
        if (mClient == null) {
            mClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
        }

    }

    /**
     * Registers this fragment for fused location updates and checks whether device settings
     * satisfy the request; without permission it defers to checkPermission, which calls back here
     * once permission is granted.
     */
    public void initLocation() {
            if (isLocationEnabled) {

                myLocationRequest = LocationRequest.create();
                myLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                // Updates arrive about every 10 s but no faster than every 8 s, and only after a
                // move of at least 100 m.
                myLocationRequest.setInterval(10000);
                myLocationRequest.setFastestInterval(8000);
                myLocationRequest.setSmallestDisplacement(100);

                LocationServices.FusedLocationApi.requestLocationUpdates(mClient, myLocationRequest, this);

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(myLocationRequest);
                builder.setAlwaysShow(true);

                LocationServices.SettingsApi.checkLocationSettings(mClient, builder.build());
                PendingResult<LocationSettingsResult> result2 = LocationServices.SettingsApi.checkLocationSettings(mClient, builder.build());
                // The callback runs later on the main thread and only updates the shared flag or
                // asks for a settings change; the update request above is already registered.
                result2.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS:

                                // All location settings are satisfied. The client can
                                // initialize location requests here.

                                Log.i(TAG, "All location settings are success.");
                                // Stores the flag that the MapSetting branch reads the next time
                                // the map becomes ready.
                                DataManager.getInstance(getContext()).getInitData().setLocation(true);

                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                // Location settings are not satisfied. However, we have no way to fix the
                                // settings so we won't show the dialog.
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied. But could be fixed by showing the user
                                // a dialog.


                                Log.i(TAG, " Show the user a dialog to upgrade location settings");
                                try {
                                    // Show the dialog by calling startResolutionForResult().

                                    status.startResolutionForResult(getActivity(), CHECK_LOCATION_REQUESTCODE);

                                } catch (IntentSender.SendIntentException e) {
                                    // Ignore the error.
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                        }
                    }
                });


            } else {

                checkPermission();
            }

    }

    /**
     * Asks the parent activity, which must be a TabPage, whether location permission is held. The
     * mutual call with initLocation ends after one round, because each side calls the other only
     * under opposite values of isLocationEnabled.
     */
    private boolean checkPermission(){
        isLocationEnabled = ((TabPage)getActivity().getParent()).checkPermission();
        if (isLocationEnabled) initLocation();

        return isLocationEnabled;
    }

    @Override
    public void onResume() {
        super.onResume();

        // mapView exists only after onCreateView, so each forwarding call checks for null.
        if (mapView != null) {
            mapView.onResume();
        }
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
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        if (mapView != null) mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Runs on the worker thread started in onMapReady; which branch runs depends on RunType at the
     * moment run() executes.
     */
    @Override
    public void run() {
        switch (RunType) {
            case LoadMapData:

                handler.obtainMessage(RunType, 1, 0).sendToTarget();
                clinicList = new ArrayList<>();

                // Each panel clinic becomes one MyClinic item, with CoordinateX as latitude and
                // CoordinateY as longitude; a malformed coordinate aborts the loop with an
                // exception.
                for (int i = 0; i < DataManager.getInstance(getActivity()).getPanelClinicsData().size(); i++) {

                    clinicList.add((new MyClinic(
                                    Double.parseDouble(DataManager.getInstance(getActivity()).getPanelClinicsData().get(i).CoordinateX)
                                    , Double.parseDouble(DataManager.getInstance(getActivity()).getPanelClinicsData().get(i).CoordinateY)
                                    , DataManager.getInstance(getActivity()).getPanelClinicsData().get(i).Name
                                    , DataManager.getInstance(getActivity()).getPanelClinicsData().get(i).ClinicID
                                    , DataManager.getInstance(getActivity()).getPanelClinicsData().get(i).ProviderType
                            )
                    ));
                }
                // Items are only registered here; markers appear when the arg1 2 message calls
                // cluster() on the handler's thread.
                mClusterManager.addItems(clinicList);
                handler.obtainMessage(RunType, 2, 0).sendToTarget();

                break;
            case LoadPenelClinicData:
                handler.obtainMessage(RunType).sendToTarget();
                break;
        }

        // Dismisses the host's loading indicator after either branch.
        listerfaces.onLoading().dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClinicEvent.OnGetList event) {
        listerfaces.onLoading().dismiss();
        if (event.getList().size() > 0) {
            _clinic.setPanelClinicValue((DataPanelClinics.PanelClinicValue) event.getList().get(0));
            _clinic.add((DataPanelClinics.PanelClinicValue) event.getList().get(0));

            PanelProvider_PanelClinicInfo panelClinicInfo = new PanelProvider_PanelClinicInfo();
            panelClinicInfo.setonPageListerfaces(listerfaces);
            panelClinicInfo.setData(_clinic);
            Bundle b = new Bundle();
            b.putString("Name", _clinic.getPanelClinicValue().Name);
            b.putString("Phone", _clinic.getPanelClinicValue().PhoneNumber);
            b.putString("Address", _clinic.getPanelClinicValue().Address);
            b.putString("MonToFri", _clinic.getPanelClinicValue().MonToFri);
            b.putString("Saturday", _clinic.getPanelClinicValue().Saturday);
            b.putString("Sunday", _clinic.getPanelClinicValue().Sunday);
            b.putString("PublicHoliday", _clinic.getPanelClinicValue().Holiday);
            b.putInt("Visibility", View.GONE);
            panelClinicInfo.setArguments(b);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left
                            , R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.container, panelClinicInfo, "")
                    .addToBackStack(null)
                    .commit();

            // Stores the clinic position so the next MapSetting centers the camera there instead
            // of on the user.
            MyClinic = new LatLng(Double.parseDouble(_clinic.getPanelClinicValue().CoordinateX)
                    , Double.parseDouble(_clinic.getPanelClinicValue().CoordinateY));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClinicEvent.OnGetDetailFailed event) {
        listerfaces.onLoading().dismiss();
    }

    @Override
    public boolean onMyLocationButtonClick() {
        MoveToMyLocation();
        // Returning false lets the map also run its default my-location camera move after
        // MoveToMyLocation.
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix with either coordinate exactly 0 is dropped; for example (0.0, 100.5) is ignored
        // and the previous fix stays.
        if (location.getLatitude() != 0 && location.getLongitude() != 0) {
            _myLocation = location;
            MoveToMyLocation();

        }
    }

    @Override
    public void onClusterItemInfoWindowClick(MyClinic myClinic) {
        listerfaces.onLoading().show();
        _clinic.clear();
        RunType = LoadPenelClinicData;
        try {
            _clinic = DataManager.getInstance(getActivity()).getPanelClinicsSearch(myClinic.getCode());
        } catch (JSONException e) {
            listerfaces.onLoading().dismiss();
            new Displayed(getActivity(),getString(R.string.TextisConnectionFalse)).show();
            e.printStackTrace();
        } catch (IOException e) {
            listerfaces.onLoading().dismiss();
            new Displayed(getActivity(),getString(R.string.TextisConnectionFalse)).show();
            e.printStackTrace();
        }
    }


    /**
     * Re-requesting the map on each call can make onMapReady run more than once, which its rebuild
     * branch handles.
     */
    private void setUpMapIfNeeded() {
        initMap();
    }

    private void setUpMap() {
        // When the location-service check is false and neither permission is held, the method
        // returns before any listeners are wired. When the check is true, the my-location layer
        // and its button are switched off.
        if (!LocationUtil.isLocationServiceOn(getActivity())) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        } else {
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        }

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setOnMyLocationButtonClickListener(this);
        // Routing marker, info-window and camera events to the cluster manager lets it re-cluster
        // on zoom and forward info-window taps to onClusterItemInfoWindowClick.
        mMap.setOnMarkerClickListener(mClusterManager);
        mMap.setOnInfoWindowClickListener(mClusterManager);
        mMap.setOnCameraChangeListener(mClusterManager);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
    }

    /**
     * With a fix and a map, centers at zoom 15; otherwise it requests the map again and shows a
     * loading toast.
     */
    private void MoveToMyLocation() {

        if (_myLocation != null && mMap != null) {
            LatLng latLng = new LatLng(_myLocation.getLatitude(), _myLocation.getLongitude());
            ResetCamera(mMap, latLng);
        } else {
            setUpMapIfNeeded();
            Toast.makeText(getActivity(), getString(R.string.TextLoading), Toast.LENGTH_SHORT).show();

        }
    }

    private void initMap() {
        if (mapView != null)
            mapView.getMapAsync(this);
    }

    /**
     * A non-null target animates the field map to zoom 15 there; a null target zooms the given map
     * out to 1.5 without moving it.
     */
    public void ResetCamera(GoogleMap mMap, LatLng CameraLocation) {
        if (CameraLocation != null) {
            CameraUpdate center =
                    CameraUpdateFactory.newLatLngZoom(CameraLocation, 15);
            this.mMap.animateCamera(center);
        } else {
            mMap.animateCamera(CameraUpdateFactory.zoomTo(1.5f));
        }
    }



    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "onConnected: ");
        // Location work starts only after the client connects, because the fused location calls in
        // initLocation need a connected client.
        initLocation();

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended: ");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // PLAY_SERVICES_RESOLUTION_REQUEST is the request code for the Play services resolution screen.
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(
                        getActivity(),
                        UserUtils.PLAY_SERVICES_RESOLUTION_REQUEST);
                UserUtils.getErrorDialogWithResultCode(getActivity(), connectionResult.getErrorCode());

            /*
             * Thrown if Google Play services canceled the original
             * PendingIntent
             */

            } catch (IntentSender.SendIntentException e) {
                // Log the error
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "Please install Google Play services", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 44 with a granted first result enables location; any other request
        // code, an empty result or a denial shows the toast.
        if (requestCode == 44 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            isLocationEnabled = true;
            initLocation();
        } else {
            Toast.makeText(getContext(), "Please allow location permission", Toast.LENGTH_SHORT).show();
        }


    }




    @Override
    public void onMapReady(GoogleMap map) {
        Log.d(TAG, "onMapReady: ");
        mMap = map;
        handler.obtainMessage(MapSetting).sendToTarget();
        if (mMarkerManager == null && mClusterManager == null) {
            mClusterManager = new ClusterManager<MyClinic>(getActivity(), mMap);
            mClusterManager.setRenderer(new ClinicRenderer(getActivity(), mMap, mClusterManager));

            RunType = LoadMapData;

            new Thread(this).start();
        }else if(mClusterManager != null && clinicList != null){
            mClusterManager = null;
            mClusterManager = new ClusterManager<>(getActivity(), mMap);
            mClusterManager.setRenderer(new ClinicRenderer(getActivity(), mMap, mClusterManager));
            mClusterManager.addItems(clinicList);
            listerfaces.onLoading().dismiss();
        }

        // Runs after either branch so the listeners point at the current cluster manager.
        setUpMap();
    }

    /**
     * Sets each clinic marker's title, snippet and color, and creates markers hidden until a
     * camera callback on this renderer sets isVisible.
     */
    private class ClinicRenderer extends DefaultClusterRenderer<MyClinic>
            implements GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraChangeListener {
        /**
         * Starts false, so markers and clusters rendered before either camera callback are created
         * invisible.
         */
        private boolean isVisible;

        public ClinicRenderer(Context context, GoogleMap map, ClusterManager<MyClinic> clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onBeforeClusterItemRendered(MyClinic item, MarkerOptions markerOptions) {
            markerOptions.title(item.getName());
            markerOptions.snippet(item.getCode());
            // Type "H" gives a red marker, "F" blue and any other non-empty type yellow; an empty
            // or null type keeps the default icon.
            if (!TextUtils.isEmpty(item.getType())) {

                if (item.getType().equals("H")) {
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                } else if (item.getType().equals("F")) {
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                } else {
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
                }
            }
            super.onBeforeClusterItemRendered(item, markerOptions);
        }

        /**
         * Determine whether the cluster should be rendered as individual markers or a cluster.
         *
         * @param cluster cluster to examine for rendering
         * @return true if the provided cluster should be rendered as a cluster, otherwise false
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster<MyClinic> cluster) {
            return super.shouldRenderAsCluster(cluster);
        }

        @Override
        protected void onClusterItemRendered(MyClinic clusterItem, Marker marker) {
            // Visibility follows the flag at render time; markers created while it was false stay
            // hidden until they are rendered again.
            marker.setVisible(isVisible);
            super.onClusterItemRendered(clusterItem, marker);

        }

        /**
         * Called after a cluster has been rendered, and allows (for example), setting a tag used
         * to identify a marker.
         *
         * @param cluster the cluster rendered
         * @param marker  the corresponding marker
         */
        @Override
        protected void onClusterRendered(Cluster<MyClinic> cluster, Marker marker) {
            marker.setVisible(isVisible);
            super.onClusterRendered(cluster, marker);
        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // Both camera callbacks only raise the flag; it is never set back to false.
            isVisible = true;
        }

        @Override
        public void onCameraMove() {
            isVisible = true;
        }


    }
}
