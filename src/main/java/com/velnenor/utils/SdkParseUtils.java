/*
 * Turns the text of a flat JSON object into a HashMap of strings; a parse error is printed and
 * whatever was read by then is returned.
 */
package com.velnenor.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SdkParseUtils {

    /**
     * A JSON object's fields as text; empty for null, empty or unreadable input.
     */
    public static Map<String, String> str2Map(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString also returns numbers and booleans as text; if a value fails, the catch
                // ends the loop and only keys read before it remain.
                map.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
