/*
 * Turns a JSON array of vaccine objects into VaccinesItem entries, keeping both prices as the
 * strings received. readJson appends and getData returns the live list, so callers see and can
 * change the stored entries.
 */
package com.cyvidor.app.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataHealthOptimizerVaccines {
	private ArrayList<VaccinesItem> _data = new ArrayList<VaccinesItem>();
	
	public DataHealthOptimizerVaccines() {
	}
	
	public void readJson(String text) throws JSONException {
		JSONArray root = new JSONArray(text);
		for (int i = 0 ; i < root.length() ; i ++) {
			JSONObject o = root.getJSONObject(i);
			// The member price comes from the "MemPrice" key; any missing key throws JSONException
			// after earlier items were already added.
			_data.add(new VaccinesItem(o.getString("VaccineID"), o.getString("VaccineDesc"), o.getString("UsualPrice"), o.getString("MemPrice")));
		}
		
	}
	
	public ArrayList<VaccinesItem> getData() {
		return _data;
	}

	public class VaccinesItem {
		public String VaccineID;
		public String VaccineDesc;
		public String UsualPrice;
		public String MemPrice;
		
		public VaccinesItem(String VaccineID, String VaccineDesc, String UsualPrice, String MemPrice) {
			this.VaccineID = VaccineID;
			this.VaccineDesc = VaccineDesc;
			this.UsualPrice = UsualPrice;
			this.MemPrice = MemPrice;
		}
	}

}
