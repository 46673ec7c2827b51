/*
 * Builds and starts HTTP requests to the app's backend through MyHttpUrl, plus two static helpers
 * that only return URL strings. Each request method joins the UrlLink string resource with
 * UrlServer or UrlServer2 and a fixed endpoint path. It then creates a MyHttpUrl with Init,
 * registers the caller's listener, calls onReadTextAndroid, adds named values, and finally starts
 * a task. Because the listener is set before the task starts, the caller's listener is in place
 * before any request runs. Several methods read the session token from DataManager's login data
 * instead of taking it as an argument, so they depend on a login having been stored.
 */
package com.cyvidor.app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.data.DataHealthOptimizer;

import frameworks.base.vendors.network.MyHttpUrl;
import frameworks.base.vendors.network.MyHttpUrl.HttpType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

/**
 * Has no fields and keeps no state between calls, so one instance can serve every request, and a
 * new MyHttpUrl is made for each call.
 */
public class NetworkGet {

	
	/**
	 * Sends only the email to Forget/GetUserId with no session token, using the short getTask
	 * overload (what, type, url).
	 */
	public void MemberForgotUserId(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			,String email
			) throws IOException{
		
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "Forget/GetUserId";
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		http.addParameters("email", email);
		
		http.getTask(what, HttpType.readString, url);
		
	}
	
	/**
	 * Same shape as MemberForgotUserId, but sends userId to Forget/GetPassword.
	 */
	public void MemberForgotPassword(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			,String userId
			) throws IOException{
		
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "Forget/GetPassword";
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		http.addParameters("userId", userId);
		
		http.getTask(what, HttpType.readString, url);
		
	}
	
	
	/**
	 * Takes no request values and sends no token; only the path and the what code differ from the
	 * other UrlServer calls.
	 */
	public void GetSignUpCorporateList(Context c, MyHttpUrl.HttpListener mHttpListener, int what) throws IOException{
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "Home/SignUpCorporateList";
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		http.getTask(what, HttpType.readString, url);
	}
	
	
	/**
	 * Sends corpId, empIC and empName with no token. Unlike most methods here, it starts the
	 * request through the getTask overload that also takes null and 30000.
	 */
	public void SignUp(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			,String corpId, String empIC, String empName
			) throws IOException{
		
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "Home/SignUpMember";
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("corpId", corpId);
		http.addParameters("empIC", empIC);
		http.addParameters("empName", empName);
		
		http.getTask(what, null, HttpType.readString, url, 30000);
		
	}

	/**
	 * The token comes from the caller rather than from DataManager, so this call does not need
	 * stored login data.
	 */
	public void Message_WelcomeViewCreate(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			,String token
			) throws IOException{
		
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "Welcome";
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("token", token);
		
		http.getTask(what, HttpType.readString, url);
		
	}
	
	/**
	 * Differs from every other method in this class: it has no what code, sends both values with
	 * addRequestProperty instead of addParameters, and starts with postTask. The token is read
	 * from DataManager, so a null result from getLogInData() throws NullPointerException here
	 * before any request is made.
	 */
	public void RecordPedometerSteps(Context c, MyHttpUrl.HttpListener mHttpListener, String pedojson
			) throws IOException{
		
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "Pedo/RecordPedometerSteps";
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addRequestProperty("token", DataManager.getInstance(c).getLogInData().getToken());
		http.addRequestProperty("pedojson", pedojson);

		
		http.postTask(HttpType.readString, url);
		
	}
	
	/**
	 * First of the UrlServer2 methods. Like the others that call DataManager for the token, it
	 * fails with NullPointerException if getLogInData() returns null.
	 */
	public void HealthVaccines(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			) throws UnsupportedEncodingException{
		
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer2) + "Health/Vaccines";
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("token", DataManager.getInstance(c).getLogInData().getToken());
		
		http.getTask(what, HttpType.readString, url);
		
	}
	

	/**
	 * Sends only the stored token to the PanelClinicState_v2 path on UrlServer2.
	 */
	public void HealthPanelClinicState(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			) throws UnsupportedEncodingException{
		
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer2) + "Health/PanelClinicState_v2";
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("token", DataManager.getInstance(c).getLogInData().getToken());
		
		http.getTask(what, HttpType.readString, url);
		
	}
	

	/**
	 * Sends the caller's stateCode together with the stored token to Health/PanelClinicName.
	 */
	public void HealthPanelClinicName(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			,String stateCode
			) throws UnsupportedEncodingException{
		
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer2) + "Health/PanelClinicName";
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("token", DataManager.getInstance(c).getLogInData().getToken());
		http.addParameters("stateCode", stateCode);
		
		http.getTask(what, HttpType.readString, url);
		
	}
	
	/**
	 * Maps fields of a DataHealthOptimizer onto request parameters for Health/StateAdd. The
	 * suppressed lint check concerns the SimpleDateFormat built below without an explicit Locale,
	 * so the device's default locale applies.
	 */
	@SuppressLint("SimpleDateFormat")
	public void HealthStateAdd(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			,DataHealthOptimizer data
			) throws UnsupportedEncodingException{
		
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer2) + "Health/StateAdd";
		// Only yyyy, MM and dd are pattern letters here; the digits, colons and dot are copied as
		// they are. Any time of day therefore formats as that day's date followed by the fixed
		// 00:00:00.000, which drops the hour and minute.
		SimpleDateFormat idfVisit = new SimpleDateFormat("yyyy-MM-dd 00:00:00.000");
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("token", DataManager.getInstance(c).getLogInData().getToken());
		
		http.addParameters("RefNo", data.RefNo);
		// A new record is always sent with the literal state PENDING, while HealthStateUpdate
		// sends the state held in the data object.
		http.addParameters("State", "PENDING");
		http.addParameters("VaccineName", data.VaccineDesc);
		// The empty-string concatenation turns Quantity into its string form, because
		// addParameters is given strings everywhere in this class.
		http.addParameters("Quantity", "" + data.Quantity);
		http.addParameters("UsualPrice", data.UsualPrice);
		http.addParameters("MemPrice", data.MemberPrice);
		
		
		// The value returned by VisitDate.getTime() goes through DateFormat.format(Object), which
		// accepts a Date or a Number and throws IllegalArgumentException for anything else.
		http.addParameters("VisitDate", idfVisit.format(data.VisitDate.getTime()));		
		
		http.addParameters("Clinic_fk", data.ClinicID);
		http.addParameters("Email", data.UserEmail);
		
		http.getTask(what, HttpType.readString, url);
		
	}
	
	/**
	 * Sends the record's RefNo, its current VaccineState and an error text to Health/StateUpdate.
	 */
	public void HealthStateUpdate(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			,DataHealthOptimizer data
			) throws UnsupportedEncodingException{
		
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer2) + "Health/StateUpdate";
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("token", DataManager.getInstance(c).getLogInData().getToken());
		
		http.addParameters("RefNo", data.RefNo);
		http.addParameters("State", data.VaccineState);
		// A null errorMessage is replaced with an empty string, so the ErrDesc parameter is always
		// sent and is never null.
		http.addParameters("ErrDesc", data.errorMessage==null?"":data.errorMessage);

		
		http.getTask(what, HttpType.readString, url);
		
	}
	
	/**
	 * Sends only the stored token to Health/GetVaccinesModifyList.
	 */
	public void ModifyListVisitDate(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			) throws UnsupportedEncodingException{
		
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer2) + "Health/GetVaccinesModifyList";
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("token", DataManager.getInstance(c).getLogInData().getToken());
		
		
		http.getTask(what, HttpType.readString, url);
	}
	
	/**
	 * All four date values are passed through as the caller's strings with no parsing or
	 * reformatting. Their format must therefore already match what the endpoint expects, unlike
	 * HealthStateAdd, which formats its own date.
	 */
	public void ModifyInfoVisitDateUpdate(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			,String ClaimID
			,String OriginalVisitDate
			,String SelectDate
			,String DateNow
			) throws UnsupportedEncodingException{
		
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer2) + "Health/ModifyVaccinesDate";
		
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("token", DataManager.getInstance(c).getLogInData().getToken());
		http.addParameters("ClaimID", ClaimID);
		http.addParameters("OriginalVisitDate", OriginalVisitDate);
		http.addParameters("SelectDate", SelectDate);
		http.addParameters("DateNow", DateNow);
		
		
		http.getTask(what, HttpType.readString, url);
	}
	
	
	/**
	 * Sends only the stored token to Health/VisitPurchaseHistory on UrlServer2.
	 */
	public void VisitPurchaseHistoryList(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			) throws UnsupportedEncodingException{
		
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer2) + "Health/VisitPurchaseHistory";
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("token", DataManager.getInstance(c).getLogInData().getToken());
		
		
		http.getTask(what, HttpType.readString, url);
	}

	/**
	 * Same request shape as VisitPurchaseHistoryList, aimed at Health/HistoryMoreInfo.
	 */
	public void HealthMoreInfoList(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			) throws UnsupportedEncodingException{
		
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer2) + "Health/HistoryMoreInfo";
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("token", DataManager.getInstance(c).getLogInData().getToken());
		
		http.getTask(what, HttpType.readString, url);
	}
	
	/**
	 * Sends only the token argument. It starts the request through the longest getTask overload,
	 * passing sendOptional and flagOptional through unchanged, then null and 300000. The 300000 is
	 * ten times the 30000 used by SignUp.
	 */
	public void GetInitData(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			, int sendOptional, int flagOptional, String token, String hash) throws IOException{
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "home/GetInitData_v2";
		
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("token", token);
		

		http.getTask(what, sendOptional, flagOptional, null, HttpType.readString, url, 300000);
		
	}
	
	
	
	/**
	 * Prints a trace line to standard output on every call. The google_device_id argument is sent
	 * under the name deviceToken, and deviceType is always the literal string 100 whatever the
	 * device.
	 */
	public void RecordDeviceToken(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			, String token, String google_device_id) throws IOException{
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "home/RecordDeviceToken2";
		
		System.out.println("network RecordDeviceToken");
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("token", token);

		http.addParameters("deviceToken", google_device_id);
		http.addParameters("deviceType", "100");

		
		http.getTask(what, HttpType.readString, url);
		
	}
	

	/**
	 * Like SignUp, this identifies the member by corpId and empIC instead of a token, and it uses
	 * the short getTask overload.
	 */
	public void GetPolicyList(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			, String corpId, String empIC) throws IOException{
		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "home/PolicyList";
		
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("corpId", corpId);
		http.addParameters("empIC", empIC);
		
		http.getTask(what, HttpType.readString, url);
		
	}
	

	/**
	 * Uses snake_case parameter names (user_id, emp_id, policy_no), unlike the camelCase names
	 * elsewhere in this class. No token is sent. The optional and flagOptional values are
	 * forwarded to getTask as given.
	 */
	public void SelectPolicyGetToken(Context c, MyHttpUrl.HttpListener mHttpListener, int what
		, int optional
		, int flagOptional
		, String userId, String empId, String policyNo) throws IOException{

		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "home/SelectPolicyGetToken";
		
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("user_id", userId);
		http.addParameters("emp_id", empId);
		http.addParameters("policy_no", policyNo);
		
		http.getTask(what
				, optional
				, flagOptional
				, HttpType.readString, url);
		
	}


	/**
	 * Sends the app token and a separate access_token to Fitbit/MobilePedoHist, and prints the
	 * full URL to standard output first.
	 */
	public void GetUserFitbitStepsCountList(Context c, MyHttpUrl.HttpListener mHttpListener, int what
		, int optional
		, int flagOptional
		, String token, String access_token) throws IOException{

		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "Fitbit/MobilePedoHist";
		
		System.out.println("url:"+url);
		
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		http.addParameters("token", token);
		http.addParameters("access_token", access_token);
		
		http.getTask(what
				, optional
				, flagOptional
				, HttpType.readString, url);
		
	}

	/**
	 * The type argument is sent under the parameter name claimtype, next to the token.
	 */
	public void GetOutpatientClaimForm(Context c, MyHttpUrl.HttpListener mHttpListener, int what
		, int optional
		, int flagOptional
		, String token, String type) throws IOException{

		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "claim/getclaimant";
		
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		http.addParameters("token", token);
		http.addParameters("claimtype", type);
		
		http.getTask(what
				, optional
				, flagOptional
				, HttpType.readString, url);
		
	}


	/**
	 * Despite the method name, the request goes to claim/GetDentalItems with the token, empId and
	 * depId.
	 */
	public void GetOutpatientClaimFormSubmission(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			, int optional
			, int flagOptional
			, String token, String empId, String depId) throws IOException{

		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "claim/GetDentalItems";
		
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		http.addParameters("token", token);
		http.addParameters("empId", empId);
		http.addParameters("depId", depId);
		
		http.getTask(what
				, optional
				, flagOptional
				, HttpType.readString, url);
		
	}


	/**
	 * Requests claim/GetPendingClaimHeader for the given claim type and employee or dependant
	 * identifiers.
	 */
	public void GetOutpatientClaimEditList(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			, int optional
			, int flagOptional
			, String token, String claimtype, String empId, String depId) throws IOException{

		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "claim/GetPendingClaimHeader";
		
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		http.addParameters("token", token);
		http.addParameters("claimtype", claimtype);
		http.addParameters("empId", empId);
		http.addParameters("depId", depId);
		
		http.getTask(what
				, optional
				, flagOptional
				, HttpType.readString, url);
		
	}


	/**
	 * Sends the same four values as GetOutpatientClaimEditList plus claimid, and targets
	 * claim/GetClaimDetails.
	 */
	public void GetOutpatientClaimEditInfo(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			, int optional
			, int flagOptional
			, String token, String claimtype, String empId, String depId
			, String claimid) throws IOException{

		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "claim/GetClaimDetails";
		
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		http.addParameters("token", token);
		http.addParameters("claimtype", claimtype);
		http.addParameters("empId", empId);
		http.addParameters("depId", depId);
		http.addParameters("claimid", claimid);
		
		http.getTask(what
				, optional
				, flagOptional
				, HttpType.readString, url);
		
	}



	
	/**
	 * Sends only the token to claim/ClaimNotificationHistory and forwards the two optional
	 * integers to getTask.
	 */
	public void GetClaimNotificationHistory(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			, int optional
			, int flagOptional
			, String token) throws IOException{

		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "claim/ClaimNotificationHistory";
		
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		http.addParameters("token", token);
		
		http.getTask(what
				, optional
				, flagOptional
				, HttpType.readString, url);
		
	}


	/**
	 * Sends the caller's status string unchanged, together with both tokens, to
	 * Fitbit/MobilePedoLogStatus.
	 */
	public void MobileFitbitLogStatus(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			, int optional
			, int flagOptional
			, String token, String access_token, String status
			) throws IOException{

		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "Fitbit/MobilePedoLogStatus";
		
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("token", token);
		http.addParameters("access_token", access_token);
		http.addParameters("status", status);
		
		
		http.getTask(what
				, optional
				, flagOptional
				, HttpType.readString, url);
		
	}

	
	/**
	 * Sends only the token to GL/View. It follows the same pattern as the other methods that
	 * forward optional and flagOptional.
	 */
	public void GetGLPageLink(Context c, MyHttpUrl.HttpListener mHttpListener, int what
			, int optional
			, int flagOptional
			, String token) throws IOException{

		String url = c.getString(R.string.UrlLink) +
				c.getString(R.string.UrlServer) + "GL/View";
		
		MyHttpUrl http = MyHttpUrl.Init(c);
		http.setHttpListener(mHttpListener);
		http.onReadTextAndroid();
		
		http.addParameters("token", token);
		
		http.getTask(what
				, optional
				, flagOptional
				, HttpType.readString, url);
		
	}
	
	
	/**
	 * Returns a URL string instead of starting a request, for a caller to open itself. Uri.Builder
	 * appends the path segment PenelClinicSearch after the home/ base and encodes both query
	 * values; for example, a token of a b is written as a%20b.
	 */
	public static String getPanelClinicUrl(Context c, String token, String clinicId) {
		return Uri
				.parse(c.getString(R.string.UrlLink)
						+ c.getString(R.string.UrlServer)
						+ "home/")
				.buildUpon()
				.appendPath("PenelClinicSearch")
				.appendQueryParameter("token", token)
				.appendQueryParameter("clinicId", clinicId)
				.toString();
	}

	/**
	 * Builds the same way as getPanelClinicUrl, with the segment getBanks and only the token as a
	 * query parameter.
	 */
	public static String getBankUrl(Context c, String token) {
		return Uri
				.parse(c.getString(R.string.UrlLink)
						+ c.getString(R.string.UrlServer)
						+ "home/")
				.buildUpon()
				.appendPath("getBanks")
				.appendQueryParameter("token", token)
				.toString();
	}
	
}
