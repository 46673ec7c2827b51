/*
 * Holds one GL status enquiry as plain fields that the setters fill and the getters read back
 * unchecked, each unset field staying null.
 */
package com.cyvidor.app.data;

import java.util.Date;

/**
 * Holds one GL status enquiry for upload.
 */
public class DataGLStatus {

	private String dependentsId;
	private String patientICNum;
	private String remarks;
	private String phone;
	private String email;
	/**
	 * This is the Date object passed in, not a copy, so changing that object later changes this
	 * record too.
	 */
	private Date date;

	public String getDependentsId() {
		return dependentsId;
	}
	public void setDependentsId(String dependentsId) {
		this.dependentsId = dependentsId;
	}
	public void setPatientICNum(String patientICNum) {
		this.patientICNum = patientICNum;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
}
