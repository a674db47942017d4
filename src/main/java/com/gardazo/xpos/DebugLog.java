package com.gardazo.xpos;

import android.util.Log;

/**
 * Gardazo SDK helper the SDK files here rest on: the SDK's log, off unless enabled.
 * Plain logic, written from its users.
 */
public class DebugLog {
    private static final String TAG = "POS_SDK";
    public static boolean enabled = false;

    public static void d(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void trace(String msg) {
        if (enabled) Log.v(TAG, msg);
    }

    public static void info(String msg) {
        if (enabled) Log.i(TAG, msg);
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void e(String msg) {
        if (enabled) Log.e(TAG, msg);
    }

    public static void error(String msg) {
        e(msg);
    }
}
