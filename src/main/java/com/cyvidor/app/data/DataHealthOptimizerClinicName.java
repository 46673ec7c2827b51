/*
 * Turns a JSON array of clinic objects into ClinicItem entries kept in one list. readJson appends
 * to that list and getData hands out the same list, so a second readJson call adds after the first
 * batch rather than replacing it.
 */
package com.cyvidor.app.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataHealthOptimizerClinicName {
	private ArrayList<ClinicItem> _data = new ArrayList<ClinicItem>();
	
	public DataHealthOptimizerClinicName() {
	}
	
	public void readJson(String text) throws JSONException {
		JSONArray root = new JSONArray(text);
		for (int i = 0 ; i < root.length() ; i ++) {
			JSONObject o = root.getJSONObject(i);
			// getBoolean and getString throw JSONException when a key is missing or wrongly typed,
			// leaving the items added so far in the list.
			_data.add(new ClinicItem(o.getBoolean("SEQ"), o.getString("clpar_id"), o.getString("clpar_name"), o.getString("clpar_addr"), o.getString("clpar_tel")));
		}
		
	}
	
	public ArrayList<ClinicItem> getData() {
		return _data;
	}

	public class ClinicItem {
		public boolean   SEQ;
		public String ClinicID;
		public String ClinicName;
		public String ClinicAddr;
		public String ClinicTel;
		
		public ClinicItem(boolean SEQ, String ClinicID, String ClinicName, String ClinicAddr, String ClinicTel) {
			this.SEQ = SEQ;
			this.ClinicID = ClinicID;
			this.ClinicName = ClinicName;
			this.ClinicAddr = ClinicAddr;
			this.ClinicTel = ClinicTel;
		}
	}

}
