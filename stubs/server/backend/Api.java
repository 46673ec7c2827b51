/*
 * STAND-IN, NOT THE REAL SERVER. Part of the backend stand-in in stubs/server (see Backend.java):
 * every endpoint the app calls and the WebView pages, each reading and changing
 * the state in Store. Replies have the shapes the app's parsers need:
 *   R  {"type":1,"data":"<string, JSON text inside when structured>","show":false}, all three keys always;
 *   T  "text|action" pipe replies for claim and GL submissions;
 *   raw JSON for init data, claim forms, clinic search, verification and the Health lists.
 * Error replies that the app shows are sent in-band (R type 0 + show, "...|-1", plain text); where the
 * app can only take a failure as non-200 the reply is non-200 with an empty body.
 */
package backend;

import backend.Backend.FilePart;
import backend.Backend.Reply;
import backend.Backend.Request;
import backend.Store.Booking;
import backend.Store.Claim;
import backend.Store.Clinic;
import backend.Store.Dependent;
import backend.Store.Enquiry;
import backend.Store.Gl;
import backend.Store.GlRequest;
import backend.Store.Member;
import backend.Store.Note;
import backend.Store.Session;
import backend.Store.User;
import backend.Store.Utilization;
import backend.Store.Verification;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class Api {

	/** 31 Dec 9999: the resign date of a cover that has not ended. */
	static final String NO_DATE = "/Date(253402214400000)/";
	static final String EXPIRED = "Your session has expired. Please log in again.";

	/** Employee booleans the app reads; all true unless the member lists them under "off". */
	static final String[] EMPLOYEE_FLAGS = {"IsOP", "IsIP", "IsSP", "IsClaim", "ButtonUtilization", "ShowUtilization",
			"ShowClaims", "ShowGl", "ButtonRequestGL", "ButtonRequestGLStatus", "IsMoreButton", "IsHealthButton",
			"IsWellnessButton", "IsPedometerButton", "IsFitbitButton", "IseMyVacsButton", "ButtonOutpatientClinical",
			"ButtonOutpatientSpecialist", "ButtonDental", "IsVerifyButton", "IsGL", "IsReward", "IsFitnessToWork",
			"IsMyInfoUpdate", "IsECard", "IsUtilization"};
	static final String[] DEPENDENT_FLAGS = {"IsOP", "IsIP", "IsSP", "ShowUtilization", "ShowClaims", "ShowGl", "IsECard"};

	final Store store;
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	Api(Store store) {
		this.store = store;
	}

	Reply handle(Request q) {
		switch (q.route) {
			case "": return index();
			// 4.1 login and session
			case "home/login_v3": return login(q);
			case "home/changepassword_v2": return changePassword(q);
			case "forget/getuserid": return forgotUserId(q);
			case "forget/getpassword": return forgotPassword(q);
			case "home/policylist": return policyList(q);
			case "home/selectpolicygettoken": return selectPolicy(q);
			case "home/getinitdata_v2": return initData(q);
			case "home/recorddevicetoken2": return recordDevice(q);
			case "welcome": return welcome(q);
			case "home/signupcorporatelist": return corporateList();
			case "home/signupmember": return signUp(q);
			// 4.2 claims
			case "claim/getclaimant": return claimForm(q, false);
			case "claim/getdentalitems": return claimForm(q, true);
			case "claim/getpendingclaimheader": return pendingHeaders(q);
			case "claim/getclaimdetails": return claimDetails(q);
			case "claim/submitclaim_v3": return submitClaim(q);
			case "claim/claimnotificationhistory": return notifications(q);
			// 4.3 guarantee letters
			case "home/upload_v2": return requestGl(q);
			case "home/uploadenqstatus_v2": return enquiry(q);
			case "gl/view": return glView(q);
			case "gl/page": return glPage(q);
			// 4.4 clinics and verification
			case "home/penelclinicsearch": return clinicSearch(q);
			case "home/verify": return verify(q);
			// 4.5 member info
			case "home/getbanks": return banks(q);
			case "home/uploadinfo": return uploadInfo(q);
			case "home/uploadprofilepicture": return uploadPicture(q);
			// 4.6 pedometer and step tracker
			case "pedo/recordpedometersteps": return recordSteps(q);
			case "fitbit/mobilepedologstatus": return trackerStatus(q);
			case "fitbit/mobilepedohist": return trackerHistory(q);
			case "fitbit/mobilelogin": return trackerLogin(q);
			case "fitbit/messagecallback": return page("Step tracker", "<p>Your step tracker is connected. You may close this page.</p>");
			// 4.7 health and vaccines
			case "health/vaccines": return vaccines(q);
			case "health/panelclinicstate_v2": return visitStates(q);
			case "health/panelclinicname": return visitClinics(q);
			case "health/stateadd": return bookingAdd(q);
			case "health/stateupdate": return bookingUpdate(q);
			case "health/getvaccinesmodifylist": return bookingChangeList(q);
			case "health/modifyvaccinesdate": return bookingChangeDate(q);
			case "health/visitpurchasehistory": return bookingHistory(q);
			case "health/historymoreinfo": return moreInfo(q);
			// 4.8 pages
			case "emyvacs": return vaccinationPage(q);
			case "shell/shellreward": return rewardPage(q);
			case "ftwemp/index": return fitnessPage(q);
			case "helpfile": return helpPage();
			case "home/index": return wellnessPage(q);
			case "home/login": return healthMattersPage(q);
			case "home/video/walking": return videoPage(q);
			// outside service: directions
			case "maps/api/directions/xml": return Reply.xml(Directions.xml(q.get("origin"), q.get("destination"), store.clinics));
			default:
				if (q.route.startsWith("welcomepage/")) return welcomePage(q);
				if (q.route.startsWith("health/doc/")) return docPage(q);
				return Reply.error(404, "No such path: " + q.path);
		}
	}

	// =====================================================================================
	// 4.1 login and session
	// =====================================================================================

	private Reply login(Request q) {
		User u = q.get("username").trim().isEmpty() ? null : store.user(q.get("username"));
		String password = decodePassword(q.get("password"));
		if (u == null || password == null || !password.equals(u.password)) return r(0, "Invalid User ID or Password.", true);
		if (u.members.isEmpty() || store.member(u.members.get(0)) == null) return r(0, "This account has no active policy.", true);
		Member first = store.member(u.members.get(0));
		if (u.isNew()) {
			String token = store.issueToken(u, null);
			JsonObject d = obj("Token", token, "UserName", first.name, "UserType", "M", "UserId", u.uid,
					"UserIc", first.ic, "GroupRef", u.groupRef);
			return r(u.mustChange ? 4 : 3, gson.toJson(d), false);
		}
		String token = store.issueToken(u, first);
		return r(u.mustChange ? 2 : 1, gson.toJson(obj("Token", token, "ErrorMessage", u.mustChange ? "chgpwd_cd" : "")), false);
	}

	/** The app sends Base64(password) (Android DEFAULT: wrapped, ending in a newline) followed by "Z". */
	static String decodePassword(String sent) {
		if (sent == null || sent.isEmpty()) return null;
		String b64 = sent.endsWith("Z") ? sent.substring(0, sent.length() - 1) : sent;
		b64 = b64.replaceAll("\\s", "");
		try {
			return new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Plain text; the app strips every '"' and takes "" as success. */
	private Reply changePassword(Request q) {
		Session se = store.session(q.get("token"));
		if (se == null) return Reply.text(gson.toJson(EXPIRED));
		String oldPassword = decodePassword(q.get("passwordOld"));
		String newPassword = decodePassword(q.get("passwordNew"));
		if (oldPassword == null || !oldPassword.equals(se.user.password)) return Reply.text(gson.toJson("Old password is incorrect."));
		if (newPassword == null || newPassword.length() < 6) return Reply.text(gson.toJson("The new password must have at least 6 characters."));
		if (newPassword.equals(oldPassword)) return Reply.text(gson.toJson("The new password must differ from the old one."));
		se.user.password = newPassword;
		se.user.mustChange = false;
		return Reply.text("\"\"");
	}

	/** The app sends what the user typed, an email or a mobile number, as "email". */
	private Reply forgotUserId(Request q) {
		String email = q.get("email").trim();
		if (email.isEmpty()) return Reply.text("Please enter your email address or mobile number.");
		for (User u : store.users) {
			if (reaches(u, email)) {
				store.mails.add("To " + u.email + ": your User ID is " + u.userId + ".");
				return Reply.text("Your User ID is " + u.userId + ".");
			}
		}
		return Reply.text("Email or mobile number not found.");
	}

	/** True if the entry is the user's email, or the email or mobile number (digits alone) of one of the user's members. */
	private boolean reaches(User u, String entry) {
		String digits = entry.replaceAll("\\D", "");
		if (u.email.equalsIgnoreCase(entry)) return true;
		for (String empId : u.members) {
			Member m = store.member(empId);
			if (m != null && (m.email.equalsIgnoreCase(entry) || !digits.isEmpty() && m.phone.replaceAll("\\D", "").equals(digits))) return true;
		}
		return false;
	}

	/** Sets a temporary password (must be changed at the next login) and "mails" it: see Backend.mails(). */
	private Reply forgotPassword(Request q) {
		String userId = q.get("userId").trim();
		if (userId.isEmpty()) return Reply.text("Please enter your User ID.");
		User u = store.user(userId);
		if (u == null) return Reply.text("User ID not found.");
		String temporary = store.randomPassword();
		u.password = temporary;
		u.mustChange = true;
		store.mails.add("To " + u.email + ": the temporary password of " + u.userId + " is " + temporary);
		return Reply.text("A temporary password has been sent to your registered email.");
	}

	private Reply policyList(Request q) {
		String ic = digits(q.get("empIC"));
		String corp = q.get("corpId").trim();
		JsonArray rows = new JsonArray();
		for (User u : store.users) {
			if (!u.isNew() || u.members.isEmpty()) continue;
			Member first = store.member(u.members.get(0));
			if (first == null || ic.isEmpty() || !digits(first.ic).equals(ic)) continue;
			if (!corp.isEmpty() && !u.groupRef.equalsIgnoreCase(corp)) continue;
			for (String empId : u.members) {
				Member m = store.member(empId);
				if (m != null) rows.add(obj("EmpId", m.empId, "PlanCode", m.planCode, "PolicyNo", m.policyNo));
			}
		}
		if (rows.size() == 0) return r(0, "No policy found for this member.", true);
		return r(1, gson.toJson(rows), false);
	}

	private Reply selectPolicy(Request q) {
		User u = store.userByUid(q.get("user_id"));
		Member m = store.member(q.get("emp_id"));
		if (u == null || m == null || !containsIgnoreCase(u.members, m.empId) || !m.policyNo.equalsIgnoreCase(q.get("policy_no").trim())) {
			return r(0, "Policy not found.", true);
		}
		return r(1, gson.toJson(obj("Token", store.issueToken(u, m))), false);
	}

	private Reply initData(Request q) {
		Member m = member(q);
		if (m == null) return Reply.error(401, "Invalid or expired token");
		JsonArray clinics = new JsonArray();
		for (Clinic c : store.clinics) {
			clinics.add(obj("Name", c.name, "providerType", c.type, "ClinicId", c.id, "CoordinateX", c.lat, "CoordinateY", c.lng));
		}
		JsonArray dependents = new JsonArray();
		for (Dependent d : m.dependents) dependents.add(dependentJson(m, d));
		JsonArray claims = new JsonArray();
		for (Claim c : m.claims) claims.add(claimRow(m, c));
		JsonArray utilizations = new JsonArray();
		for (Utilization u : m.utilizations) utilizations.add(utilizationRow(m, u));
		JsonArray gls = new JsonArray();
		for (Gl g : m.gls) gls.add(glRow(m, g));

		// key order matters: the app splices the text on "PanelClinics":[ ... ],"
		JsonObject init = obj("Employee", employeeJson(m), "Dependents", dependents, "PanelClinics", clinics,
				"PanelClinicHash", sha1(gson.toJson(clinics)), "Claims", claims, "Utilizations", utilizations,
				"GlList", gls, "MobileModel", m.mobileModel, "ModelData", m.modelData);
		return Reply.json(gson.toJson(init));
	}

	private JsonObject employeeJson(Member m) {
		JsonObject o = obj("Name", m.name, "ShortCode", shortCode(m.shortCode, m.name), "IdentityCardNumber", m.ic,
				"EmployeeNumber", m.employeeNumber, "CompanyName", store.corpName(m.corpId), "CompanyId", m.corpId,
				"CoPay", String.valueOf(m.coPay), "EmployeeId", m.empId, "CurrencyCode", "MYR",
				"IsChronicCovered", m.chronic, "EntitlementDate", jsonDate(m.joined), "ResignDate", resignDate(m.resigned),
				"IsOutpatentGlRequiredRefLetter", m.refLetter, "Phone", m.phone, "Email", m.email, "CompInfo", m.compInfo,
				"ECardType", m.eCardType, "PolicyNumber", m.policyNo);
		for (String flag : EMPLOYEE_FLAGS) o.addProperty(flag, !containsIgnoreCase(m.off, flag));
		return o;
	}

	private JsonObject dependentJson(Member m, Dependent d) {
		JsonObject o = obj("DependentId", d.depId, "DependentNumber", d.number, "Name", d.name, "Relationship", d.relationship,
				"ShortCode", shortCode(null, d.name), "IdentityCardNumber", d.ic, "CoPay", String.valueOf(d.coPay),
				"EntitlementDate", jsonDate(d.joined != null ? d.joined : m.joined), "ResignDate", resignDate(d.resigned),
				"IsChronicCovered", d.chronic, "IsOutpatentGlRequiredRefLetter", d.refLetter, "PolicyNumber", m.policyNo,
				"ECardType", d.eCardType);
		for (String flag : DEPENDENT_FLAGS) o.addProperty(flag, !containsIgnoreCase(d.off, flag));
		return o;
	}

	private JsonObject claimRow(Member m, Claim c) {
		Dependent d = c.depId.isEmpty() ? null : m.dependent(c.depId);
		boolean done = !c.isPending();
		return obj("EmployeeName", m.name, "DependentName", d == null ? "" : d.name, "PatientName", d == null ? m.name : d.name,
				"PatientId", d == null ? m.empId : d.depId, "ReceiptNumber", c.receipt, "ClinicHospitalName", c.provider,
				"SubmissionDate", jsonDate(c.submitted), "ConsultationDate", jsonDate(c.consulted),
				"CompletedDate", done && c.completed != null ? jsonDate(c.completed) : null,
				"PaymentDate", done && c.paid != null ? jsonDate(c.paid) : null,
				"Diagnosis", c.diagnosis, "Status", c.status, "TotalAmount", c.total, "CompanyPay", c.companyPay,
				"EmployeePay", c.employeePay, "ClaimType", claimTypeName(c.type), "Remarks", c.remarks,
				"RejectDescription", c.rejectReason);
	}

	/** Limit "" means no fixed limit: no balance shown. */
	private JsonObject utilizationRow(Member m, Utilization u) {
		String balance = "";
		if (!u.limit.isEmpty()) {
			try {
				balance = money(Double.parseDouble(u.limit) - u.used);
			} catch (NumberFormatException ignored) {
				balance = "";
			}
		}
		Dependent d = u.depId.isEmpty() ? null : m.dependent(u.depId);
		return obj("UserEmpId", m.empId, "UserDepId", u.depId, "UserIdentity", d == null ? m.ic : d.ic,
				"BenefitType", u.type, "BenefitDescription", u.description, "Limit", u.limit,
				"Balance", balance, "AmountUsed", money(u.used));
	}

	private JsonObject glRow(Member m, Gl g) {
		return obj("GLRef", g.ref, "GlType", g.type, "HospitalName", g.hospital, "EventDate", jsonDate(g.event),
				"IssuedDate", jsonDate(g.issued), "Diagnosis", g.diagnosis, "Doctor", g.doctor, "Remarks", g.remarks,
				"IssuedBy", g.issuedBy, "CancelRemarks", g.cancelRemarks, "EmpId", m.empId, "DepId", g.depId);
	}

	/** Any non-empty 200 body means success to the app; the token may be "" before login. */
	private Reply recordDevice(Request q) {
		String device = q.get("deviceToken").trim();
		Member m = member(q);
		if (!device.isEmpty()) {
			List<String> into = m != null ? m.devices : store.deviceTokensWithoutSession;
			if (!into.contains(device)) into.add(device);
		}
		return Reply.text("true");
	}

	private Reply welcome(Request q) {
		Member m = member(q);
		if (m == null) return Reply.error(401, "Invalid or expired token");
		String token = q.get("token").trim();
		return Reply.text(q.base() + "api/WelcomePage/1?token=" + token + "|" + q.base() + "api/WelcomePage/2?token=" + token);
	}

	private Reply corporateList() {
		JsonArray rows = new JsonArray();
		for (Store.Corporate c : store.corporates) rows.add(obj("corpId", c.corpId, "corpName", c.corpName));
		return r(1, gson.toJson(rows), false);
	}

	/** Creates a new member (login type 4: the given password must be changed) with one policy. */
	private Reply signUp(Request q) {
		String corpId = q.get("corpId").trim();
		if (corpId.isEmpty() || corpId.equalsIgnoreCase("null")) corpId = store.corporates.get(0).corpId;
		if (store.corporate(corpId) == null) return r(0, "Unknown corporate.", true);
		String name = q.get("empName").trim();
		String ic = q.get("empIC").trim();
		if (name.isEmpty()) return r(0, "Please enter your name.", true);
		if (digits(ic).length() < 6) return r(0, "Please enter a valid IC number.", true);
		for (Member other : store.members) {
			if (digits(other.ic).equals(digits(ic))) return r(0, "This IC number is already registered.", true);
		}
		List<String> empIds = new ArrayList<>();
		List<String> policies = new ArrayList<>();
		List<String> uids = new ArrayList<>();
		for (Member other : store.members) {
			empIds.add(other.empId);
			policies.add(other.policyNo);
		}
		for (User other : store.users) uids.add(other.uid);

		Member m = new Member();
		m.empId = Store.nextId("E", 4, empIds);
		m.corpId = store.corporate(corpId).corpId;
		m.policyNo = Store.nextId("P", 7, policies);
		m.planCode = "PLAN-A";
		m.employeeNumber = "EMP-" + m.empId.substring(1);
		m.name = name.toUpperCase(Locale.ENGLISH);
		m.ic = ic;
		m.joined = Store.todayYmd();
		Utilization gp = new Utilization();
		gp.type = "OP";
		gp.description = "OUTPATIENT GP";
		gp.limit = "1000.00";
		m.utilizations.add(gp);
		store.members.add(m);

		User u = new User();
		u.userId = digits(ic);
		u.password = store.randomPassword();
		u.kind = "new";
		u.mustChange = true;
		u.uid = Store.nextId("U", 4, uids);
		u.groupRef = m.corpId;
		u.members.add(m.empId);
		store.users.add(u);
		store.mails.add("To " + m.name + ": registration successful, User ID " + u.userId + ", password " + u.password);
		return r(1, "Registration successful. User ID: " + u.userId + ", password: " + u.password, true);
	}

	// =====================================================================================
	// 4.2 outpatient claims
	// =====================================================================================

	/** claim/getclaimant (dental=false) and claim/GetDentalItems (dental=true): the claim form data. */
	private Reply claimForm(Request q, boolean dentalItems) {
		Member m = member(q);
		if (m == null) return Reply.error(401, "Invalid or expired token");
		String type = claimType(q.has("claimtype") ? q.get("claimtype") : dentalItems ? "dental" : "");
		if (type == null) return Reply.error(400, "Unknown claim type");
		if (dentalItems) {
			Reply wrong = checkPatient(m, q.get("empId"), q.get("depId"));
			if (wrong != null) return wrong;
		}
		return Reply.json(gson.toJson(form(m, type, dentalItems || type.equals("dental"))));
	}

	private Reply checkPatient(Member m, String empId, String depId) {
		if (!empId.trim().isEmpty() && !empId.trim().equalsIgnoreCase(m.empId)) return Reply.error(403, "Member mismatch");
		if (!depId.trim().isEmpty() && m.dependent(depId.trim()) == null) return Reply.error(404, "Dependent not found");
		return null;
	}

	private JsonObject form(Member m, String type, boolean withDentalItems) {
		JsonArray eligible = new JsonArray();
		for (Dependent d : m.dependents) if (covered(m, d, type)) eligible.add(d.depId);
		JsonObject details = new JsonObject();
		if (withDentalItems) for (Map.Entry<String, String> e : store.dentalItems.entrySet()) details.addProperty(e.getKey(), e.getValue());
		JsonArray banks = new JsonArray();
		for (Store.Bank b : store.banks) banks.add(obj("Key", b.id, "Value", b.name));
		JsonArray diagnoses = new JsonArray();
		for (Store.KeyValue kv : store.diagnoses) diagnoses.add(obj("Key", kv.Key, "Value", kv.Value));
		return obj("PlanCode", m.planCode, "IsDocCompulsory", "N", "IsDocRequired", "Y", "JoinDate", jsonDate(m.joined),
				"IsWithOptical", "N", "HasAccountNo", m.bankAcc.isEmpty() ? "N" : "Y", "AllowPreEmpEHS", "N",
				"IsBankAcc", "Y", "AllowLateClaim", "N", "CurrencyCode", "MYR",
				"EligibleCLaimant", obj("Employee", covered(m, null, type) ? m.empId : "", "Dependents", eligible),
				"ClaimTypeDetails", details, "BankList", banks, "DiagnosisList", diagnoses,
				"DefaultBank", m.bankId, "ErrorMessage", "");
	}

	/** Whether the employee (d == null) or a dependent may claim this type. */
	private boolean covered(Member m, Dependent d, String type) {
		if (d == null) {
			if (ended(m.resigned)) return false;
			if (type.equals("clinic")) return on(m.off, "IsOP") && on(m.off, "ButtonOutpatientClinical");
			if (type.equals("sp")) return on(m.off, "IsSP") && on(m.off, "ButtonOutpatientSpecialist");
			return on(m.off, "ButtonDental");
		}
		if (ended(d.resigned)) return false;
		return on(d.off, type.equals("sp") ? "IsSP" : "IsOP");
	}

	private Reply pendingHeaders(Request q) {
		Member m = member(q);
		if (m == null) return Reply.error(401, "Invalid or expired token");
		String type = claimType(q.get("claimtype"));
		if (type == null) return Reply.error(400, "Unknown claim type");
		String depId = q.get("depId").trim();
		Reply wrong = checkPatient(m, q.get("empId"), depId);
		if (wrong != null) return wrong;
		JsonArray rows = new JsonArray();
		for (Claim c : m.claims) {
			if (!c.isPending() || !c.type.equals(type) || !c.depId.equalsIgnoreCase(depId)) continue;
			rows.add(obj("EmpId", m.empId, "DepId", c.depId, "ClaimId", c.claimId, "ConsultationDate", jsonDate(c.consulted),
					"ProviderName", c.provider, "ClaimType", c.type, "ClaimTypeDetail", c.typeDetail,
					"SubmissionDate", jsonDate(c.submitted), "TotalIncurredString", money(c.total)));
		}
		return Reply.json(gson.toJson(obj("ErrorMessage", "", "PresubmissionData", form(m, type, type.equals("dental")),
				"PendingClaimsHeader", rows)));
	}

	private Reply claimDetails(Request q) {
		Member m = member(q);
		if (m == null) return Reply.error(401, "Invalid or expired token");
		Reply wrong = checkPatient(m, q.get("empId"), q.get("depId"));
		if (wrong != null) return wrong;
		Claim c = m.claim(q.get("claimid").trim());
		if (c == null || !c.depId.equalsIgnoreCase(q.get("depId").trim())) return Reply.error(404, "Claim not found");
		int code = 0;
		try {
			code = Integer.parseInt(c.diagnosisCode);
		} catch (NumberFormatException ignored) {
			code = 0;
		}
		JsonObject claim = obj("ClaimId", c.claimId, "EmpId", m.empId, "DepId", c.depId, "SubmissionDate", jsonDate(c.submitted),
				"ProviderName", c.provider, "ClaimType", c.type, "ClaimTypeDetail", c.typeDetail, "PanelType", c.panelType,
				"Diagnosis", c.diagnosis, "DiagnosisCodeString", c.diagnosisCode,
				"McStartDate", c.mcDays > 0 && c.mcStart != null ? jsonDate(c.mcStart) : null,
				"DiagnosisCodeVal", code, "TotalIncurredString", money(c.total), "TotalIncurredValue", c.total,
				"ReceiptNum", c.receipt, "ConsultationDate", jsonDate(c.consulted), "McDays", c.mcDays,
				"McDaysString", String.valueOf(c.mcDays), "Doctor", c.doctor, "BankKey", c.bankKey, "BankAccNum", c.bankAcc,
				"Remarks", c.remarks, "Filename", c.filename, "IsPanel", "1".equals(c.panelType),
				"IsReferralLetter", "1".equals(c.referral), "ReferralLetterObtained", c.referral,
				"Mode", c.isPending() ? "edit" : "view");
		return Reply.json(gson.toJson(obj("ErrorMessage", "", "PendingClaim", claim)));
	}

	/** Why a submission (UserToken, EmpId, DepId) is refused: a stale session, another member or an unknown dependent; null if none. */
	private String refusal(Request q) {
		Session se = store.session(q.get("UserToken"));
		if (se == null || se.member == null) return EXPIRED;
		if (!q.get("EmpId").trim().equalsIgnoreCase(se.member.empId)) return "Member not found.";
		String depId = q.get("DepId").trim();
		if (!depId.isEmpty() && se.member.dependent(depId) == null) return "Dependent not found.";
		return null;
	}

	/** Multipart; reply "text|action" (action 0 closes the form, -1 keeps it open). */
	private Reply submitClaim(Request q) {
		String refused = refusal(q);
		if (refused != null) return Reply.text(refused + "|-1");
		Member m = store.session(q.get("UserToken")).member;
		String depId = q.get("DepId").trim();
		Dependent d = depId.isEmpty() ? null : m.dependent(depId);
		String type = claimType(q.get("ClaimType"));
		if (type == null) return Reply.text("Unknown claim type.|-1");
		if (!covered(m, d, type)) return Reply.text("This member is not covered for this claim type.|-1");

		boolean edit = q.get("Mode").trim().equalsIgnoreCase("edit");
		Claim c = null;
		if (edit) {
			c = m.claim(q.get("ClaimId").trim());
			if (c == null) return Reply.text("Claim not found.|-1");
			if (!c.isPending()) return Reply.text("This claim can no longer be edited.|-1");
		}
		String provider = q.get("ProviderName").trim();
		String receipt = q.get("ReceiptNum").trim();
		if (provider.isEmpty()) return Reply.text("Please enter the provider name.|-1");
		if (receipt.isEmpty()) return Reply.text("Please enter the receipt number.|-1");
		for (Claim other : m.claims) {
			if (other != c && other.receipt.equalsIgnoreCase(receipt)) return Reply.text("Receipt number already used.|-1");
		}
		double total;
		try {
			total = Double.parseDouble(q.get("TotalIncurred").trim().replace(",", ""));
		} catch (NumberFormatException e) {
			total = -1;
		}
		if (total <= 0) return Reply.text("Please enter a valid total amount.|-1");
		Date consulted = Store.parseLenient(q.get("ConsultationDate"));
		if (consulted == null) return Reply.text("Please enter the consultation date.|-1");
		if (consulted.getTime() > System.currentTimeMillis()) return Reply.text("The consultation date cannot be in the future.|-1");
		int mcDays;
		try {
			mcDays = q.get("McDays").trim().isEmpty() ? 0 : Integer.parseInt(q.get("McDays").trim());
		} catch (NumberFormatException e) {
			mcDays = -1;
		}
		if (mcDays < 0) return Reply.text("Please enter valid MC days.|-1");
		Date mcStart = Store.parseLenient(q.get("McStartDate"));
		if (mcDays > 0 && mcStart == null) return Reply.text("Please enter the MC start date.|-1");
		String detail = q.get("ClaimTypeDetail").trim();
		if (type.equals("dental") && !store.dentalItems.containsKey(detail)) return Reply.text("Please choose a dental item.|-1");
		String diagnosis = type.equals("dental") ? store.dentalItems.get(detail) : q.get("Diagnosis").trim();
		if (diagnosis == null || diagnosis.isEmpty()) return Reply.text("Please enter the diagnosis.|-1");

		if (c == null) {
			c = new Claim();
			c.claimId = Store.nextId("C", 5, store.allClaimIds());
			c.submitted = Store.todayYmd();
			m.claims.add(c);
		}
		c.depId = depId;
		c.type = type;
		c.typeDetail = type.equals("dental") ? detail : "";
		c.provider = provider;
		c.receipt = receipt;
		c.diagnosis = diagnosis;
		c.diagnosisCode = type.equals("dental") ? "" : q.get("DiagnosisCode").trim();
		c.doctor = q.get("Doctor").trim();
		c.panelType = q.has("PanelType") ? q.get("PanelType").trim() : "1";
		c.referral = q.has("ReferralLetterObtained") ? q.get("ReferralLetterObtained").trim() : "0";
		c.remarks = q.get("Remarks").trim();
		c.bankKey = q.get("BankKey").trim();
		c.bankAcc = q.get("BankAccNum").trim();
		c.total = total;
		c.consulted = Store.ymd(consulted.getTime());
		c.mcDays = mcDays;
		c.mcStart = mcDays > 0 ? Store.ymd(mcStart.getTime()) : null;
		FilePart file = q.files.get("Single");
		if (file != null) {
			c.file = file.content;
			c.filename = q.get("Filename").trim().isEmpty() ? file.filename : q.get("Filename").trim();
		} else if (!q.get("Filename").trim().isEmpty()) {
			c.filename = q.get("Filename").trim();
		}
		note(m, "Claim " + c.claimId + (edit ? " updated." : " received."));
		return Reply.text(edit ? "Claim updated successfully.|0" : "Claim submitted successfully.|0");
	}

	private Reply notifications(Request q) {
		Member m = member(q);
		if (m == null) return r(0, EXPIRED, true);
		JsonArray rows = new JsonArray();
		for (int i = m.notes.size() - 1; i >= 0; i--) {
			Note n = m.notes.get(i);
			rows.add(obj("CreateDate", Store.ymd(Store.day(n.date)), "Message", n.message));
		}
		return r(1, gson.toJson(rows), false);
	}

	private void note(Member m, String message) {
		Note n = new Note();
		n.date = Store.todayYmd();
		n.message = message;
		m.notes.add(n);
	}

	// =====================================================================================
	// 4.3 guarantee letters
	// =====================================================================================

	private Reply requestGl(Request q) {
		String refused = refusal(q);
		if (refused != null) return Reply.text(refused + "|-1");
		Member m = store.session(q.get("UserToken")).member;
		String depId = q.get("DepId").trim();
		if (q.get("Hospital").trim().isEmpty()) return Reply.text("Please enter the hospital name.|-1");
		String typeCode = q.get("GlType").trim();
		if (!typeCode.matches("\\d+")) return Reply.text("Please choose a GL type.|-1");
		List<String> refs = new ArrayList<>();
		for (GlRequest g : m.glRequests) refs.add(g.ref);
		GlRequest g = new GlRequest();
		g.ref = Store.nextId("GLR" + m.empId.substring(1) + "-", 3, refs);
		g.depId = depId;
		g.type = store.glTypes.containsKey(typeCode) ? store.glTypes.get(typeCode) : "GL TYPE " + typeCode;
		g.patientIc = q.get("PatientICNum").trim();
		g.hospital = q.get("Hospital").trim();
		g.doctor = q.get("Doctor").trim();
		g.diagnosis = q.get("Diagnosis").trim();
		g.phone = q.get("PhoneNumber").trim();
		g.email = q.get("Email").trim();
		Date date = Store.parseLenient(q.get("ConsultationDate"));
		g.date = date == null ? Store.todayYmd() : Store.ymd(date.getTime());
		FilePart file = q.files.get("Single");
		if (file != null) {
			g.file = file.content;
			g.filename = file.filename;
		}
		m.glRequests.add(g);
		note(m, "GL request " + g.ref + " received.");
		return Reply.text("Success|0");
	}

	private Reply enquiry(Request q) {
		String refused = refusal(q);
		if (refused != null) return Reply.text(refused + "|-1");
		Member m = store.session(q.get("UserToken")).member;
		String depId = q.get("DepId").trim();
		if (q.get("Remarks").trim().isEmpty()) return Reply.text("Please enter your enquiry.|-1");
		List<String> refs = new ArrayList<>();
		for (Enquiry e : m.enquiries) refs.add(e.ref);
		Enquiry e = new Enquiry();
		e.ref = Store.nextId("ENQ" + m.empId.substring(1) + "-", 3, refs);
		e.depId = depId;
		Date date = Store.parseLenient(q.get("ConsultationDate"));
		e.date = date == null ? Store.todayYmd() : Store.ymd(date.getTime());
		e.remarks = q.get("Remarks").trim();
		e.phone = q.get("PhoneNumber").trim();
		e.email = q.get("Email").trim();
		m.enquiries.add(e);
		note(m, "Enquiry " + e.ref + " received.");
		return Reply.text("Success|0");
	}

	private Reply glView(Request q) {
		if (member(q) == null) return r(0, EXPIRED, true);
		return r(1, q.base() + "api/GL/Page?token=" + q.get("token").trim(), false);
	}

	private Reply glPage(Request q) {
		Member m = member(q);
		if (m == null) return expiredPage();
		StringBuilder b = new StringBuilder("<h2>Guarantee letters</h2>");
		b.append(table(new String[]{"Ref", "Type", "Patient", "Hospital", "Issued"}, glRows(m)));
		b.append("<h2>GL requests</h2>");
		List<String[]> requests = new ArrayList<>();
		for (GlRequest g : m.glRequests) requests.add(new String[]{g.ref, g.type, patientName(m, g.depId), g.hospital, g.date, g.filename, g.status});
		b.append(table(new String[]{"Ref", "Type", "Patient", "Hospital", "Date", "Attachment", "Status"}, requests));
		b.append("<h2>Enquiries</h2>");
		List<String[]> enquiries = new ArrayList<>();
		for (Enquiry e : m.enquiries) enquiries.add(new String[]{e.ref, patientName(m, e.depId), e.date, e.remarks, e.status});
		b.append(table(new String[]{"Ref", "Patient", "Date", "Enquiry", "Status"}, enquiries));
		return page("Guarantee letters - " + m.name, b.toString());
	}

	private List<String[]> glRows(Member m) {
		List<String[]> rows = new ArrayList<>();
		for (Gl g : m.gls) rows.add(new String[]{g.ref, g.type, patientName(m, g.depId), g.hospital, Store.ymd(Store.day(g.issued))});
		return rows;
	}

	// =====================================================================================
	// 4.4 clinics and verification
	// =====================================================================================

	/** By clinicId, or filtered by name, state code, post code, city and street (empty or "ALL" = any). */
	private Reply clinicSearch(Request q) {
		if (member(q) == null) return Reply.error(401, "Invalid or expired token");
		JsonArray rows = new JsonArray();
		String id = q.get("clinicId").trim();
		for (Clinic c : store.clinics) {
			boolean match;
			if (!id.isEmpty()) {
				match = c.id.equalsIgnoreCase(id);
			} else {
				String state = q.get("clinicState").trim();
				boolean anyState = state.isEmpty() || state.equalsIgnoreCase("ALL") || state.equals("0") || state.equals("00");
				match = contains(c.name, q.get("clinicName")) && (anyState || c.state.equalsIgnoreCase(state))
						&& contains(c.postCode, q.get("clinicPostCode")) && contains(c.city, q.get("clinicCity"))
						&& contains(c.address, q.get("clinicStreet"));
			}
			if (match) {
				rows.add(obj("Name", c.name, "providerType", c.type, "ClinicId", c.id, "Address", address(c),
						"PhoneNumber", c.phone, "MonToFri", c.monToFri, "Saturday", c.saturday, "Sunday", c.sunday,
						"PublicHoliday", c.publicHoliday, "CoordinateX", c.lat, "CoordinateY", c.lng, "StateCode", c.state));
			}
		}
		return Reply.json(gson.toJson(rows));
	}

	/** Checks the member and the clinic and issues a verification code. All 16 keys always. */
	private Reply verify(Request q) {
		Member m = member(q);
		if (m == null) return Reply.error(401, "Invalid or expired token");
		String depId = q.get("depId").trim();
		Dependent d = depId.isEmpty() ? null : m.dependent(depId);
		Clinic clinic = store.clinic(q.get("clinicId"));
		String fail = "";
		if (!q.get("empId").trim().equalsIgnoreCase(m.empId)) fail = "Member not found.";
		else if (!depId.isEmpty() && d == null) fail = "Dependent not found.";
		else if (clinic == null) fail = "This clinic is not on the panel.";
		else if (ended(d == null ? m.resigned : d.resigned)) fail = "Coverage has ended.";
		else if (d == null ? !on(m.off, "IsOP") : !on(d.off, "IsOP")) fail = "Outpatient benefit is not covered.";

		String code = "";
		if (fail.isEmpty()) {
			List<String> codes = new ArrayList<>();
			for (Member other : store.members) for (Verification v : other.verifications) codes.add(v.code);
			Verification v = new Verification();
			v.code = Store.nextId("V", 6, codes);
			v.clinicId = clinic.id;
			v.depId = depId;
			v.date = Store.todayYmd();
			m.verifications.add(v);
			code = v.code;
		}
		JsonObject o = obj("VerificationDate", "/Date(" + System.currentTimeMillis() + ")/",
				"PatientName", d == null ? m.name : d.name, "PatientIc", d == null ? m.ic : d.ic,
				"CoPayment", d == null ? m.coPay : d.coPay, "IsVerificationSuccessful", fail.isEmpty(),
				"ClinicName", clinic == null ? "" : clinic.name, "FailReason", fail,
				"IsChronicCovered", d == null ? m.chronic : d.chronic, "RelationShip", d == null ? "Self" : d.relationship,
				"CompanyName", store.corpName(m.corpId), "EmployeeName", m.name, "EmployeeIc", m.ic,
				"EntitlementDate", jsonDate(d != null && d.joined != null ? d.joined : m.joined),
				"ResignDate", resignDate(d == null ? m.resigned : d.resigned),
				"IsOutpatientGlRequiredRefLetter", d == null ? m.refLetter : d.refLetter, "VerificationCode", code);
		return Reply.json(gson.toJson(o));
	}

	// =====================================================================================
	// 4.5 member info
	// =====================================================================================

	private Reply banks(Request q) {
		if (member(q) == null) return Reply.json(gson.toJson(obj("type", 0, "data", null, "show", false)));
		JsonArray rows = new JsonArray();
		for (Store.Bank b : store.banks) rows.add(obj("id", b.id, "name", b.name));
		return r(1, gson.toJson(rows), false);
	}

	private Reply uploadInfo(Request q) {
		Member m = member(q);
		if (m == null) return r(0, EXPIRED, true);
		// the app sends an email, a bank with its account, or both; a field left empty stays as it was
		String email = q.get("email").trim();
		String bankId = q.get("bankId").trim();
		String account = q.get("bankAcc").replaceAll("[\\s-]", "");
		if (email.isEmpty() && account.isEmpty()) return r(0, "Please enter an email address or a bank account.", true);
		if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return r(0, "Please enter a valid email address.", true);
		if (!account.isEmpty() && store.bank(bankId) == null) return r(0, "Please choose a bank.", true);
		if (!account.isEmpty() && !account.matches("\\d{6,20}")) return r(0, "Please enter a valid bank account number.", true);
		if (!email.isEmpty()) m.email = email;
		if (!account.isEmpty()) {
			m.bankId = store.bank(bankId).id;
			m.bankAcc = account;
		}
		return r(1, "Updated", true);
	}

	private Reply uploadPicture(Request q) {
		Member m = member(q);
		if (m == null) return r(0, EXPIRED, true);
		if (q.get("photo").isEmpty()) return r(0, "No picture received.", true);
		m.photo = q.get("photo");
		return r(1, "Updated", true);
	}

	// =====================================================================================
	// 4.6 pedometer and step tracker
	// =====================================================================================

	/** The bracelet's sync JSON: per-interval steps (sportTime yyyyMMddHHmm..) and sleep records. */
	private Reply recordSteps(Request q) {
		Member m = member(q);
		if (m == null) return r(0, EXPIRED, true);
		try {
			JsonObject data = JsonParser.parseString(q.get("pedojson")).getAsJsonObject();
			if (data.has("syncSportDataResult") && data.get("syncSportDataResult").isJsonArray()) {
				for (JsonElement e : data.getAsJsonArray("syncSportDataResult")) {
					JsonObject o = e.getAsJsonObject();
					String time = o.get("sportTime").getAsString();
					if (time.length() >= 8) m.braceletSteps.put(time, o.get("sportStep").getAsInt());
				}
			}
			if (data.has("syncSleepDataResult") && data.get("syncSleepDataResult").isJsonArray()) {
				for (JsonElement e : data.getAsJsonArray("syncSleepDataResult")) {
					JsonObject o = e.getAsJsonObject();
					String day = o.has("dateTime") ? o.get("dateTime").getAsString() : Store.todayYmd().replace("-", "");
					String start = o.has("startTime") ? o.get("startTime").getAsString() : "0";
					m.sleepMinutes.put(day + "/" + start, o.get("sleepDuration").getAsInt());
				}
			}
		} catch (RuntimeException e) {
			return r(0, "Invalid step data.", false);
		}
		return r(1, "OK", false);
	}

	/** status Login (before the link page) or Logout (disconnect). */
	private Reply trackerStatus(Request q) {
		Member m = member(q);
		if (m == null) return r(0, EXPIRED, true);
		String status = q.get("status").trim();
		if (status.equalsIgnoreCase("Login")) return r(1, m.trackerLinked ? "Linked" : "OK", false);
		if (status.equalsIgnoreCase("Logout")) {
			m.trackerLinked = false;
			m.trackerToken = null;
			return r(1, "Disconnected", false);
		}
		return r(0, "Unknown status.", true);
	}

	/** 7 days, today first and flagged: bracelet steps where recorded, else the tracker's own count. */
	private Reply trackerHistory(Request q) {
		Member m = member(q);
		if (m == null) return r(0, EXPIRED, true);
		if (!m.trackerLinked || m.trackerToken == null || !m.trackerToken.equals(q.get("access_token").trim())) {
			return r(0, "Please connect your step tracker again.", true);
		}
		JsonArray rows = new JsonArray();
		Calendar day = Store.today();
		for (int i = 0; i < 7; i++) {
			String ymd = Store.ymd(day.getTimeInMillis());
			rows.add(obj("LogDate", ymd, "StepsCount", stepsOn(m, ymd), "isTodayHist", i == 0));
			day.add(Calendar.DATE, -1);
		}
		return r(1, gson.toJson(rows), false);
	}

	private int stepsOn(Member m, String ymd) {
		String key = ymd.replace("-", "");
		int sum = 0;
		boolean any = false;
		for (Map.Entry<String, Integer> e : m.braceletSteps.entrySet()) {
			if (e.getKey().startsWith(key)) {
				sum += e.getValue();
				any = true;
			}
		}
		if (any) return sum;
		return 2000 + new Random((m.empId + key).hashCode()).nextInt(9000); // the tracker's own count for that day
	}

	/** Stands for the tracker's sign-in: links the member and redirects to the callback the app watches for. */
	private Reply trackerLogin(Request q) {
		Member m = member(q);
		if (m == null) return expiredPage();
		if (!(q.get("prompt").equalsIgnoreCase("none") && m.trackerLinked && m.trackerToken != null)) {
			m.trackerToken = "AT" + store.randomHex(12);
		}
		m.trackerUserId = "TR" + m.empId;
		m.trackerLinked = true;
		// The scope and the one-year expires_in are fixed here. Fitbit's implicit grant sends
		// these fragment fields to the app's registered redirect URI, with the scopes granted and
		// the lifetime requested.
		return Reply.redirect(q.base() + "api/Fitbit/MessageCallBack/#access_token=" + m.trackerToken + "&user_id=" + m.trackerUserId
				+ "&scope=activity&token_type=Bearer&expires_in=31536000");
	}

	// =====================================================================================
	// 4.7 health and vaccines (all need the token; failures are non-200 or a Type 0 message)
	// =====================================================================================

	private Reply vaccines(Request q) {
		if (member(q) == null) return Reply.error(401, "Invalid or expired token");
		JsonArray rows = new JsonArray();
		for (Store.Vaccine v : store.vaccines) {
			rows.add(obj("VaccineID", v.id, "VaccineDesc", v.name, "UsualPrice", v.usualPrice, "MemPrice", v.memberPrice));
		}
		return Reply.json(gson.toJson(rows));
	}

	/** The visit window runs from 3 days ahead to 3 months ahead. */
	private static long[] visitWindow() {
		Calendar start = Store.today();
		start.add(Calendar.DATE, 3);
		Calendar end = Store.today();
		end.add(Calendar.MONTH, 3);
		return new long[]{start.getTimeInMillis(), end.getTimeInMillis()};
	}

	private Reply visitStates(Request q) {
		if (member(q) == null) return Reply.error(401, "Invalid or expired token");
		long[] window = visitWindow();
		Calendar endOfLastDay = Calendar.getInstance();
		endOfLastDay.setTimeInMillis(window[1]);
		endOfLastDay.add(Calendar.DATE, 1);
		JsonArray states = new JsonArray();
		states.add(obj("SEQ", false, "StateCode", "", "Name", "-- Select --"));
		for (Store.StateRow st : store.states) {
			for (Clinic c : store.clinics) {
				if (c.state.equals(st.code)) {
					states.add(obj("SEQ", true, "StateCode", st.code, "Name", st.name));
					break;
				}
			}
		}
		// ErrorMessge (sic) is what the app shows for a date picked outside the window. The app reads
		// only the date and compares it with a pick that carries the time of day, so the end is sent
		// as the moment the last day ends: the next midnight.
		return Reply.json(gson.toJson(obj("visitStartDate", obj("Time", Store.ymd(window[0]), "ErrorMessge",
				"The earliest visit date is " + Store.ymd(window[0]) + "."), "visitEndDate", obj("Time", Store.ymd(endOfLastDay.getTimeInMillis()),
				"ErrorMessge", "The latest visit date is " + Store.ymd(window[1]) + "."), "ClinicState", states)));
	}

	private Reply visitClinics(Request q) {
		if (member(q) == null) return Reply.error(401, "Invalid or expired token");
		String state = q.get("stateCode").trim();
		JsonArray rows = new JsonArray();
		rows.add(obj("SEQ", false, "clpar_id", "", "clpar_name", "-- Select --", "clpar_addr", "", "clpar_tel", ""));
		for (Clinic c : store.clinics) {
			if (c.state.equalsIgnoreCase(state)) {
				rows.add(obj("SEQ", true, "clpar_id", c.id, "clpar_name", c.name, "clpar_addr", address(c), "clpar_tel", c.phone));
			}
		}
		return Reply.json(gson.toJson(rows));
	}

	private Reply bookingAdd(Request q) {
		Member m = member(q);
		if (m == null) return Reply.error(401, "Invalid or expired token");
		Store.Vaccine vaccine = null;
		for (Store.Vaccine v : store.vaccines) {
			if (v.name.equalsIgnoreCase(q.get("VaccineName").trim()) || v.id.equalsIgnoreCase(q.get("VaccineName").trim())) vaccine = v;
		}
		if (vaccine == null) return dataMessage(0, "Unknown vaccine.");
		Clinic clinic = store.clinic(q.get("Clinic_fk"));
		if (clinic == null) return dataMessage(0, "Unknown clinic.");
		int quantity;
		try {
			quantity = Integer.parseInt(q.get("Quantity").trim());
		} catch (NumberFormatException e) {
			quantity = 0;
		}
		if (quantity < 1) return dataMessage(0, "Please enter a quantity.");
		String visitText = q.get("VisitDate").trim();
		Date visit = Store.parseLenient(visitText.length() >= 10 ? visitText.substring(0, 10) : visitText);
		if (visit == null || visit.getTime() < Store.today().getTimeInMillis()) return dataMessage(0, "Invalid visit date.");

		List<String> refs = new ArrayList<>();
		int id = 0;
		for (Member other : store.members) {
			for (Booking b : other.bookings) {
				refs.add(b.refNo);
				id = Math.max(id, b.id);
			}
		}
		Booking b = new Booking();
		b.id = id + 1;
		b.refNo = q.get("RefNo").trim().isEmpty() ? Store.nextId("HO", 4, refs) : q.get("RefNo").trim();
		b.vaccine = vaccine.name;
		b.quantity = quantity;
		b.usualPrice = q.get("UsualPrice").trim().isEmpty() ? vaccine.usualPrice : q.get("UsualPrice").trim();
		b.memberPrice = q.get("MemPrice").trim().isEmpty() ? vaccine.memberPrice : q.get("MemPrice").trim();
		b.bought = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
		b.visit = Store.ymd(visit.getTime());
		b.original = b.visit;
		b.clinicId = clinic.id;
		b.email = q.get("Email").trim();
		b.state = q.get("State").trim().isEmpty() ? "PENDING" : q.get("State").trim().toUpperCase(Locale.ENGLISH);
		m.bookings.add(b);
		return dataMessage(1, "OK");
	}

	private Reply bookingUpdate(Request q) {
		Member m = member(q);
		if (m == null) return Reply.error(401, "Invalid or expired token");
		for (Booking b : m.bookings) {
			if (b.refNo.equalsIgnoreCase(q.get("RefNo").trim())) {
				if (!q.get("State").trim().isEmpty()) b.state = q.get("State").trim().toUpperCase(Locale.ENGLISH);
				b.error = q.get("ErrDesc").trim();
				return dataMessage(1, "OK");
			}
		}
		return dataMessage(0, "Booking not found.");
	}

	private Reply bookingChangeList(Request q) {
		Member m = member(q);
		if (m == null) return Reply.error(401, "Invalid or expired token");
		JsonArray rows = new JsonArray();
		for (Booking b : m.bookings) {
			if (!live(b)) continue;
			rows.add(obj("ClaimID", b.id, "RefNo", b.refNo, "VaccineName", b.vaccine, "TransDate", usDateTime(Store.day(b.bought)),
					"VisitDate", usDateTime(Store.day(b.visit)), "OriginalDate", usDateTime(Store.day(b.original)),
					"ChangeStatus", changeable(b)));
		}
		return Reply.json(gson.toJson(rows));
	}

	private Reply bookingChangeDate(Request q) {
		Member m = member(q);
		if (m == null) return Reply.error(401, "Invalid or expired token");
		Booking b;
		try {
			b = m.booking(Integer.parseInt(q.get("ClaimID").trim()));
		} catch (NumberFormatException e) {
			b = null;
		}
		if (b == null || !live(b)) return dataMessage(0, "Booking not found.");
		if (!changeable(b)) return dataMessage(0, "This visit date can no longer be changed.");
		Date chosen = Store.parseLenient(q.get("SelectDate"));
		if (chosen == null) return dataMessage(0, "Invalid visit date.");
		long[] window = visitWindow();
		long day = Store.day(Store.ymd(chosen.getTime()));
		if (day < window[0] || day > window[1]) {
			return dataMessage(0, "Please choose a date from " + Store.ymd(window[0]) + " to " + Store.ymd(window[1]) + ".");
		}
		b.visit = Store.ymd(chosen.getTime());
		b.changeable = false;
		return dataMessage(1, "Visit date has been updated.");
	}

	private static boolean live(Booking b) {
		return !b.state.equalsIgnoreCase("FAILED") && !b.state.equalsIgnoreCase("CANCELLED");
	}

	/** A visit date may be changed once, and only while the visit is still ahead. */
	private static boolean changeable(Booking b) {
		return b.changeable && Store.day(b.visit) > Store.today().getTimeInMillis();
	}

	private Reply bookingHistory(Request q) {
		Member m = member(q);
		if (m == null) return Reply.error(401, "Invalid or expired token");
		JsonArray rows = new JsonArray();
		for (Booking b : m.bookings) {
			Clinic c = store.clinic(b.clinicId);
			rows.add(obj("RefNo", b.refNo, "VaccineName", b.vaccine, "TransDate", usDateTime(Store.day(b.bought)),
					"VisitDate", usDateTime(Store.day(b.visit)), "PanelClinicName", c == null ? "" : c.name));
		}
		return Reply.json(gson.toJson(rows));
	}

	private Reply moreInfo(Request q) {
		if (member(q) == null) return Reply.error(401, "Invalid or expired token");
		JsonArray rows = new JsonArray();
		for (Store.DocFile f : store.files) rows.add(obj("FileDesc", f.desc, "FileLink", q.base() + "api2/Health/Doc/" + f.name));
		return Reply.json(gson.toJson(rows));
	}

	private Reply dataMessage(int type, String message) {
		return Reply.json(gson.toJson(obj("Type", type, "Title", "", "Message", message)));
	}

	// =====================================================================================
	// 4.8 pages shown in WebViews (plain HTML)
	// =====================================================================================

	private Reply index() {
		return page("Backend stand-in", "<p>Local stand-in for the app's backend (not the real server). "
				+ "Endpoints under /api/, /api2/ and /api3/.</p>");
	}

	private Reply welcomePage(Request q) {
		Member m = member(q);
		if (m == null) return expiredPage();
		String n = q.route.substring("welcomepage/".length());
		if (n.equals("2")) {
			return page("Getting started", "<p>Find a panel clinic near you under Panel Providers, submit outpatient claims "
					+ "under Utilization, and keep your e-card at hand under More.</p>");
		}
		return page("Welcome, " + m.name, "<p>Your medical plan with " + esc(store.corpName(m.corpId)) + " (policy "
				+ esc(m.policyNo) + ") is now on your phone.</p>");
	}

	private Reply vaccinationPage(Request q) {
		Member m = member(q);
		if (m == null) return expiredPage();
		List<String[]> rows = new ArrayList<>();
		for (Booking b : m.bookings) {
			Clinic c = store.clinic(b.clinicId);
			rows.add(new String[]{b.refNo, b.vaccine, String.valueOf(b.quantity), Store.ymd(Store.day(b.visit)), c == null ? "" : c.name, b.state});
		}
		return page("Vaccination record - " + m.name, table(new String[]{"Ref", "Vaccine", "Qty", "Visit", "Clinic", "State"}, rows));
	}

	private Reply rewardPage(Request q) {
		Member m = member(q);
		if (m == null) return expiredPage();
		int steps = 0;
		for (int v : m.braceletSteps.values()) steps += v;
		return page("Rewards - " + m.name, "<p>Steps recorded: " + steps + "</p><p>Reward points: " + steps / 1000 + "</p>");
	}

	private Reply fitnessPage(Request q) {
		Member m = member(q);
		if (m == null) return expiredPage();
		return page("Fitness to work - " + m.name, "<p>Employee " + esc(m.employeeNumber)
				+ ": no fitness-to-work assessment is due.</p>");
	}

	private Reply helpPage() {
		return page("Help", "<p>Log in with the User ID and password from your employer. Use \"Forgot password\" on the "
				+ "login page for a temporary password.</p>");
	}

	private Reply wellnessPage(Request q) {
		Member m = member(q);
		if (m == null) return expiredPage();
		// The app opens a link carrying OpenVideoLink=<video page> (up to the next '&') in its player.
		String video = q.base() + "api2/Home/Video/walking";
		String link = q.base() + "api2/Home/Index?OpenVideoLink=" + urlEncode(video) + "&token=" + urlEncode(q.get("token"))
				+ "&AppBackID=2337";
		return page("Wellness programme", "<p>Hello " + esc(m.name) + ". This month: a 10,000-steps challenge and a "
				+ "free blood pressure check at any panel clinic.</p><p><a href=\"" + esc(link) + "\">Video: walking for health</a></p>");
	}

	private Reply videoPage(Request q) {
		return page("Walking for health", "<p>Thirty minutes of brisk walking a day, in three parts if you like.</p>");
	}

	private Reply healthMattersPage(Request q) {
		Member m = member(q);
		if (m == null) return expiredPage();
		List<String[]> rows = new ArrayList<>();
		for (Utilization u : m.utilizations) {
			JsonObject row = utilizationRow(m, u);
			rows.add(new String[]{patientName(m, u.depId), u.description, u.limit.isEmpty() ? "As charged" : u.limit,
					row.get("AmountUsed").getAsString(), row.get("Balance").getAsString()});
		}
		return page("My health - " + m.name, table(new String[]{"Member", "Benefit", "Limit", "Used", "Balance"}, rows));
	}

	private Reply docPage(Request q) {
		String name = q.route.substring("health/doc/".length());
		for (Store.DocFile f : store.files) {
			if (f.name.equalsIgnoreCase(name)) return page(f.desc, "<p>" + esc(f.desc) + ": bring your IC and e-card to the clinic.</p>");
		}
		return Reply.error(404, "No such document");
	}

	private Reply expiredPage() {
		return page("Session expired", "<p>" + EXPIRED + "</p>");
	}

	private static Reply page(String title, String body) {
		return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>");
	}

	private static String table(String[] heads, List<String[]> rows) {
		if (rows.isEmpty()) return "<p>None.</p>";
		StringBuilder b = new StringBuilder("<table border=\"1\"><tr>");
		for (String h : heads) b.append("<th>").append(esc(h)).append("</th>");
		b.append("</tr>");
		for (String[] row : rows) {
			b.append("<tr>");
			for (String cell : row) b.append("<td>").append(esc(cell)).append("</td>");
			b.append("</tr>");
		}
		return b.append("</table>").toString();
	}

	// =====================================================================================
	// helpers
	// =====================================================================================

	/** The member record of the request's token (field "token"), or null. */
	private Member member(Request q) {
		Session se = store.session(q.get("token"));
		return se == null ? null : se.member;
	}

	/** R envelope: type, data (always a string) and show, all present. */
	private Reply r(int type, String data, boolean show) {
		return Reply.json(gson.toJson(obj("type", type, "data", data, "show", show)));
	}

	static JsonObject obj(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], element(keysAndValues[i + 1]));
		return o;
	}

	private static JsonElement element(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		return new JsonPrimitive(v.toString());
	}

	static String jsonDate(String seedDate) {
		long ms = Store.day(seedDate);
		return ms < 0 ? NO_DATE : "/Date(" + ms + ")/";
	}

	private static String resignDate(String resigned) {
		return resigned == null || resigned.isEmpty() ? NO_DATE : jsonDate(resigned);
	}

	private static boolean ended(String resigned) {
		return resigned != null && !resigned.isEmpty() && Store.day(resigned) >= 0 && Store.day(resigned) < System.currentTimeMillis();
	}

	private static String usDateTime(long ms) {
		return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH).format(new Date(ms));
	}

	/** clinic | sp | dental, or null. */
	private static String claimType(String value) {
		String v = value == null ? "" : value.trim().toLowerCase(Locale.ENGLISH);
		return v.equals("clinic") || v.equals("sp") || v.equals("dental") ? v : null;
	}

	private static String claimTypeName(String type) {
		if ("sp".equals(type)) return "OUTPATIENT SPECIALIST";
		if ("dental".equals(type)) return "DENTAL";
		return "OUTPATIENT CLINICAL";
	}

	private static String money(double value) {
		return String.format(Locale.ENGLISH, "%.2f", value);
	}

	private static String shortCode(String given, String name) {
		if (given != null && !given.isEmpty()) return given;
		String n = name == null ? "" : name.trim();
		int space = n.indexOf(' ');
		return space < 0 ? n : n.substring(0, space);
	}

	private static String address(Clinic c) {
		return c.address + ", " + c.postCode + " " + c.city;
	}

	private String patientName(Member m, String depId) {
		Dependent d = depId == null || depId.isEmpty() ? null : m.dependent(depId);
		return d == null ? m.name : d.name;
	}

	private static boolean on(List<String> off, String flag) {
		return !containsIgnoreCase(off, flag);
	}

	private static boolean containsIgnoreCase(List<String> list, String value) {
		for (String x : list) if (x.equalsIgnoreCase(value)) return true;
		return false;
	}

	private static boolean contains(String text, String part) {
		String p = part == null ? "" : part.trim();
		return p.isEmpty() || (text != null && text.toLowerCase(Locale.ENGLISH).contains(p.toLowerCase(Locale.ENGLISH)));
	}

	private static String digits(String text) {
		return text == null ? "" : text.replaceAll("[^0-9A-Za-z]", "").toUpperCase(Locale.ENGLISH);
	}

	private static String urlEncode(String text) {
		try {
			return java.net.URLEncoder.encode(text, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String esc(String text) {
		if (text == null) return "";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String sha1(String text) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (byte x : d) b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
