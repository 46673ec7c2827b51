/*
 * Keeps GlListValue records in an ArrayList, exposing add, indexed get, size and clear, and can
 * filter them by DepId into a new list.
 */
package com.cyvidor.app.data;

import java.util.ArrayList;

public class DataGlList {

    private ArrayList<GlListValue> _values;

    public DataGlList() {
        _values = new ArrayList<GlListValue>();
    }

    public void add(DataGlList.GlListValue value)
    {
        _values.add(value);
    }

    public DataGlList.GlListValue get(int idx){
        return _values.get(idx);
    }

    public int size()
    {
        return _values.size();
    }

    public void clear()
    {
        _values.clear();
    }

    // Returns a new list holding only the entries with the given DepId
    public DataGlList equalsDepId(String DepId)
    {
        DataGlList data = new DataGlList();
        for (GlListValue value : _values) {
            // Uses value.DepId.equals, so an entry with a null DepId throws NullPointerException,
            // while a null argument matches nothing. Matching entries are shared with this list,
            // not copied.
            if(value.DepId.equals(DepId))
            {
                data.add(value);
            }
        }
        return data;
    }

    /**
     * GlListValue is an inner class, so creating one needs a DataGlList instance; this method
     * supplies it.
     */
    public GlListValue initValue()
    {
        return new GlListValue();
    }

    public class GlListValue
    {
        public int ID;
        public String Type;
        public String DepId;
        public String EmpId;
        public String Ref;
        public String EventDate;
        public String IssuedDate;
        public String Doctor;
        public String IssuedBy;
        public String HospitalName;
        public String Diagnosis;
        public String Remarks;
        public String CancelRemarks;
    }
}
