/*
 * Holds an ordered, growable list of utilization records. Callers get an empty record from
 * initValue, fill its public fields, add it, and later read it back by position or clear the whole
 * list.
 */
package com.cyvidor.app.data;

import java.util.ArrayList;

public class DataUtilizations {
	private ArrayList<UtilizationValue> _values;	
	public DataUtilizations() {
		_values = new ArrayList<UtilizationValue>();
	}	
	public void add(UtilizationValue data) {
		_values.add(data);
	}	
	public int size() {
		return _values.size();
	}
	public UtilizationValue get(int position) {
		return _values.get(position);
	}	
	public void clear() {
		_values.clear();
	}

	public UtilizationValue initValue() {
		return new UtilizationValue();
	}	
	/**
	 * Inner, non-static class, so each record needs an enclosing DataUtilizations instance;
	 * initValue supplies one without the caller writing outer.new.
	 */
	public class UtilizationValue {
		public int ID;
		public String EmpIdentity;
		public String DepIdentity;
		public String BenefitType;
		public String BenefitDescription;		
		public String Limit;
		public String Balance;
		public String AmountUsed;
		
		public UtilizationValue() {}
	}	
}
