package com.bbpos.bbdevice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// BBDevice SDK helper the SDK files here rest on: hex dumps and time stamps; plain logic written from its users.
final class Utils {

    private Utils() {
    }

    static String toHexString(byte[] data) {
        return HexUtils.toHex(data);
    }

    static String toHexString(byte b) {
        return String.format("%02X", b & 0xFF);
    }

    static byte[] stringToBytes(String hex) {
        return HexUtils.hexToByteArray(hex);
    }

    static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
