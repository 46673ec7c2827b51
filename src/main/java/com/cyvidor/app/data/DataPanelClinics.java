/*
 * Keeps an ordered in-memory list of PanelClinicValue entries with add, indexed get, lookup by
 * clinic ID and clear, plus one separately held item set through setPanelClinicValue that need not
 * be in the list. PanelClinicValue itself converts to and from JSON with the Gson from Util, one
 * object or a whole array at a time.
 */
package com.cyvidor.app.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.cyvidor.app.util.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DataPanelClinics {
	private ArrayList<PanelClinicValue> _values = new ArrayList<PanelClinicValue>();
	private PanelClinicValue obj;
	
	public DataPanelClinics() {
	}

	public void add(PanelClinicValue value) {
		_values.add(value);
	}
	public PanelClinicValue get(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to size()-1.
		return _values.get(position);
	}
	public PanelClinicValue find(String key) {
		// Returns the first entry whose ClinicID equals key, or null for a null key or no match;
		// an entry with a null ClinicID throws NullPointerException when the scan reaches it.
		if (key != null) {
			for (PanelClinicValue value: _values) {
				if (value.ClinicID.equals(key))
					return value;
			}
		}
		return null;
	}
	public int size() {
		return _values.size();
	}
	public void clear() {
		_values.clear();
	}
	
	public PanelClinicValue initValue() {
		// The new value is not added; call add to store it in the list.
		return new PanelClinicValue();
	}
	
	public void setPanelClinicValue(PanelClinicValue item) {
		obj = item;
	}
	
	public PanelClinicValue getPanelClinicValue() {
		return obj;
	}
	
	public static class PanelClinicValue {
		public int ID;
		@Expose
		@SerializedName("Name")
		public String Name;
		@Expose
		@SerializedName("providerType")
		public String ProviderType;
		@Expose
		@SerializedName("ClinicId")
		public String ClinicID;
		@Expose
		@SerializedName("Address")
		public String Address;
		@Expose
		@SerializedName("PhoneNumber")
		public String PhoneNumber;
		@Expose
		@SerializedName("MonToFri")
		public String MonToFri;
		@Expose
		@SerializedName("Saturday")
		public String Saturday;
		@Expose
		@SerializedName("Sunday")
		public String Sunday;
		@Expose
		@SerializedName("PublicHoliday")
		public String Holiday;
		@Expose
		@SerializedName("CoordinateX")
		public String CoordinateX;
		@Expose
		@SerializedName("CoordinateY")
		public String CoordinateY;
		@Expose
		@SerializedName("StateCode")
		public String StateCode;
		
		public static PanelClinicValue fromJson(String jsonString) {
			return Util.getGson().fromJson(jsonString, PanelClinicValue.class);
		}
		
		public static ArrayList<PanelClinicValue> toList(String jsonString) {
			// The anonymous TypeToken subclass keeps the element type, so Gson builds
			// PanelClinicValue objects rather than maps.
			Type type = new TypeToken<ArrayList<PanelClinicValue>>(){}.getType();
			return Util.getGson().fromJson(jsonString, type);
		}
		
		public String toJson() {
			return Util.getGson().toJson(this);
		}
	}
	
}
