/*
 * Reads typed values from an org.json JSONObject without letting failures escape. Each getter
 * returns the caller's default when the object is null, the key is null or empty, or the
 * JSONObject accessor throws JSONException because the key is absent or its value can't be
 * converted. The two-argument forms default to false, 0, 0.0 or the empty string, and only forward
 * to the three-argument forms, so any change to the checks belongs in the latter.
 */
package com.pax.customui.utils;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectUtils {
    /**
     * Private so the class is never instantiated; it holds only static helpers.
     */
    private JsonObjectUtils() {
    }

    public static boolean getBooleanFromJson(@Nullable JSONObject obj, @Nullable String key) {
        return getBooleanFromJson(obj, key, false);
    }

    public static double getDoubleFromJson(@Nullable JSONObject obj, @Nullable String key) {
        return getDoubleFromJson(obj, key, 0.0);
    }

    public static boolean getBooleanFromJson(@Nullable JSONObject obj, @Nullable String key, boolean defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        if (key == null || key.length() == 0) {
            return defaultValue;
        }
        try {
            // getBoolean accepts a JSON boolean or the strings "true"/"false" in any case; any
            // other value throws and yields the default.
            return obj.getBoolean(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static double getDoubleFromJson(@Nullable JSONObject obj, @Nullable String key, double defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        if (key == null || key.length() == 0) {
            return defaultValue;
        }

        try {
            return obj.getDouble(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static int getIntFromJson(@Nullable JSONObject obj, @Nullable String key) {
        return getIntFromJson(obj, key, 0);
    }

    public static int getIntFromJson(@Nullable JSONObject obj, @Nullable String key, int defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        if (key == null || key.length() == 0) {
            return defaultValue;
        }
        try {
            // getInt also coerces other numeric values and numeric strings; a value that can't be
            // coerced throws and yields the default.
            return obj.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static String getStringFromJson(@Nullable JSONObject obj, @Nullable String key) {
        return getStringFromJson(obj, key, "");
    }

    public static String getStringFromJson(@Nullable JSONObject obj, @Nullable String key, String defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        if (key == null || key.length() == 0) {
            return defaultValue;
        }

        try {
            // A missing key yields the default, but a stored empty string is returned as is, so
            // callers of the two-argument form can't tell the two apart.
            return obj.getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
