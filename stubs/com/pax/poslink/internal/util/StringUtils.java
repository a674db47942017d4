package com.pax.poslink.internal.util;

/* String helpers of the POSLink library (the library's own class is not served). */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** The decimal value of the text, or 0 when it is not a number. */
    public static int parseInt(String text) {
        return toInt(text);
    }

    public static int toInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
