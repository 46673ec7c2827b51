/*
 * Keeps an in-memory list of dependent records with add, get, size and clear, plus a lookup by
 * dependent ID. DependentValue is a non-static inner class, so new records come from initValue()
 * on an existing DataDependents.
 */
package com.cyvidor.app.data;

import java.util.ArrayList;

public class DataDependents
{
    private ArrayList<DependentValue> _values = new ArrayList<DependentValue>();

    public void add(DependentValue value)
    {
        _values.add(value);
    }
    public DependentValue get(int position)
    {
        // A position equal to size() returns a fresh blank record that is not stored: with 3
        // entries, get(3) gives an empty DependentValue. Any other out-of-range position still
        // throws IndexOutOfBoundsException.
        return _values.size() == position ? new DependentValue() : _values.get(position);
    }
    public int size()
    {
        return _values.size();
    }
    public void clear()
    {
        _values.clear();
    }
    public DependentValue initValue()
    {
        return new DependentValue();
    }
    /**
     * With a null argument it reports whether any record has a null DependentsID; otherwise it
     * calls equals on the argument, so records with null IDs are passed over. An empty list gives
     * false.
     */
    public boolean containsDependentsID(String dependents_id)
    {
        if (dependents_id != null)
        {
            for (DependentValue value : _values)
            {
                if (dependents_id.equals(value.DependentsID))
                    return true;
            }
        }
        else
        {
            for (DependentValue value : _values)
            {
                if (value.DependentsID == null)
                    return true;
            }
        }

        return false;
    }

    public class DependentValue
    {
        public int ID;
        public String DependentsID;
        public String Name;
        public String Relationship;
        public String IcNumber;
        public String ShortCode;
        public String EntitlementDate;
        public String ResignDate;
        public boolean OP;
        public boolean IP;
        public boolean SP;
        public boolean Copay;
        public boolean Letter;
        public boolean ChronicCovered;

        /**
         * Display flags default to false on a new record until set.
         */
        public boolean ShowClaims;
        public boolean ShowGL;
        public boolean ShowUtilization;
    }
}
