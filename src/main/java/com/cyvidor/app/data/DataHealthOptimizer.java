/*
 * Gathers visit, clinic, state, vaccine and price values for one entry in public fields; getTotal
 * is the only logic and reads MemberPrice and Quantity.
 */
package com.cyvidor.app.data;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.Calendar;

public class DataHealthOptimizer implements Serializable {
	public Calendar VisitDate;
	public String RefNo;
	public String Remark;
	public String AuthCode;
	public String UserEmail;
	public String errorMessage;
	public String ClinicID;
	public String ClinicName;
	public String ClinicAddr;
	public String ClinicTel;
	public String StateCode;
	public String StateName;
	public String VaccineID;
	public String VaccineDesc;
	public String VaccineState;
	public int Quantity;
	public String UsualPrice;
	public String MemberPrice;
	public String Amount;
	public String TransId;
	
	@SuppressLint("DefaultLocale")
	public String getTotal() {
		// Throws NumberFormatException when MemberPrice is not a number and NullPointerException
		// when it is null; e.g. "12.50" with Quantity 3 gives 37.5, formatted as "37.50".
		float price = Float.parseFloat(MemberPrice);
		price = price * Quantity;
		// Formats with the default locale, so the decimal separator can be a comma rather than a
		// point.
		String total = String.format("%.2f", price);
		return total;
	}
	
}
