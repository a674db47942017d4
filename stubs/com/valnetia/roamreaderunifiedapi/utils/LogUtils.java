package com.valnetia.roamreaderunifiedapi.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * Stand-in for the reader SDK's log helper (the SDK is not served): writes to logcat and, when
 * enabled, appends the same lines to a file in the chosen folder.
 */
public final class LogUtils {
    private static boolean enabled = true;
    private static boolean productionMode = true;
    private static boolean writeToFile;
    private static String loggingFilePath;

    private LogUtils() {
    }

    public static void setProductionMode(boolean production) {
        productionMode = production;
    }

    public static void enableLogging(boolean enable) {
        enabled = enable;
    }

    public static void enableWritingLogsToFile(boolean enable) {
        writeToFile = enable;
    }

    public static void setLoggingFilePath(String path) {
        loggingFilePath = path;
    }

    public static void write(String tag, String message) {
        if (enabled && !productionMode) {
            Log.d(tag, String.valueOf(message));
        }
        toFile("D", tag, message);
    }

    public static void write(String tag, Throwable throwable) {
        if (enabled) {
            Log.e(tag, String.valueOf(throwable), throwable);
        }
        toFile("E", tag, String.valueOf(throwable));
    }

    public static void writeInfo(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
        toFile("I", tag, message);
    }

    public static void writeError(String tag, String message) {
        if (enabled) {
            Log.e(tag, String.valueOf(message));
        }
        toFile("E", tag, message);
    }

    private static synchronized void toFile(String level, String tag, String message) {
        if (!enabled || !writeToFile || loggingFilePath == null) {
            return;
        }
        File file = new File(loggingFilePath, "roamreader.log");
        try (FileWriter writer = new FileWriter(file, true)) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + level + "/" + tag + ": " + message + "\n");
        } catch (IOException ignored) {
            // a log line that cannot be written is dropped
        }
    }
}
