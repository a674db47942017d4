package com.bbpos.bbdevice;

/**
 * BBDevice SDK helper the SDK files here rest on: conversions and checks on card data.
 * Plain logic, written from its users.
 */
final class CardDataUtils {

    private CardDataUtils() {
    }

    static byte[] hexToByteArray(String hex) {
        return HexUtils.hexToByteArray(hex);
    }

    static byte[] hexToBytes(String hex) {
        return HexUtils.hexToByteArray(hex);
    }

    static byte[] toBytes(String hex) {
        return HexUtils.hexToByteArray(hex);
    }

    static String bytesToHex(byte[] data) {
        return HexUtils.toHex(data);
    }

    static String bytesToString(byte[] data) {
        return HexUtils.toHex(data);
    }

    static byte[] stringToBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    static String encodeLength(int length) {
        return HexUtils.lengthHex(length);
    }

    /** The value of a tag as text for the result table: "" when absent. */
    static String hexToText(String hex) {
        return hex == null ? "" : hex;
    }

    static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    static boolean isHexData(String s) {
        return HexUtils.isHex(s) && s.length() >= 2;
    }

    /** A key asked for by its raw tag, e.g. "DF8730". */
    static boolean isValidKey(String key) {
        return isHexData(key) && !HexUtils.isTagName(key);
    }

    static int toInt(String hex) {
        return hex == null || hex.isEmpty() ? 0 : Integer.parseInt(hex, 16);
    }

    /** The masked PAN the reader sends in hex-coded ASCII, with any padding dropped. */
    static String maskPan(String hex) {
        return HexUtils.hexToAscii(hex).replace("\u0000", "").trim();
    }
}
