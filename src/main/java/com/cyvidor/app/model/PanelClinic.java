/*
 * Gson data class for one panel clinic. Each field is tied to a JSON key through SerializedName
 * and read through a getter with no setter. Static helpers convert one clinic or a JSON array
 * through the Gson instance from Util.getGson().
 */
package com.cyvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvidor.app.util.Util;

import java.util.ArrayList;

public class PanelClinic
{

	/**
	 * The JSON key ClinicId fills this field, read through getID.
	 */
	@SerializedName("ClinicId")
	@Expose
	private String	ID;
	
	@SerializedName("Name")
	@Expose
	private String	Name;
	
	@SerializedName("Address")
	@Expose
	private String	Address;
	
	@SerializedName("PhoneNumber")
	@Expose
	private String	PhoneNumber;
	
	/**
	 * Coordinates are kept as strings exactly as received, so callers must parse them.
	 */
	@SerializedName("CoordinateX")
	@Expose
	private String	CoordinateX;
	
	@SerializedName("CoordinateY")
	@Expose
	private String	CoordinateY;
	
	@SerializedName("StateCode")
	@Expose
	private String	StateCode;
	
	@SerializedName("MonToFri")
	@Expose
	private String	MonToFri;
	
	@SerializedName("Saturday")
	@Expose
	private String	Saturday;
	
	@SerializedName("Sunday")
	@Expose
	private String	Sunday;
	
	/**
	 * The JSON key PublicHoliday fills the field named Holiday.
	 */
	@SerializedName("PublicHoliday")
	@Expose
	private String	Holiday;
	
	public String getID()
	{
		return ID;
	}
	
	public String getName()
	{
		return Name;
	}
	
	public String getAddress()
	{
		return Address;
	}
	
	public String getPhoneNumber()
	{
		return PhoneNumber;
	}
	
	public String getCoordinateX()
	{
		return CoordinateX;
	}
	
	public String getCoordinateY()
	{
		return CoordinateY;
	}
	
	public String getStateCode()
	{
		return StateCode;
	}
	
	public String getMonToFri()
	{
		return MonToFri;
	}
	
	public String getSaturday()
	{
		return Saturday;
	}
	
	public String getSunday()
	{
		return Sunday;
	}
	
	public String getHoliday()
	{
		return Holiday;
	}
	
	public String toJson()
	{
		return Util.getGson().toJson(this);
	}
	
	public static PanelClinic fromJson(String json)
	{
		return Util.getGson().fromJson(json, PanelClinic.class);
	}
	
	/**
	 * The anonymous TypeToken subclass keeps the generic element type, so Gson builds PanelClinic
	 * objects rather than maps.
	 */
	public static ArrayList<PanelClinic> toList(String json)
	{
		return Util.getGson().fromJson(json, new TypeToken<ArrayList<PanelClinic>>()
		{}.getType());
	}
	
}
