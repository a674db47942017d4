package com.valnetia.roamreaderunifiedapi.utils;

/* Stand-in for the reader SDK's string helpers (the SDK is not served). */
public final class StringUtils {
    private StringUtils() {
    }

    /** Drops every character outside printable ASCII (NUL padding included). */
    public static String replaceNonASCIICharacters(String text) {
        return text == null ? null : text.replaceAll("[^\\x20-\\x7E]", "");
    }

    /** Keeps the first six and last four digits of a track's PAN and masks the rest with '*'. */
    public static String maskTrack(String track) {
        if (track == null) {
            return null;
        }
        StringBuilder masked = new StringBuilder(track);
        int start = 0;
        while (start < masked.length() && !Character.isDigit(masked.charAt(start))) {
            start++;
        }
        int end = start;
        while (end < masked.length() && Character.isDigit(masked.charAt(end))) {
            end++;
        }
        for (int i = start + 6; i < end - 4; i++) {
            masked.setCharAt(i, '*');
        }
        return masked.toString();
    }
}
