package com.albenex.pss.manager.util;

import com.google.gson.Gson;

/**
 * Converts API objects to and from JSON text.
 */
public class JsonSerializer {
    private final Gson gson = new Gson();

    public String serialize(Object value) {
        return gson.toJson(value);
    }

    /**
     * Null or empty text gives null.
     */
    public <T> T deserialize(String json, Class<T> type) {
        return json == null || json.isEmpty() ? null : gson.fromJson(json, type);
    }
}
