/*
 * Parses a JSON object holding two visit dates and an array of states into VisitStartDate,
 * VisitEndDate and ClinicState. readJson sets the dates by changing the existing Calendars in
 * place and appends states to the list, so repeated calls keep adding states. The sample above
 * shows one element of the ClinicState array.
 */
package com.cyvidor.app.data;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//
//{"SEQ":false,"StateCode":"00029","Name":"KUALA LUMPUR"}
//

public class DataHealthOptimizerClinicState {
	public VisitDate VisitStartDate = new VisitDate();
	public VisitDate VisitEndDate = new VisitDate();
	public ArrayList<ClinicStateItem> ClinicState  = new ArrayList<ClinicStateItem>();
	
	public DataHealthOptimizerClinicState() {
	}
	
	@SuppressLint("SimpleDateFormat")
	public void readJson(String text) throws JSONException, ParseException {
		JSONObject root = new JSONObject(text);
		// Each "Time" must begin with a yyyy-MM-dd date; parse reads from the start of the text,
		// so "2021-03-04T10:00" still gives 4 March at midnight in the default time zone, while
		// text not in that form throws ParseException.
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
		
		JSONObject o = root.getJSONObject("visitStartDate");
		Date dateObj = curFormater.parse(o.getString("Time"));
		VisitStartDate.DateTime.setTime(dateObj);
		VisitStartDate.ErrorMessge = o.getString("ErrorMessge");
		
		o = root.getJSONObject("visitEndDate");
		dateObj = curFormater.parse(o.getString("Time"));
		VisitEndDate.DateTime.setTime(dateObj);
		VisitEndDate.ErrorMessge = o.getString("ErrorMessge");

		JSONArray array = root.getJSONArray("ClinicState");
		for (int i = 0 ; i < array.length() ; i ++) {
			o = array.getJSONObject(i);
			ClinicState.add(new ClinicStateItem(o.getBoolean("SEQ"), o.getString("StateCode"), o.getString("Name")));
		}
	}

	/**
	 * Until readJson runs, DateTime holds the moment this object was created and ErrorMessge is
	 * null.
	 */
	public class VisitDate {
		public Calendar DateTime = Calendar.getInstance();
		public String ErrorMessge;
	}
	
	public class ClinicStateItem {
		public boolean   SEQ;
		public String StateCode;
		public String Name;
		
		public ClinicStateItem(boolean SEQ, String StateCode, String Name) {
			this.SEQ = SEQ;
			this.StateCode = StateCode;
			this.Name = Name;
		}
	}

}
