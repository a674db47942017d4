package com.pax.poslink.internal;

/* Field splitting for POSLink messages (the library's own class is not served). */
public final class SignalConfig {
    private SignalConfig() {
    }

    /**
     * The fields of a message split at the separator, from field index first on, count fields
     * joined back with the separator; "" when the message has fewer fields.
     */
    public static String splitField(String message, String separator, int first, int count) {
        if (message == null) {
            return "";
        }
        String[] fields = message.split(java.util.regex.Pattern.quote(separator), -1);
        if (first >= fields.length) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = first; i < Math.min(fields.length, first + count); i++) {
            if (i > first) {
                out.append(separator);
            }
            out.append(fields[i]);
        }
        return out.toString();
    }
}
