/*
 * Keeps an in-memory list of claim records with add, get, size and clear, plus filtering by
 * patient. There is no JSON mapping here. ClaimValue is a non-static inner class, so new records
 * come from initValue() on an existing DataClaims and must then be passed to add.
 */
package com.cyvidor.app.data;

import java.util.ArrayList;

public class DataClaims
{
    private ArrayList<ClaimValue> _values = new ArrayList<ClaimValue>();

    public void add(ClaimValue value)
    {
        _values.add(value);
    }
    public ClaimValue get(int position)
    {
        // Throws IndexOutOfBoundsException for any position outside 0 to size()-1.
        return _values.get(position);
    }
    public void clear()
    {
        _values.clear();
    }
    public DataClaims equalsPatientID(String patient_id)
    {
        DataClaims data = new DataClaims();
        // The result shares the same ClaimValue objects, so edits made through it change the
        // records in this list.
        for (ClaimValue value : _values)
        {
            // Calls equals on each record's PatientID, so every stored record must have a non-null
            // PatientID; a null patient_id matches nothing.
            if (value.PatientID.equals(patient_id))
                data.add(value);
        }
        return data;
    }

    public int size()
    {
        return _values.size();
    }
    public ClaimValue initValue()
    {
        // Returns a blank record whose numbers start at 0 and strings at null; it is not added to
        // the list.
        return new ClaimValue();
    }

    public class ClaimValue
    {
        public int ID;
        public String PatientName;
        public String PatientID;
        public String EmployeeName;
        public String DependentName;
        public String SubmissionDate;
        public String CompletedDate;
        public String ClaimType;
        public String ClinicHospitalName;
        public String Diagnosis;
        public String ConsultationDate;
        public double TotalAmount;
        public String ReceiptNumber;
        public String Status;
        public String RejectDescription;
        public String Remarks;
        public String PaymentDate;
        public double CompanyPay;
        public double EmployeePay;
    }
}
