package com.valnetia.roamreaderunifiedapi.utils;

import java.nio.charset.StandardCharsets;

/* Stand-in for the reader SDK's hex helpers (the SDK is not served). */
public final class HexUtils {
    private HexUtils() {
    }

    /** "AB" gives "4142". */
    public static String convertASCII2HexaDecimal(String ascii) {
        if (ascii == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : ascii.getBytes(StandardCharsets.ISO_8859_1)) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }

    /** Big-endian value of up to four bytes. */
    public static int byteArrayToInt(byte[] bytes) {
        int value = 0;
        if (bytes != null) {
            for (byte b : bytes) {
                value = (value << 8) | (b & 0xFF);
            }
        }
        return value;
    }

    /** XOR of every byte of a hex string, as two hex digits. */
    public static String calculateLrc(String hex) {
        int lrc = 0;
        String clean = hex == null ? "" : hex.replace(" ", "");
        for (int i = 0; i + 1 < clean.length(); i += 2) {
            lrc ^= Integer.parseInt(clean.substring(i, i + 2), 16);
        }
        return String.format("%02X", lrc);
    }
}
