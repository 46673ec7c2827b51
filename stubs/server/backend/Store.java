/*
 * STAND-IN, NOT THE REAL SERVER. Part of the backend stand-in in stubs/server (see Backend.java):
 * the in-memory state it keeps (users, tokens, member records, claims, GL requests, bookings ...),
 * loaded from seed.json beside it. Nothing is written to disk; Backend.reset() reloads the seed.
 */
package backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {

	// ---- seed and state model (field names = seed.json keys) ----

	static final class Corporate { String corpId, corpName; }
	static final class StateRow { String code, name; }
	static final class Clinic {
		String id, name, type, address, postCode, city, state, phone, lat, lng;
		String monToFri = "8:00 AM - 10:00 PM", saturday = "8:00 AM - 1:00 PM", sunday = "Closed", publicHoliday = "Closed";
	}
	static final class Bank { String id, name; }
	static final class KeyValue { String Key, Value; }
	static final class Vaccine { String id, name, usualPrice, memberPrice; }
	static final class DocFile { String name, desc; }

	static final class User {
		String userId, password, kind = "old", uid = "", groupRef = "", email = "";
		boolean mustChange;
		List<String> members = new ArrayList<>();
		boolean isNew() { return "new".equals(kind); }
	}

	static final class Dependent {
		String depId, number, name, relationship, ic, joined, resigned;
		boolean coPay, chronic, refLetter;
		int eCardType = 4;
		List<String> off = new ArrayList<>();
	}

	static final class Utilization { String depId = "", type, description, limit = ""; double used; }

	static final class Claim {
		String claimId, depId = "", type, typeDetail = "", provider = "", receipt = "", diagnosis = "", diagnosisCode = "",
				doctor = "", panelType = "1", referral = "0", remarks = "", filename = "", bankKey = "", bankAcc = "",
				mcStart, consulted, submitted, status = "Pending", completed, paid, rejectReason = "";
		double total, companyPay, employeePay;
		int mcDays;
		transient byte[] file;
		boolean isPending() { return "Pending".equalsIgnoreCase(status); }
	}

	static final class Gl { String ref, type, hospital, event, issued, diagnosis = "", doctor = "", remarks = "", issuedBy = "", cancelRemarks = "", depId = ""; }
	static final class Note { String date, message; }

	static final class GlRequest {
		String ref, depId, type, patientIc, hospital, doctor, diagnosis, phone, email, date, status = "Submitted", filename = "";
		transient byte[] file;
	}

	static final class Enquiry { String ref, depId, date, remarks, phone, email, status = "Received"; }

	static final class Booking {
		int id;
		String refNo, vaccine, usualPrice, memberPrice, bought, visit, original, clinicId, email, state = "PENDING", error = "";
		int quantity = 1;
		boolean changeable = true;
	}

	static final class Verification { String code, clinicId, depId, date; }

	/** One member record (an employee under one policy): everything the token's EmpId points at. */
	static final class Member {
		String empId, corpId, policyNo, planCode, employeeNumber, name, shortCode, ic, phone = "", email = "", joined, resigned,
				bankId = "", bankAcc = "", compInfo = "", modelData = "";
		boolean coPay, chronic, refLetter;
		int eCardType = 4, mobileModel;
		List<String> off = new ArrayList<>();
		List<Dependent> dependents = new ArrayList<>();
		List<Utilization> utilizations = new ArrayList<>();
		List<Claim> claims = new ArrayList<>();
		List<Gl> gls = new ArrayList<>();
		List<Note> notes = new ArrayList<>();
		List<Booking> bookings = new ArrayList<>();
		// filled at run time only
		List<GlRequest> glRequests = new ArrayList<>();
		List<Enquiry> enquiries = new ArrayList<>();
		List<Verification> verifications = new ArrayList<>();
		List<String> devices = new ArrayList<>();
		Map<String, Integer> braceletSteps = new HashMap<>(); // sportTime (yyyyMMddHHmm) -> steps
		Map<String, Integer> sleepMinutes = new HashMap<>();  // yyyyMMdd -> minutes
		String trackerToken, trackerUserId, photo;
		boolean trackerLinked;

		Dependent dependent(String depId) {
			for (Dependent d : dependents) if (d.depId.equalsIgnoreCase(depId)) return d;
			return null;
		}

		Claim claim(String claimId) {
			for (Claim c : claims) if (c.claimId.equalsIgnoreCase(claimId)) return c;
			return null;
		}

		Booking booking(int id) {
			for (Booking b : bookings) if (b.id == id) return b;
			return null;
		}
	}

	/** What a token stands for: the user and, once a policy is known, the member record. */
	static final class Session {
		final User user;
		final Member member; // null for a new member's login token until a policy is picked
		Session(User user, Member member) { this.user = user; this.member = member; }
	}

	// ---- the state ----

	List<Corporate> corporates = new ArrayList<>();
	List<StateRow> states = new ArrayList<>();
	List<Clinic> clinics = new ArrayList<>();
	List<Bank> banks = new ArrayList<>();
	List<KeyValue> diagnoses = new ArrayList<>();
	Map<String, String> dentalItems = new LinkedHashMap<>();
	Map<String, String> glTypes = new LinkedHashMap<>();
	List<Vaccine> vaccines = new ArrayList<>();
	List<DocFile> files = new ArrayList<>();
	List<User> users = new ArrayList<>();
	List<Member> members = new ArrayList<>();

	transient Map<String, Session> tokens = new HashMap<>();
	transient List<String> deviceTokensWithoutSession = new ArrayList<>();
	transient List<String> mails = new ArrayList<>();
	private transient final SecureRandom random = new SecureRandom();

	static Store load() {
		Store s;
		try (InputStream in = openSeed(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			s = new Gson().fromJson(r, Store.class);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the backend seed: " + e.getMessage(), e);
		}
		s.tokens = new HashMap<>();
		s.deviceTokensWithoutSession = new ArrayList<>();
		s.mails = new ArrayList<>();
		return s;
	}

	private static InputStream openSeed() throws IOException {
		InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
		if (in != null) return in;
		File f = new File("stubs/server/backend/seed.json");
		if (f.isFile()) return new FileInputStream(f);
		throw new IOException("/backend/seed.json is not on the class path and " + f.getAbsolutePath() + " is missing");
	}

	// ---- look-ups ----

	User user(String userId) {
		for (User u : users) if (u.userId.equalsIgnoreCase(userId.trim())) return u;
		return null;
	}

	User userByUid(String uid) {
		for (User u : users) if (u.uid.equalsIgnoreCase(uid.trim())) return u;
		return null;
	}

	Member member(String empId) {
		for (Member m : members) if (m.empId.equalsIgnoreCase(empId)) return m;
		return null;
	}

	Clinic clinic(String id) {
		for (Clinic c : clinics) if (c.id.equalsIgnoreCase(id.trim())) return c;
		return null;
	}

	Bank bank(String id) {
		for (Bank b : banks) if (b.id.equalsIgnoreCase(id)) return b;
		return null;
	}

	Corporate corporate(String id) {
		for (Corporate c : corporates) if (c.corpId.equalsIgnoreCase(id)) return c;
		return null;
	}

	String corpName(String id) {
		Corporate c = corporate(id);
		return c == null ? "" : c.corpName;
	}

	Session session(String token) {
		return token == null ? null : tokens.get(token.trim());
	}

	String issueToken(User u, Member m) {
		String token = "T" + randomHex(16);
		tokens.put(token, new Session(u, m));
		return token;
	}

	String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	String randomPassword() {
		String chars = "abcdefghjkmnpqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	/** Next free id like C00004: one more than the highest number used with that prefix. */
	static String nextId(String prefix, int digits, List<String> used) {
		int max = 0;
		for (String id : used) {
			if (id != null && id.startsWith(prefix)) {
				try { max = Math.max(max, Integer.parseInt(id.substring(prefix.length()))); } catch (NumberFormatException ignored) { }
			}
		}
		return prefix + String.format("%0" + digits + "d", max + 1);
	}

	List<String> allClaimIds() {
		List<String> ids = new ArrayList<>();
		for (Member m : members) for (Claim c : m.claims) ids.add(c.claimId);
		return ids;
	}

	// ---- dates: seed values are yyyy-MM-dd or a day offset from today ("-30", "+10") ----

	static long day(String value) {
		if (value == null || value.trim().isEmpty()) return -1;
		String v = value.trim();
		if (v.matches("[+-]?\\d{1,5}")) {
			Calendar c = today();
			c.add(Calendar.DATE, Integer.parseInt(v.startsWith("+") ? v.substring(1) : v));
			return c.getTimeInMillis();
		}
		Date d = parseLenient(v);
		return d == null ? -1 : d.getTime();
	}

	static Calendar today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	static String ymd(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(ms));
	}

	static String todayYmd() {
		return ymd(System.currentTimeMillis());
	}

	/** Tries the date forms the app and its helpers may send; null when none fits. */
	static Date parseLenient(String text) {
		if (text == null) return null;
		String t = text.trim();
		String[] patterns = {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy hh:mm:ss a",
				"yyyy-MM-dd", "yyyy/MM/dd", "dd-MMM-yyyy", "dd MMM yyyy", "d MMMM yyyy", "MM/dd/yyyy", "dd/MM/yyyy", "yyyyMMdd"};
		for (String p : patterns) {
			SimpleDateFormat f = new SimpleDateFormat(p, Locale.ENGLISH);
			f.setLenient(false);
			try {
				Date d = f.parse(t);
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				if (c.get(Calendar.YEAR) > 1900 && c.get(Calendar.YEAR) < 10000) return d;
			} catch (ParseException ignored) {
				// try the next form
			}
		}
		return null;
	}
}
