package com.brivetor.device;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Small helpers shared by the device detection code.
 */
public class MiscUtils {

    /**
     * Reads an Android system property through the platform's hidden SystemProperties class.
     *
     * @return the property's value, or an empty string when it is unset or cannot be read.
     */
    public static String getSystemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            Log.e("MiscUtils", "Unable to read system property " + key + ": " + e);
            return "";
        }
    }
}
