package com.cyvidor.app.util;

import com.google.gson.Gson;

/**
 * Shared Gson instance for the server's JSON.
 */
public class Util {

	/**
	 * One instance serves every caller. Gson objects keep no per-call state and may be shared
	 * across threads.
	 */
	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
