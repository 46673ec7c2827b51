/*
 * Mutable form state for one claim submission. Scalar answers are stored through setters and read
 * back through getters; choice lists grow through add methods, either as key/value pairs in CSList
 * or as plain string lists. clear empties the lists in place and nulls the scalar fields so the
 * same object can be filled again.
 */
package com.cyvidor.app.data;

import java.util.ArrayList;
import java.util.Date;

public class DataClaimSubmission
{
	/**
	 * Every string field is null on a new object and after clear until it is set.
	 */
	private String _employee;
	private String _error_message;
	private String _plan_code;
	private String _default_bank;
	private String _currency_code;
	private String _join_date;
	private String _claim_type;
	private String _receipt_no;
	private String _diagnosis;
	private String _diagnosis_code;
	private String _panel_type;
	private String _total_incurred;
	private String _mc_days;
	/**
	 * Chosen dates are kept as Date, while the consultation date choices in
	 * _consultation_date_list are strings.
	 */
	private Date _mc_start_date;
	private String _doctor;
	private Date _consultation_date;
	private String _provider_name;
	private String _remarks;
	private String _file_name;
	private String _claim_id;
	private String _claim_type_detail_code;
	private String _referral_letter_obtaied;
	private String _bank_account_number;
	private String _image_name;
	private String _bank_key;

	/**
	 * These flags are false on a new object.
	 */
	private boolean _is_bank_acc;
	private boolean _allow_late_claim;
	private boolean _allow_pre_emp_ehs;
	private boolean _is_doc_compulsory;
	private boolean _is_doc_required;
	private boolean _has_account_no;

	private String _mode;

	// list
	private CSList _diagnosis_list = new CSList();
	private CSList _bank_list = new CSList();
	private ArrayList<String> _dependents = new ArrayList<>();
	private ArrayList<String> _provider_name_list = new ArrayList<>();
	private ArrayList<String> _consultation_date_list = new ArrayList<>();
	private CSList _claim_type_detail = new CSList();

	/**
	 * Appends without checking for duplicates; when a key repeats, CSList.get returns the value of
	 * the first occurrence.
	 */
	public void addDiagnosis(String p_key, String p_value)
	{
		_diagnosis_list.add(p_key, p_value);
	}

	/**
	 * Returns the live list rather than a copy, so additions through it change this form and clear
	 * empties it under the caller.
	 */
	public CSList getDiagnosis()
	{
		return _diagnosis_list;
	}

	public void addBank(String p_key, String p_value)
	{
		_bank_list.add(p_key, p_value);
	}

	public CSList getBank()
	{
		return _bank_list;
	}

	public void addDependents(String p_dependent)
	{
		_dependents.add(p_dependent);
	}

	/**
	 * Returns the live list; clear empties it in place.
	 */
	public ArrayList<String> getDependents()
	{
		return _dependents;
	}

	public void setEmployee(String p_employee)
	{
		_employee = p_employee;
	}

	public String getEmployee()
	{
		return _employee;
	}

	public void setErrorMessage(String p_error_message)
	{
		_error_message = p_error_message;
	}

	public String getErrorMessage()
	{
		return _error_message;
	}

	public void setPlanCode(String p_plan_code)
	{
		_plan_code = p_plan_code;
	}

	public String getPlanCode()
	{
		return _plan_code;
	}

	public void setDefaultBank(String p_default_bank)
	{
		_default_bank = p_default_bank;
	}

	public String getDefaultBank()
	{
		return _default_bank;
	}

	public void setIsBankAcc(boolean p_is_bank_acc)
	{
		_is_bank_acc = p_is_bank_acc;
	}

	public boolean getIsBankAcc()
	{
		return _is_bank_acc;
	}

	public void setAllowLateClaim(boolean p_allow_late_claim)
	{
		_allow_late_claim = p_allow_late_claim;
	}

	public boolean getAllowLateClaim()
	{
		return _allow_late_claim;
	}

	public void setAllowPreEmpEHS(boolean p_allow_pre_emp_ehs)
	{
		_allow_pre_emp_ehs = p_allow_pre_emp_ehs;
	}

	public boolean getAllowPreEmpEHS()
	{
		return _allow_pre_emp_ehs;
	}

	public void setIsDocCompulsory(boolean p_is_doc_compulsory)
	{
		_is_doc_compulsory = p_is_doc_compulsory;
	}

	public boolean getIsDocCompulsory()
	{
		return _is_doc_compulsory;
	}

	public void setIsDocRequired(boolean p_is_doc_required)
	{
		_is_doc_required = p_is_doc_required;
	}

	public boolean getIsDocRequired()
	{
		return _is_doc_required;
	}

	public void setCurrencyCode(String p_currency_code)
	{
		_currency_code = p_currency_code;
	}

	public String getCurrencyCode()
	{
		return _currency_code;
	}

	public void setHasAccountNo(boolean p_has_account_no)
	{
		_has_account_no = p_has_account_no;
	}

	public boolean getHasAccountNo()
	{
		return _has_account_no;
	}

	public void setJoinDate(String p_join_date)
	{
		_join_date = p_join_date;
	}

	public String getJoinDate()
	{
		return _join_date;
	}

	public void setClaimType(String p_claim_type)
	{
		_claim_type = p_claim_type;
	}

	public String getClaimType()
	{
		return _claim_type;
	}

	public void setReceiptNo(String p_receipt_no)
	{
		_receipt_no = p_receipt_no;
	}

	public String getReceiptNo()
	{
		return _receipt_no;
	}

	public void setDiagnosisText(String p_diagnosis)
	{
		_diagnosis = p_diagnosis;
	}

	public String getDiagnosisText()
	{
		return _diagnosis;
	}

	public void setDiagnosisCode(String p_diagnosis_code)
	{
		_diagnosis_code = p_diagnosis_code;
	}

	public String getDiagnosisCode()
	{
		return _diagnosis_code;
	}

	public void setPanelType(String p_panel_type)
	{
		_panel_type = p_panel_type;
	}

	public String getPanelType()
	{
		return _panel_type;
	}

	/**
	 * Kept as the entered text; no number is parsed here.
	 */
	public void setTotalIncurred(String p_total_incurred)
	{
		_total_incurred = p_total_incurred;
	}

	public String getTotalIncurred()
	{
		return _total_incurred;
	}

	public void setMcDays(String p_mc_days)
	{
		_mc_days = p_mc_days;
	}

	public String getMcDays()
	{
		return _mc_days;
	}

	public void setMcStartDate(Date p_mc_start_date)
	{
		_mc_start_date = p_mc_start_date;
	}

	public Date getMcStartDate()
	{
		return _mc_start_date;
	}

	public void setDoctor(String p_doctor)
	{
		_doctor = p_doctor;
	}

	public String getDoctor()
	{
		return _doctor;
	}

	public void setConsultationDate(Date p_consultation_date)
	{
		_consultation_date = p_consultation_date;
	}

	public Date getConsultationDate()
	{
		return _consultation_date;
	}

	public void setProviderName(String p_provider_name)
	{
		_provider_name = p_provider_name;
	}

	public String getProviderName()
	{
		return _provider_name;
	}

	public void setMode(String p_mode)
	{
		_mode = p_mode;
	}

	public String getMode()
	{
		return _mode;
	}

	public void setRemarks(String p_remarks)
	{
		_remarks = p_remarks;
	}

	public String getRemarks()
	{
		return _remarks;
	}

	/**
	 * Stored in _file_name and returned unchanged by getFilePath.
	 */
	public void setFilePath(String p_file_name)
	{
		_file_name = p_file_name;
	}

	public String getFilePath()
	{
		return _file_name;
	}

	public void setClaimId(String p_claim_id)
	{
		_claim_id = p_claim_id;
	}

	public String getClaimId()
	{
		return _claim_id;
	}

	public void addProviderNameList(String p_provider_name)
	{
		_provider_name_list.add(p_provider_name);
	}

	public ArrayList<String> getProviderNameList()
	{
		return _provider_name_list;
	}

	public void addConsultationDateList(String p_consultation_date)
	{
		_consultation_date_list.add(p_consultation_date);
	}

	public ArrayList<String> getConsultationDateList()
	{
		return _consultation_date_list;
	}

	public void setReferralLetterObtaied(String p_referral_letter_obtaied)
	{
		_referral_letter_obtaied = p_referral_letter_obtaied;
	}

	public String getReferralLetterObtaied()
	{
		return _referral_letter_obtaied;
	}

	/**
	 * Pairs a detail code with its label in the same CSList form as diagnoses and banks.
	 */
	public void addClaimTypeDetail(String p_key, String p_value)
	{
		_claim_type_detail.add(p_key, p_value);
	}

	public CSList getClaimTypeDetail()
	{
		return _claim_type_detail;
	}

	public void setClaimTypeDetailCode(String p_claim_type_detail_code)
	{
		_claim_type_detail_code = p_claim_type_detail_code;
	}

	public String getClaimTypeDetailCode()
	{
		return _claim_type_detail_code;
	}

	public void setBankAccountNumber(String p_bank_account_number)
	{
		_bank_account_number = p_bank_account_number;
	}

	public String getBankAccountNumber()
	{
		return _bank_account_number;
	}

	public void setImageName(String p_image_name)
	{
		_image_name = p_image_name;
	}

	public String getImageName()
	{
		return _image_name;
	}

	public void setBankKey(String p_bank_key)
	{
		_bank_key = p_bank_key;
	}

	public String getBankKey()
	{
		return _bank_key;
	}

	/**
	 * Resets the form for reuse. The five booleans and _mode are not cleared here, so those carry
	 * over to the next claim.
	 */
	public void clear()
	{
		// Lists are cleared in place rather than replaced, so references already handed out see
		// them empty.
		_diagnosis_list.clear();
		_bank_list.clear();
		_dependents.clear();
		_claim_type_detail.clear();
		_employee = null;
		_error_message = null;
		_plan_code = null;
		_default_bank = null;
		_currency_code = null;
		_join_date = null;
		_claim_type = null;
		_receipt_no = null;
		_diagnosis = null;
		_diagnosis_code = null;
		_panel_type = null;
		_total_incurred = null;
		_mc_days = null;
		_mc_start_date = null;
		_doctor = null;
		_consultation_date = null;
		_provider_name = null;
		_remarks = null;
		_file_name = null;
		_claim_id = null;
		_referral_letter_obtaied = null;
		_claim_type_detail_code = null;
		_bank_account_number = null;
		_image_name = null;
		_bank_key = null;

		// These two string lists are emptied in place like the CSLists above.
		_provider_name_list.clear();
		_consultation_date_list.clear();
	}

	/**
	 * Two parallel lists in which index i pairs key i with value i; add and clear are the only
	 * methods that change them, and they always change both lists together, so the lengths stay
	 * equal.
	 */
	public class CSList
	{
		private ArrayList<String> key = new ArrayList<>();
		private ArrayList<String> value = new ArrayList<>();

		public void add(String p_key, String p_value)
		{
			key.add(p_key);
			value.add(p_value);
		}

		/**
		 * Scans the keys linearly and returns the value at the first match, or null when the key
		 * is absent; after add("A","x") and add("A","y"), get("A") returns "x".
		 */
		public String get(String p_key)
		{
			String s = null;

			if (this.key.contains(p_key))
			{
				int v  = this.key.indexOf(p_key);
				s = value.get(v);
			}

			return s;
		}

		/**
		 * Searches the keys, not the values, and returns the index of the first match or -1; with
		 * keys [K1, K2], passing "K2" returns 1.
		 */
		public int getValue(String p_value)
		{
			int v = key.indexOf(p_value);

			return v;
		}

		/**
		 * Returns the value at an index; an index outside 0 to size()-1, such as -1 from a failed
		 * key search, makes ArrayList throw IndexOutOfBoundsException.
		 */
		public String getValue(int p_value)
		{
			String s = value.get(p_value);

			return s;
		}

		/**
		 * Same index rules as getValue(int), applied to the keys.
		 */
		public String getKey(int p_value)
		{
			String s = key.get(p_value);

			return s;
		}

		/**
		 * Counts the keys, which equals the count of values because add and clear keep both lists
		 * in step.
		 */
		public int size()
		{
			return key.size();
		}

		public void clear()
		{
			key.clear();
			value.clear();
		}

	}
}
