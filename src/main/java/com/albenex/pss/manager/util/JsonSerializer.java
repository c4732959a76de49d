/*
 * Wraps one Gson instance that turns JSON text into objects of a given class.
 */
package com.albenex.pss.manager.util;

import com.google.gson.Gson;

public class JsonSerializer {
	private final Gson gson = new Gson();

	/** Null or empty text gives null. */
	public <T> T deserialize(String json, Class<T> type) {
		return json == null || json.isEmpty() ? null : gson.fromJson(json, type);
	}
}
