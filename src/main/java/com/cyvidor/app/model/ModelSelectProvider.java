/*
 * Builds two clinic pick lists from the panel clinics held by DataManager: every clinic, and only
 * those within 1000 metres of the stored location. Each list has a ClinicAdapter over the list and
 * an ArrayAdapter of clinic names. A location must be stored first, through setLocation,
 * onLocationChanged or hasFoundMyLocation, because distances and the nearby list need non-zero
 * latitude and longitude. Watcher re-filters both ClinicAdapters as the search text changes.
 * onClear nulls every field, so it must be the last call on an instance.
 */
package com.cyvidor.app.model;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.cyvidor.app.adapter.ClinicAdapter;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.data.DataClinic;
import com.cyvidor.app.util.LocationAsync;
import com.cyvidor.app.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class ModelSelectProvider
{

	private final double			SelectFarClinic			= 0.008;
	private ArrayAdapter<String>	arrayAdapterAll;
	private ArrayAdapter<String>	arrayAdapterNearest;
	
	/**
	 * Metres, since it is compared with the result of Location.distanceBetween, which is in
	 * metres.
	 */
	private static final float		NEARBY_CLINIC_DISTANCE	= 1000f;
	/**
	 * Search box listener; only onTextChanged does any work, and it filters both ClinicAdapters
	 * with the full current text.
	 */
	public TextWatcher				Watcher					= new TextWatcher()
															{
																@Override
																public void onTextChanged(	CharSequence s, int start,
																							int before, int count)
																{
																	if (count < before)
																	{
																		// We're deleting char so we need to reset the
																		// adapter data
																		adAll.resetData();
																		adNearest.resetData();
																	}
																	// Both adapters are reset and then filtered with the
																	// same text, so the all-clinics and nearby lists
																	// stay in step with the search box.
																	adAll.resetData();
																	adAll.getFilter().filter(s.toString());
																	adNearest.resetData();
																	adNearest.getFilter().filter(s.toString());
																	
																}

																@Override
																public void beforeTextChanged( 	CharSequence s, int arg1,
																								int arg2, int arg3)
																{

																}

																@Override
																public void afterTextChanged(Editable s)
																{

																}
															};
	/**
	 * Built in the constructor over clinicsAll and clinicsNearest, which InitList fills later.
	 */
	private ClinicAdapter	adAll, adNearest;
	
	private List<DataClinic>		clinicsNearest, clinicsAll;
	/**
	 * Zero in either coordinate is treated as no known location by InitList and onLocationChanged.
	 */
	private double					latitude, longitude;
	private LocationAsync			myLocationManager;

	/**
	 * Both name adapters use the same row layout; the clinic lists start empty until InitList
	 * runs.
	 */
	public ModelSelectProvider(Context context, int rowLayoutResource)
	{
		arrayAdapterAll = new ArrayAdapter<String>(context, rowLayoutResource);
		arrayAdapterNearest = new ArrayAdapter<String>(context, rowLayoutResource);
		clinicsAll = new ArrayList<DataClinic>();
		clinicsNearest = new ArrayList<DataClinic>();
		adAll = new ClinicAdapter(clinicsAll, context);
		adNearest = new ClinicAdapter(clinicsNearest, context);
	}
	
	/**
	 * Each list is built only while its clinic list is empty, so repeated calls do not add
	 * duplicates; call clearNearByData or onClear first to rebuild.
	 */
	public void InitList(Context context)
	{
		if (clinicsAll.isEmpty())
		{
			// DataManager's clinic list is fetched again for every field read, so its order and
			// size must not change during the loop.
			for (int x = 0; x < DataManager.getInstance(context).getPanelClinicsData().size(); x++)
			{
				// Stays {0} when there is no location or a coordinate is blank, so such clinics
				// are stored with distance 0.
				float[] resultDistance = new float[1];
				// CoordinateX is passed as latitude and CoordinateY as longitude; a non-empty,
				// non-numeric coordinate makes Double.valueOf throw NumberFormatException.
				if (latitude != 0 && longitude != 0
						&& !DataManager.getInstance(context).getPanelClinicsData().get(x).CoordinateX.equals("")
						&& !DataManager.getInstance(context).getPanelClinicsData().get(x).CoordinateY.equals(""))
				{
					resultDistance = new float[1];
					// Get the distance in meters
					Location.distanceBetween(latitude,
												longitude,
												Double.valueOf(DataManager.getInstance(context).getPanelClinicsData()
																			.get(x).CoordinateX),
												Double.valueOf(DataManager.getInstance(context).getPanelClinicsData()
																			.get(x).CoordinateY),
												resultDistance);
				}
				// Every clinic is added, whether or not a distance was found, and the name adapter
				// gets names in the same order.
				clinicsAll.add(new DataClinic(	DataManager.getInstance(context).getPanelClinicsData().get(x).Name,
												DataManager.getInstance(context).getPanelClinicsData().get(x).Address,
												DataManager.getInstance(context).getPanelClinicsData().get(x).ClinicID,

												DataManager.getInstance(context).getPanelClinicsData().get(x).CoordinateX,
												DataManager.getInstance(context).getPanelClinicsData().get(x).CoordinateY,
												resultDistance[0]));
				
				arrayAdapterAll.add(DataManager.getInstance(context).getPanelClinicsData().get(x).Name);
			}
		}
		if (clinicsNearest.isEmpty())
		{
			// This if has no braces, so its body is the whole for loop: with no stored location
			// the nearby list stays empty.
			if (latitude != 0 && longitude != 0)

			// add nearest clinic to nearyby list
			for (int x = 0; x < DataManager.getInstance(context).getPanelClinicsData().size(); x++)
			{
				if (!DataManager.getInstance(context).getPanelClinicsData().get(x).CoordinateX.equals(""))
				{
					if (!DataManager.getInstance(context).getPanelClinicsData().get(x).CoordinateY.equals(""))
					{
						float[] resultDistance = new float[1];
						if (latitude != 0 && longitude != 0)
						{
							resultDistance = new float[1];
							// Get the distance in meters
							Location.distanceBetween(	latitude,
														longitude,
														Double.valueOf(DataManager.getInstance(context)
																					.getPanelClinicsData().get(x).CoordinateX),
														Double.valueOf(DataManager.getInstance(context)
																					.getPanelClinicsData().get(x).CoordinateY),
														resultDistance);
						}
						// Example: a clinic 850 m away is added, one 1200 m away is skipped; the
						// bound is inclusive.
						if (resultDistance[0] <= NEARBY_CLINIC_DISTANCE)
						{
							clinicsNearest.add(new DataClinic(	DataManager.getInstance(context).getPanelClinicsData()
																			.get(x).Name,
																DataManager.getInstance(context).getPanelClinicsData()
																			.get(x).Address,
																DataManager.getInstance(context).getPanelClinicsData()
																			.get(x).ClinicID,
																DataManager.getInstance(context).getPanelClinicsData()
																			.get(x).CoordinateX,
																DataManager.getInstance(context).getPanelClinicsData()
																			.get(x).CoordinateY,
																resultDistance[0]));
							arrayAdapterNearest.add(DataManager.getInstance(context).getPanelClinicsData().get(x).Name);
							
						}
					}
				}
			}
		}
		else if (clinicsNearest.size() > 0 && adNearest.getCount() == 0)
		{
			// When the nearby list has entries but the adapter reports no rows, resetData and a
			// notify give it its rows back without rebuilding.
			adNearest.resetData();
			adNearest.notifyDataSetChanged();
		}
		
	}

	/**
	 * Clears only the nearby list and names, so the next InitList rebuilds them from the current
	 * location; the all-clinics list is kept.
	 */
	public void clearNearByData()
	{
		arrayAdapterNearest.clear();
		clinicsNearest.clear();
	}
	
	/**
	 * Only stores the values; lists already built are not recomputed until clearNearByData and
	 * InitList run.
	 */
	public void setLocation(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * VISIBLE only when the map is enabled and the stored location setting is off; GONE in every
	 * other case.
	 */
	public int showLocationMessage(Context context, boolean enableMap)
	{
		if (enableMap)
		{
			if (!DataManager.getInstance(context).getInitData().getLocation())
				return View.VISIBLE;
		}
		return View.GONE;
	}
	
	/**
	 * Clears and then nulls every list, adapter and the watcher, so getters return null
	 * afterwards.
	 */
	public void onClear()
	{
		arrayAdapterAll.clear();
		arrayAdapterNearest.clear();
		clinicsAll.clear();
		clinicsNearest.clear();
		adAll.clear();
		adNearest.clear();
		arrayAdapterAll = null;
		arrayAdapterNearest = null;
		clinicsAll = null;
		clinicsNearest = null;
		adAll = null;
		adNearest = null;
		Watcher = null;
	}
	
	public ArrayAdapter<String> ArrayTextAll()
	{
		return arrayAdapterAll;
	}
	
	public ArrayAdapter<String> ArrayTextNearest()
	{
		return arrayAdapterNearest;
	}
	
	public ClinicAdapter AdapterAll()
	{
		return adAll;
	}
	
	public ClinicAdapter AdapterNearest()
	{
		return adNearest;
	}
	
	/**
	 * Returns true only when the location setting is on and LocationUtil has a fix, which is also
	 * stored through onLocationChanged.
	 */
	public boolean hasFoundMyLocation(@NonNull Context context)
	{
		boolean success = false;
		if (DataManager.getInstance(context).getInitData().getLocation())
			if (LocationUtil.getLocation() != null)
			{
				success = true;
				onLocationChanged(LocationUtil.getLocation());
			}
		return success;
	}
	
	/**
	 * Null locations and fixes with either coordinate exactly 0 are ignored, so the previous
	 * location is kept.
	 */
	public void onLocationChanged(Location _location)
	{
		if (_location != null)
		{
			if (_location.getLatitude() != 0 && _location.getLongitude() != 0)
			{
				setLocation(_location.getLatitude(), _location.getLongitude());
				

			}
		}
	}
}
