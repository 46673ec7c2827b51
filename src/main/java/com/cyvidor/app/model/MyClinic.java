package com.cyvidor.app.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A panel clinic as a marker of the clinics map: its place, name, ClinicID (the marker's snippet
 * and the key of the clinic search) and provider type (the marker's colour).
 */
public class MyClinic implements ClusterItem
{
	private final LatLng position;
	private final String name;
	private final String code;
	private final String type;

	public MyClinic(double latitude, double longitude, String name, String code, String type)
	{
		// All fields are final, so a clinic's marker position and colour never change after it is
		// built.
		this.position = new LatLng(latitude, longitude);
		this.name = name;
		this.code = code;
		this.type = type;
	}

	@Override
	public LatLng getPosition()
	{
		return position;
	}

	public String getName()
	{
		return name;
	}

	public String getCode()
	{
		return code;
	}

	public String getType()
	{
		return type;
	}
}
