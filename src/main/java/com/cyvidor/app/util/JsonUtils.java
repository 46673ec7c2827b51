package com.cyvidor.app.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks on JSON text received from the server.
 */
public class JsonUtils {

	/**
	 * True if the text is a JSON object or a JSON array.
	 */
	public static boolean CheckedJsonFormat(String text) {
		if (text == null) {
			return false;
		}
		String t = text.trim();
		try {
			// Only the first character picks the parser. Text starting with anything else returns
			// false.
			if (t.startsWith("{")) {
				new JSONObject(t);
				return true;
			}
			if (t.startsWith("[")) {
				new JSONArray(t);
				return true;
			}
		} catch (JSONException e) {
			return false;
		}
		// Reached for empty or whitespace text, and for text that is neither an object nor an
		// array.
		return false;
	}
}
