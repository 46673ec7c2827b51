package com.cyvidor.app.util;

import android.app.DatePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date converters between the server's JSON dates ("/Date(ms)/"), timestamps in milliseconds
 * and the texts the screens show. Every converter takes null or malformed input and gives ""
 * (or null for the Date ones) instead of throwing.
 */
public class Time {

	/** The date the screens show and parse back. */
	private static final String DISPLAY = "dd-MMM-yyyy";
	/** The date the server takes. */
	private static final String SERVER = "yyyy-MM-dd";

	/**
	 * Takes the digits after the first "(", so "/Date(1500+0800)/" gives "1500"; the offset is
	 * dropped.
	 */
	private static final Pattern JSON_DATE = Pattern.compile("\\((-?\\d+)");

	private static String format(String pattern, Date date) {
		// A new formatter is made on each call, since SimpleDateFormat is not thread-safe. Month
		// names are always English.
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
	}

	private static Date fromTimestamp(String ms) {
		if (ms == null) {
			return null;
		}
		try {
			return new Date(Long.parseLong(ms.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * "/Date(ms)/" to "ms". Plain digits are kept, and a shown date ("dd-MMM-yyyy") is read
	 * back, so a value already converted by JsonConverterToDate gives its timestamp too.
	 */
	public static String JsonConverterToTimestamp(String json) {
		if (json == null) {
			return "";
		}
		String t = json.trim();
		Matcher m = JSON_DATE.matcher(t);
		if (m.find()) {
			return m.group(1);
		}
		// Plain digits pass through unchanged, including negative ones.
		if (t.matches("-?\\d+")) {
			return t;
		}
		try {
			// A shown date is read as midnight in the phone's time zone.
			return String.valueOf(new SimpleDateFormat(DISPLAY, Locale.ENGLISH).parse(t).getTime());
		} catch (ParseException e) {
			return "";
		}
	}

	public static Date getJsonDate(String json) {
		return fromTimestamp(JsonConverterToTimestamp(json));
	}

	public static String JsonConverterToDate(String json) {
		return TimestampConverterToDate(JsonConverterToTimestamp(json));
	}

	public static String TimestampConverterToDate(String ms) {
		Date date = fromTimestamp(ms);
		// Formats in the phone's default time zone.
		return date == null ? "" : format(DISPLAY, date);
	}

	/**
	 * The Datetime variants give only the date, the same as TimestampConverterToDate.
	 */
	public static String TimestampConverterToDatetime(String ms) {
		return TimestampConverterToDate(ms);
	}

	public static String TimestampConverterToDatetime(Date date) {
		return date == null ? "" : format(DISPLAY, date);
	}

	public static String TimestampConverterToDatetime2(String ms) {
		return TimestampConverterToDate(ms);
	}

	public static String CalendarConverterToDate(Calendar calendar) {
		return calendar == null ? "" : format(DISPLAY, calendar.getTime());
	}

	public static String CalendarConverterToDate(String date, String pattern) throws ParseException {
		return CalendarConverterToDate(DateConverterToCalendar(date, pattern));
	}

	public static String CalendarConverterToDate2(Calendar calendar) {
		return calendar == null ? "" : format(SERVER, calendar.getTime());
	}

	public static String CalendarConverterToDate2(String date, String pattern) throws ParseException {
		return CalendarConverterToDate2(DateConverterToCalendar(date, pattern));
	}

	public static Calendar DateConverterToCalendar(String date, String pattern) throws ParseException {
		if (date == null) {
			// Unlike the other converters, this one throws on null.
			throw new ParseException("no date", 0);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date));
		return calendar;
	}

	public static void showDateDialog(Context context, Calendar calendar, DatePickerDialog.OnDateSetListener listener) {
		// Calendar.MONTH is zero-based, as DatePickerDialog also expects.
		new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
