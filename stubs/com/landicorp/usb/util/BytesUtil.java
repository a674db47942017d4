package com.landicorp.usb.util;

/* Byte helpers of the reader USB code (the library's own class is not served). */
public final class BytesUtil {
    private BytesUtil() {
    }

    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
