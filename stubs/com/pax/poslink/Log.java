package com.pax.poslink;

/* Stand-in for the POSLink library's log (the library is not served): writes to logcat under "POSLink". */
public final class Log {
    private static final String TAG = "POSLink";
    private Log() {
    }

    public static void v(String message) {
        android.util.Log.v(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        android.util.Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        android.util.Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        android.util.Log.e(TAG, String.valueOf(message));
    }

    /** The message with control characters shown as [XX] hex, as the log prints frames. */
    public static String convert2Hex(String message, int direction) {
        if (message == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(direction == 0 ? "SEND: " : "RECV: ");
        for (char c : message.toCharArray()) {
            if (c < 0x20 || c > 0x7E) {
                out.append(String.format("[%02X]", (int) c & 0xFF));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static void exceptionLog(Throwable throwable) {
        android.util.Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
