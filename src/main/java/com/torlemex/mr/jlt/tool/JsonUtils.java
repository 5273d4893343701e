package com.torlemex.mr.jlt.tool;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class JsonUtils {

    private JsonUtils() {
    }

    // bad: empty, not JSON, or not a JSON object (what the callers parse the body into)
    public static boolean isBadJson(String json) {
        if (json == null || json.trim().isEmpty()) {
            return true;
        }
        try {
            // Surrounding whitespace is allowed, but a top-level array or plain value, such as
            // "[]" or "1", counts as bad.
            return !JsonParser.parseString(json).isJsonObject();
        } catch (JsonParseException e) {
            return true;
        }
    }
}
