/*
 * Keeps an ordered in-memory list of RequestGLValue entries, with add, indexed get, size and
 * clear. RequestGLValue is an inner class bound to an enclosing DataRequestGL, and initValue
 * creates fresh values from it; a value joins the list only once add is called.
 */
package com.cyvidor.app.data;

import java.util.ArrayList;
import java.util.Date;

public class DataRequestGL {
	private ArrayList<RequestGLValue> _values = new ArrayList<RequestGLValue>();
	
	public DataRequestGL() {
	}

	public void add(RequestGLValue value) {
		_values.add(value);
	}
	public RequestGLValue get(int position) {
		return _values.get(position);
	}
	public int size() {
		return _values.size();
	}
	public void clear() {
		_values.clear();
	}
	
	public RequestGLValue initValue() {
		return new RequestGLValue();
	}

	public class RequestGLValue {
		public RequestGLValue() {
		}
		public String DepID;
		public int ID;
		public String Name;
		public int Type;
		public long AppDate;
		public String Diagnosis;
		public String Doctor;
		public String Hospital;
		public String FileAddress;
		public String PhoneNumber;
		public String EmailAddress;
		public String ICNumber;
		public Date   CreateDate;
		public Date   ModifyDate;
		
		/**
		 * Resets every field, using -1 as the unset value for ID, AppDate and Type and null for
		 * the rest.
		 */
		public void clear() {
			ID = -1;
			DepID = null;
			Name = null;
			AppDate = -1;
			Type = -1;
			Doctor = null;
			Hospital = null;
			Diagnosis = null;
			FileAddress = null;
			PhoneNumber = null;
			EmailAddress = null;
			ICNumber = null;
			CreateDate = null;
			ModifyDate = null;
		}
	}
}
