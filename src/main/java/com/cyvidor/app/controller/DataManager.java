/*
 * Holds the signed-in user's data in one shared instance and keeps it in step with the server.
 * Refresh downloads the init response, stores it through DataInit, and parses each section into
 * cached models. TransferData fills the same models from an already-parsed DataInit_v2 object
 * instead. Each getter parses its model lazily from the stored init JSON when the model is still
 * null, so reads work before any refresh in the current process. The remaining methods make
 * one-off requests: verification, claim-submission items, dental items and clinic searches.
 */
package com.cyvidor.app.controller;

import android.content.Context;
import android.util.Log;

import com.cyvidor.app.MyApplication;
import com.cyvidor.app.data.DataClaimSubmission;
import com.cyvidor.app.data.DataClaims;
import com.cyvidor.app.data.DataDependents;
import com.cyvidor.app.data.DataEmployee;
import com.cyvidor.app.data.DataGCM;
import com.cyvidor.app.data.DataGlList;
import com.cyvidor.app.data.DataInit;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.data.DataLogIn;
import com.cyvidor.app.data.DataMobile;
import com.cyvidor.app.data.DataPanelClinicHash;
import com.cyvidor.app.data.DataPanelClinics;
import com.cyvidor.app.data.DataUpdate;
import com.cyvidor.app.data.DataUtilizations;
import com.cyvidor.app.data.json.JsonClaimSubmission;
import com.cyvidor.app.data.json.JsonClaims;
import com.cyvidor.app.data.json.JsonDependents;
import com.cyvidor.app.data.json.JsonEmployee;
import com.cyvidor.app.data.json.JsonGlList;
import com.cyvidor.app.data.json.JsonMobile;
import com.cyvidor.app.data.json.JsonPanelClinics;
import com.cyvidor.app.data.json.JsonPanelClinicsSearch;
import com.cyvidor.app.data.json.JsonUtilizations;
import com.cyvidor.app.data.json.JsonVerify;
import com.cyvidor.app.network.ConnectionClaimSubmission;
import com.cyvidor.app.network.ConnectionData;
import com.cyvidor.app.network.ConnectionDentalItems;
import com.cyvidor.app.network.ConnectionPenelClinicSearch;
import com.cyvidor.app.network.ConnectionRecordDevice;
import com.cyvidor.app.network.ConnectionVerify;
import com.cyvidor.app.network.NetworkGet;
import com.cyvidor.app.network.v3.PanelClinicNetwork;
import com.cyvidor.app.util.StaticUtil;
import com.cyvidor.app.util.Time;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
	/**
	 * The one shared instance. The first getInstance call creates it with that caller's Context,
	 * and it is kept afterwards.
	 */
	private static DataManager _instance = null;

	/**
	 * Key of the clinic-list hash in the init JSON. Refresh compares it with the stored hash to
	 * decide whether the clinic list must be parsed again.
	 */
	private final String PANEL_CLINIC_HASH = "PanelClinicHash";

	private final String TAG = DataManager.class.getSimpleName();

	private Context context;
	private DataGCM _gcm;
	private DataUpdate _update;
	private DataLogIn _login;
	private DataInit _init;
	private DataPanelClinicHash _clinic_hash;
	private DataEmployee _employee;
	private DataMobile _mobile;
	private DataDependents _dependents;
	private DataPanelClinics _clinics;
	private DataPanelClinics _clinics_search;
	private DataUtilizations _utilizations;
	private DataClaims _claims;
	private DataGlList _gl_list;

	/**
	 * Parsed body of the latest claim-submission or dental-items request. Both requests reuse this
	 * field, and Refresh resets it to null.
	 */
	private JSONObject responseJson;

	private DataClaimSubmission _claim_submission;
	/**
	 * Dental items use the same DataClaimSubmission type as outpatient claim submissions because
	 * both are read by JsonClaimSubmission.
	 */
	private DataClaimSubmission _dental_Items;

	/**
	 * Cache of the parsed verifyResponse. Each getVerify(String, String) call nulls it so that the
	 * next getVerify() parses the new response.
	 */
	private JsonVerify _verify;

    private boolean isTokenSame;

	/* JSON response */
	private JSONObject verifyResponse;

	public static boolean showLocationSetting;
	public static final int Gallery_ID = 1001;

    public boolean isLogoutTokenSame() {
        return isTokenSame;
    }

	private DataManager(Context context) {
		this.context = context;
	}

	/**
	 * Creates the instance on the first call only. The context passed on later calls is ignored,
	 * so every method uses the Context of the first caller.
	 */
	public static DataManager getInstance(Context context) {
		if (DataManager._instance == null)
			DataManager._instance = new DataManager(context);

		return DataManager._instance;
	}

	/**
	 * Requests new init data with the login token and the stored clinic hash, then rebuilds the
	 * cached models from it. Returns false, leaving every cache untouched, when the body is null
	 * or empty. Debugging.login stores "Refresh" before the work and clears it only after success,
	 * so a leftover marker lets Debugging.Data detect a run that did not finish.
	 */
	public boolean Refresh() throws JSONException {
		// Starts as true, so the clinic list is parsed again only when the server reports a new,
		// non-empty hash.
		boolean isSameClinicsHash = true;

		Debugging.login(context, "Refresh");

		ConnectionData _connection = new ConnectionData();
		_connection.Connection(context, this.getLogInData().getToken(),
                this.getPanelClinicHashData().getPanelClinicHash());

        if (_connection.getJson() != null && !_connection.getJson().equals("")) {

            // Stores the raw response first, because every reader below takes its input from
            // getInitData and not from the connection.
            this.getInitData().UpdateInitData(_connection.getJson());

            // For example, with stored hash "A": a response hash of "B" clears the flag, stores
            // "B" and re-reads the clinics. A response hash of "" or "A" keeps the current
            // _clinics.
            if (!this.getInitData().getInitJson().getString(PANEL_CLINIC_HASH)
                    .equals("")
                    && !this.getInitData().getInitJson()
                    .getString(PANEL_CLINIC_HASH)
                    .equals(this.getPanelClinicHashData()
                            .getPanelClinicHash())) {
                isSameClinicsHash = false;
                this.getPanelClinicHashData().setPanelClinicHash(
                        this.getInitData().getInitJson()
                                .getString(PANEL_CLINIC_HASH));
            }

            JsonMobile _json_mobile = new JsonMobile();
            // Unlike the other sections, mobile data is read from getInitData() rather than
            // getInitJson().
            _json_mobile.readJson(this.getInitData().getInitData());
            _mobile = _json_mobile.getData();
            JsonEmployee _json_employee = new JsonEmployee();
            _json_employee.readJson(this.getInitData().getInitJson());
            _employee = _json_employee.getData();
            JsonDependents _json_dependents = new JsonDependents();
            _json_dependents.readJson(this.getInitData().getInitJson());
            _dependents = _json_dependents.getData();
            if (!isSameClinicsHash) {
                JsonPanelClinics _json_panelclinics = new JsonPanelClinics();
                _json_panelclinics
                        .readJson(this.getInitData().getInitJson());
                _clinics = _json_panelclinics.getData();
            }

            JsonUtilizations _json_utilizations = new JsonUtilizations();
            _json_utilizations.readJson(this.getInitData().getInitJson());
            _utilizations = _json_utilizations.getData();
            JsonClaims _json_claims = new JsonClaims();
            _json_claims.readJson(this.getInitData().getInitJson());
            _claims = _json_claims.getData();
            JsonGlList _json_gllist = new JsonGlList();
            _json_gllist.readJson(this.getInitData().getInitJson());
            _gl_list = _json_gllist.getData();

            // Drops any claim-submission or dental-items response left over from an earlier
            // request.
            responseJson = null;

            // Records the time of this successful refresh through DataUpdate.
            this.getUpdate().setUpdateDate();

            // Clears the progress marker. The false branch and any JSONException above skip this
            // line, so "Refresh" stays stored.
            Debugging.login(context, "");
            return true;
        } else
            return false;
	}

	/**
	 * Fills each cached model from parsed v2 data instead of JSON. Each setter touches only its
	 * own field, and all except setMobileData clear and rebuild their model, so the order of these
	 * calls does not change the result.
	 */
	public void TransferData(Context context, DataInit_v2 data) {
		this.setMobileData(data);
		this.setEmployeeData(data);
		this.setDependentsData(data);
		this.setPanelClinicsData(data);
		this.setUtilizations(data);
		this.setClaims(data);
		this.setGlList(data);

		System.out.println("Test Google Messages");
	}

	/**
	 * Record device to get Notify Send message
	 */
	public void RecordDeviceRegistrationId(String RegistrationId) {
		// Contacts the server only when the id differs from the stored one. The id is saved before
		// the request is sent, so a later call with the same id sends nothing even if this request
		// failed.
		if (!this.getGCM().getRegistrationId().equals(RegistrationId)) {
			this.getGCM().setRegistrationId(RegistrationId);
			ConnectionRecordDevice _connection = new ConnectionRecordDevice();
			_connection.Connection(context, this.getLogInData().getToken(),
                    this.getGCM().getRegistrationId());
			Log.v(TAG, "Connection Record Device Json : "
					+ _connection.getJson());
		}
	}

	/**
	 * Sends a verification request for the clinic, the current employee and the given dependent,
	 * and keeps the raw reply in verifyResponse. The parsed form is read afterwards through
	 * getVerify(). Both fields are cleared first, so an empty reply leaves verifyResponse null
	 * instead of the previous answer.
	 */
	public void getVerify(String ClinicId, String DependentsId)
			throws JSONException {
		if (verifyResponse != null)
			verifyResponse = null;

		if (_verify != null)
			_verify = null;

		ConnectionVerify _connection = new ConnectionVerify();
		_connection.Connection(context, this.getLogInData().getToken(),
                ClinicId, this.getEmployeeData().getEmployeeId(), DependentsId);

		// An empty body leaves verifyResponse null. A body that is not valid JSON throws
		// JSONException to the caller before Destroy runs.
		if (_connection.getJson().length() > 0) {
            verifyResponse = new JSONObject(_connection.getJson());
        }

		_connection.Destroy();
	}

	/**
	 * Parses verifyResponse once and returns that cached result until the next request clears it.
	 * If no response is held, readJson receives null.
	 */
	public JsonVerify getVerify() {
		if (_verify == null) {
			_verify = new JsonVerify();
			_verify.readJson(verifyResponse);
		}

		return _verify;
	}


	/**
	 * This getter and the three after it each create a Context-backed store on first use and
	 * return the same object afterwards.
	 */
	public DataUpdate getUpdate() {
		if (this._update == null)
			this._update = new DataUpdate(this.context);

		return this._update;
	}

	public DataLogIn getLogInData() {
		if (this._login == null)
			this._login = new DataLogIn(this.context);

		return this._login;
	}

	public DataInit getInitData() {
		if (this._init == null)
			this._init = new DataInit(this.context);

		return this._init;
	}

	public DataPanelClinicHash getPanelClinicHashData() {
		if (this._clinic_hash == null)
			this._clinic_hash = new DataPanelClinicHash(this.context);

		return this._clinic_hash;
	}

	/* return DataEmployee */
	public DataEmployee getEmployeeData() {
		// Parses the employee from the stored init JSON on first use. The placeholder DataEmployee
		// is replaced by whatever the reader returns. A JSONException is only printed, so the
		// reader's result is returned even after a parse error.
		if (this._employee == null) {
			this._employee = new DataEmployee();
			JsonEmployee _json_employee = new JsonEmployee();
			try {
				_json_employee.readJson(this.getInitData().getInitJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this._employee = _json_employee.getData();
		}

		return this._employee;
	}

	/**
	 * Copies each employee field from the v2 data onto the existing object, which is reused rather
	 * than replaced, and fixes its id at 1. CoPay goes through StaticUtil.getboolean. Every other
	 * field, dates included, is copied unchanged.
	 */
	public DataEmployee setEmployeeData(DataInit_v2 data) {
		if (this._employee == null)
			this._employee = new DataEmployee();

		this._employee.setId(1);
		this._employee.setEmployeeNumber(data.Employee.EmployeeNumber);
		this._employee.setName(data.Employee.Name);
		this._employee.setCompanyName(data.Employee.CompanyName);
		this._employee.setShortCode(data.Employee.ShortCode);
		this._employee.setICNumber(data.Employee.IdentityCardNumber);
		this._employee.setCoPay(StaticUtil.getboolean(data.Employee.CoPay));
		this._employee.setEntitlementDate(data.Employee.EntitlementDate);
		this._employee.setResignDate(data.Employee.ResignDate);
		this._employee.setPhone(data.Employee.Phone);
		this._employee.setEmail(data.Employee.Email);
		this._employee.setCompanyId(data.Employee.CompanyId);
		this._employee.setEmployeeId(data.Employee.EmployeeId);
		this._employee.setCurrencyode(data.Employee.CurrencyCode);
		this._employee.setOutpatentGlRequiredRefLetter(data.Employee.IsOutpatentGlRequiredRefLetter);
		this._employee.setOP(data.Employee.IsOP);
		this._employee.setIP(data.Employee.IsIP);
		this._employee.setSP(data.Employee.IsSP);
		this._employee.setIsClaim(data.Employee.IsClaim);
		this._employee.setButtonUtilization(data.Employee.ButtonUtilization);
		this._employee.setShowUtilization(data.Employee.ShowUtilization);
		this._employee.setShowClaims(data.Employee.ShowClaims);
		this._employee.setShowGL(data.Employee.ShowGl);
		this._employee.setButtonRequestGL(data.Employee.ButtonRequestGL);
		this._employee.setButtonRequestGLStatus(data.Employee.ButtonRequestGLStatus);
		this._employee.setCompInfo(data.Employee.CompInfo);
		this._employee.setMoreButton(data.Employee.IsMoreButton);
		this._employee.setHealthButton(data.Employee.IsHealthButton);
		this._employee.setWellnessButton(data.Employee.IsWellnessButton);
		this._employee.setPedometerButton(data.Employee.IsPedometerButton);
		this._employee.setFitbitButton(data.Employee.IsFitbitButton);
		this._employee.seteMyVacsButton(data.Employee.IseMyVacsButton);
		this._employee.setButtonOutpatientClinical(data.Employee.ButtonOutpatientClinical);
		this._employee.setButtonOutpatientSpecialist(data.Employee.ButtonOutpatientSpecialist);
		this._employee.setButtonDental(data.Employee.ButtonDental);
		this._employee.setChronicCovered(data.Employee.IsChronicCovered);
		this._employee.setVerifyButton(data.Employee.IsVerifyButton);
		this._employee.setECard(data.Employee.IsECard);
		this._employee.setECardType(data.Employee.ECardType);
		this._employee.setPolicyNumber(data.Employee.PolicyNumber);
		this._employee.setUtilization(data.Employee.IsUtilization);
		// IsMyInfoUpdate is copied only when present, so a missing value keeps the flag set by an
		// earlier call.
		if(data.Employee.IsMyInfoUpdate!=null)
			this._employee.setMyinfoUpdate(data.Employee.IsMyInfoUpdate);

		return this._employee;
	}

	/**
	 * Parses the mobile section lazily, reading from getInitData() as Refresh does.
	 */
	public DataMobile getMobileData() {
		if (this._mobile == null) {

			this._mobile = new DataMobile();
			JsonMobile _json_mobile = new JsonMobile();
			try {
				_json_mobile.readJson(this.getInitData().getInitData());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this._mobile = _json_mobile.getData();
		}

		return this._mobile;
	}

	/**
	 * Overwrites only Model and ModelData on the existing object.
	 */
	public DataMobile setMobileData(DataInit_v2 data) {
		if (this._mobile == null)
			this._mobile = new DataMobile();

		this._mobile.Model = data.MobileModel;
		this._mobile.ModelData = data.ModelData;

		return this._mobile;
	}

	public DataDependents getDependentsData() {
		if (this._dependents == null) {
			this._dependents = new DataDependents();
			JsonDependents _json_dependents = new JsonDependents();
			try {
				_json_dependents
						.readJson(this.getInitData().getInitJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this._dependents = _json_dependents.getData();
		}

		return this._dependents;
	}

	/**
	 * Rebuilds the dependent list in list order. Each entry gets a 1-based ID, so three dependents
	 * get IDs 1, 2 and 3. Entitlement and resign dates are converted with
	 * Time.JsonConverterToDate, and CoPay with StaticUtil.getboolean.
	 */
	public DataDependents setDependentsData(DataInit_v2 data) {
		if (this._dependents == null)
			this._dependents = new DataDependents();

		// Clearing first keeps entries from an earlier transfer from building up on the reused
		// object.
		this._dependents.clear();
		for (int i = 0; i < data.Dependents.size(); i++) {
			DataDependents.DependentValue _value = this._dependents.initValue();
			_value.ID = i + 1;
			_value.DependentsID = data.Dependents.get(i).DependentId;
			_value.Name = data.Dependents.get(i).Name;
			_value.Relationship = data.Dependents.get(i).Relationship;
			_value.ShortCode = data.Dependents.get(i).ShortCode;
			_value.IcNumber = data.Dependents.get(i).IdentityCardNumber;
			_value.Copay = StaticUtil.getboolean(data.Dependents.get(i).CoPay);
			_value.EntitlementDate = Time
					.JsonConverterToDate(data.Dependents.get(i).EntitlementDate);
			_value.ResignDate = Time
					.JsonConverterToDate(data.Dependents.get(i).ResignDate);
			_value.ChronicCovered = data.Dependents.get(i).IsChronicCovered;
			_value.Letter = data.Dependents.get(i).IsOutpatentGlRequiredRefLetter;
			_value.OP = data.Dependents.get(i).IsOP;
			_value.IP = data.Dependents.get(i).IsIP;
			_value.SP = data.Dependents.get(i).IsSP;
			_value.ShowUtilization = data.Dependents.get(i).ShowUtilization;
			_value.ShowClaims = data.Dependents.get(i).ShowClaims;
			_value.ShowGL = data.Dependents.get(i).ShowGl;
			this._dependents.add(_value);
		}

		return this._dependents;
	}

	/**
	 * Parses the clinic list from the stored init JSON when none is cached. Refresh replaces it
	 * only when the clinic hash changes.
	 */
	public DataPanelClinics getPanelClinicsData() {
		if (this._clinics == null) {
			this._clinics = new DataPanelClinics();
			JsonPanelClinics _json_panelclinics = new JsonPanelClinics();
			try {
				_json_panelclinics.readJson(this
						.getInitData().getInitJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this._clinics = _json_panelclinics.getData();
		}

		return this._clinics;
	}

	/**
	 * Uses the same clear-and-rebuild loop as the dependents, copying name, coordinates, clinic id
	 * and provider type, with 1-based IDs.
	 */
	public DataPanelClinics setPanelClinicsData(DataInit_v2 data) {
		if (this._clinics == null)
			this._clinics = new DataPanelClinics();

		this._clinics.clear();
		for (int i = 0; i < data.PanelClinics.size(); i++) {
			DataPanelClinics.PanelClinicValue _value = this._clinics
					.initValue();
			_value.ID = i + 1;
			_value.Name = data.PanelClinics.get(i).Name;
			_value.CoordinateX = data.PanelClinics.get(i).CoordinateX;
			_value.CoordinateY = data.PanelClinics.get(i).CoordinateY;
			_value.ClinicID = data.PanelClinics.get(i).ClinicId;
			_value.ProviderType = data.PanelClinics.get(i).ProviderType;
			this._clinics.add(_value);
		}

		return this._clinics;
	}

	/**
	 * Parses utilizations lazily from the stored init JSON. A parse error is printed, and the
	 * reader's result is used anyway.
	 */
	public DataUtilizations getUtilizations() {
		if (this._utilizations == null) {
			this._utilizations = new DataUtilizations();
			JsonUtilizations _json_utilizations = new JsonUtilizations();
			try {
				_json_utilizations.readJson(this.getInitData()
						.getInitJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this._utilizations = _json_utilizations.getData();
		}

		return this._utilizations;
	}

	/**
	 * Rebuilds the utilization rows with 1-based IDs. Limit, amount used and balance are copied
	 * unchanged, with no arithmetic, so the balance comes from the server as sent.
	 */
	public DataUtilizations setUtilizations(DataInit_v2 data) {
		if (this._utilizations == null)
			this._utilizations = new DataUtilizations();

		this._utilizations.clear();
		for (int i = 0; i < data.Utilizations.size(); i++) {
			DataUtilizations.UtilizationValue _value = this._utilizations
					.initValue();
			_value.ID = i + 1;
			_value.EmpIdentity = data.Utilizations.get(i).UserEmpId;
			_value.DepIdentity = data.Utilizations.get(i).UserDepId;
			_value.BenefitDescription = data.Utilizations.get(i).BenefitDescription;
			_value.Limit = data.Utilizations.get(i).Limit;
			_value.AmountUsed = data.Utilizations.get(i).AmountUsed;
			_value.Balance = data.Utilizations.get(i).Balance;
			_value.BenefitType = data.Utilizations.get(i).BenefitType;
			this._utilizations.add(_value);
		}

		return this._utilizations;
	}

	/**
	 * Parses claims lazily from the stored init JSON, in the same way as the other getters.
	 */
	public DataClaims getClaims() {
		if (this._claims == null) {
			this._claims = new DataClaims();
			JsonClaims _json_claims = new JsonClaims();
			try {
				_json_claims.readJson(this.getInitData().getInitJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this._claims = _json_claims.getData();
		}


		return this._claims;
	}

	/**
	 * Rebuilds the claim list with 1-based IDs. The submission, consultation, completion and
	 * payment dates go through Time.JsonConverterToDate, while amounts and status are copied
	 * unchanged.
	 */
	public DataClaims setClaims(DataInit_v2 data) {
		if (this._claims == null)
			this._claims = new DataClaims();

		this._claims.clear();
		for (int i = 0; i < data.Claims.size(); i++) {
			DataClaims.ClaimValue _value = this._claims.initValue();
			_value.ID = i + 1;

			_value.EmployeeName = data.Claims.get(i).EmployeeName;
			_value.DependentName = data.Claims.get(i).DependentName;
			_value.PatientName = data.Claims.get(i).PatientName;
			_value.ReceiptNumber = data.Claims.get(i).ReceiptNumber;
			_value.ClinicHospitalName = data.Claims.get(i).ClinicHospitalName;
			_value.SubmissionDate = Time
					.JsonConverterToDate(data.Claims.get(i).SubmissionDate);
			_value.ConsultationDate = Time
					.JsonConverterToDate(data.Claims.get(i).ConsultationDate);
			_value.CompletedDate = Time
					.JsonConverterToDate(data.Claims.get(i).CompletedDate);
			_value.Diagnosis = data.Claims.get(i).Diagnosis;
			_value.Status = data.Claims.get(i).Status;
			_value.TotalAmount = data.Claims.get(i).TotalAmount;
			_value.CompanyPay = data.Claims.get(i).CompanyPay;
			_value.EmployeePay = data.Claims.get(i).EmployeePay;
			_value.ClaimType = data.Claims.get(i).ClaimType;
			_value.PaymentDate = Time
					.JsonConverterToDate(data.Claims.get(i).PaymentDate);
			_value.Remarks = data.Claims.get(i).Remarks;
			_value.RejectDescription = data.Claims.get(i).RejectDescription;
			_value.PatientID = data.Claims.get(i).PatientId;
			this._claims.add(_value);
		}



		return this._claims;
	}

	/**
	 * Parses the GL list lazily from the stored init JSON.
	 */
	public DataGlList getGlList() {
		if (this._gl_list == null) {
			this._gl_list = new DataGlList();
			JsonGlList _json_gllist = new JsonGlList();
			try {
				_json_gllist.readJson(this.getInitData().getInitJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this._gl_list = _json_gllist.getData();
		}

		return this._gl_list;
	}

	/**
	 * Rebuilds the GL list with 1-based IDs. The event and issued dates are converted from their
	 * JSON form, and the other fields are copied as given.
	 */
	public DataGlList setGlList(DataInit_v2 data) {
		if (this._gl_list == null)
			this._gl_list = new DataGlList();

		this._gl_list.clear();
		for (int i = 0; i < data.GlList.size(); i++) {
			DataGlList.GlListValue _value = this._gl_list.initValue();
			_value.ID = i + 1;
			_value.Ref = data.GlList.get(i).GLRef;
			_value.Type = data.GlList.get(i).GlType;
			_value.HospitalName = data.GlList.get(i).HospitalName;
			_value.EventDate = Time
					.JsonConverterToDate(data.GlList.get(i).EventDate);
			_value.IssuedDate = Time
					.JsonConverterToDate(data.GlList.get(i).IssuedDate);
			_value.Diagnosis = data.GlList.get(i).Diagnosis;
			_value.Doctor = data.GlList.get(i).Doctor;
			_value.Remarks = data.GlList.get(i).Remarks;
			_value.IssuedBy = data.GlList.get(i).IssuedBy;
			_value.CancelRemarks = data.GlList.get(i).CancelRemarks;
			_value.EmpId = data.GlList.get(i).EmpId;
			_value.DepId = data.GlList.get(i).DepId;
			this._gl_list.add(_value);
		}

		return this._gl_list;
	}

	/**
	 * Creates the Context-backed registration-id store on first use.
	 */
	public DataGCM getGCM() {
		if (this._gcm == null)
			this._gcm = new DataGCM(this.context);

		return this._gcm;
	}

	/**
	 * Fetches the claim-submission items for a clinic and returns a new object on each call. If
	 * the connection yields null, the empty DataClaimSubmission created below is returned. If the
	 * body fails to parse, responseJson stays null and the reader is given null.
	 */
	public DataClaimSubmission getOutpatientClinical(String ClinicId) {
		if (_claim_submission != null) {
			this._claim_submission.clear();
			_claim_submission = null;
		}

		_claim_submission = new DataClaimSubmission();

		/* network request */
		ConnectionClaimSubmission _connection = new ConnectionClaimSubmission();
		_connection.Connection(context,
				this.getLogInData().getToken(), ClinicId);

		// Reset because the field is shared with getDentalItems. Without it, a parse failure below
		// would hand that request's old response to the reader.
		if (responseJson != null)
			responseJson = null;

		if (_connection.getJson() != null) {
			try {
				responseJson = new JSONObject(_connection.getJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JsonClaimSubmission _json = new JsonClaimSubmission();
			_json.readJson(responseJson);
			_claim_submission = _json.getData();
			_json.Destroy();
		}

		return _claim_submission;
	}

	/**
	 * Follows the same flow as getOutpatientClinical but sends the relationship and clinic id,
	 * without the login token.
	 */
	public DataClaimSubmission getDentalItems(String Relationship,
			String ClinicId) {
		if (_dental_Items != null) {
			this._dental_Items.clear();
			_dental_Items = null;
		}

		_dental_Items = new DataClaimSubmission();

		/* network request */
		ConnectionDentalItems _connection = new ConnectionDentalItems();
		_connection.Connection(context, Relationship, ClinicId);

		if (responseJson != null)
			responseJson = null;

		if (_connection.getJson() != null) {
			try {
				responseJson = new JSONObject(_connection.getJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JsonClaimSubmission _json = new JsonClaimSubmission();
			_json.readJson(responseJson);
			_dental_Items = _json.getData();
			_json.Destroy();
		}

		return _dental_Items;
	}

	/**
	 * Does not fill the list itself. It queues a PanelClinicNetwork job under
	 * MessageController.GetPanelClinicNetwork and returns _clinics_search straight away, emptied
	 * or newly created. The token comes from ManagerData_v2's shared preferences, not from
	 * getLogInData.
	 */
	public DataPanelClinics getPanelClinicsSearch(String ClinicId)
			throws JSONException, IOException {
		if (_clinics_search != null) {
			this._clinics_search.clear();
		} else

			this._clinics_search = new DataPanelClinics();

		/* clinic search runs as a background job */
		ManagerData_v2 mgr = new ManagerData_v2();
		MyApplication.addJobInBackground(new PanelClinicNetwork(
				MessageController.GetPanelClinicNetwork, NetworkGet.getPanelClinicUrl(context, mgr.getDataSharedPreferences().getToken(context), ClinicId)));

		return this._clinics_search;
	}

	/**
	 * Searches by name and address parts within the calling thread. The parser's result replaces
	 * _clinics_search, so the object cleared below is then discarded.
	 */
	public DataPanelClinics getPanelClinicsSearch(String ClinicName,
			String ClinicState, String ClinicPostCode, String ClinicCity,
			String ClinicStreet) throws JSONException {
		if (_clinics_search != null) {
			this._clinics_search.clear();
		} else

			this._clinics_search = new DataPanelClinics();

		ConnectionPenelClinicSearch _connection = new ConnectionPenelClinicSearch();
		_connection.Connection(context, this.getLogInData().getToken(),
				ClinicName, ClinicState, ClinicPostCode, ClinicCity,
				ClinicStreet);

		JsonPanelClinicsSearch _json_panelclinics = new JsonPanelClinicsSearch();
		_json_panelclinics.readJson(_connection.getJson());
		this._clinics_search = _json_panelclinics.getData();

		return this._clinics_search;
	}
}
