package com.melnono.appjlr.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Checks on Gson JSON objects.
 */
public class JsonObjectUtil {

    /**
     * @return true when the object is null, lacks the key, or holds JSON null under it
     */
    public static boolean isJsonNull(JsonObject jsonObject, String key) {
        if (jsonObject == null || !jsonObject.has(key)) {
            return true;
        }
        JsonElement element = jsonObject.get(key);
        return element == null || element.isJsonNull();
    }
}
