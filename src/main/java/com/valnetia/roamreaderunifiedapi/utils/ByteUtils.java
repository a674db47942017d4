/*
 * Static helpers that convert between byte arrays and text: hex encoding and decoding, decoding
 * bytes to strings, and stripping zero bytes from both ends of an array. Hex parsing relies on
 * hexDigitValue returning -1, so one bad character rejects the whole string.
 */
package com.valnetia.roamreaderunifiedapi.utils;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class ByteUtils {

    /**
     * Returns the 0-15 value of one hex digit in either case, or -1 for any other character; 'b'
     * gives 11 and 'g' gives -1.
     */
    private static byte hexDigitValue(char hex) {
        byte retVal = -1;
        if (hex >= '0' && hex <= '9') retVal = (byte) (hex - '0');
        else if (hex >= 'a' && hex <= 'f') retVal = (byte) (hex - 'a' + 10);
        else if (hex >= 'A' && hex <= 'F') retVal = (byte) (hex - 'A' + 10);
        return retVal;
    }

    public static String byteArray2ASCIIString(byte[] data) {
        String result = null;
        if (data != null && data.length > 0) {
            result = new String(data, 0, data.length);
        }
        return result;
    }

    public static String byteArray2HexString(byte[] data) {
        StringBuilder builder = new StringBuilder();
        try {
            for (byte b : data) {
                // Masking with 0xff turns a signed byte such as -1 into 255, giving "ff" instead
                // of "ffffffff"; a single digit is zero-padded, so 10 becomes "0a".
                String s = Integer.toHexString(0xff & b);
                if (s.length() < 2) {
                    s = "0" + s;
                }
                builder.append(s);
            }
        } catch (Exception e) {
            LogUtils.write("ByteUtil", e);
            return "";
        }
        return builder.toString().toUpperCase();
    }

    public static String byteArray2StringFromIndexWithLength(byte[] data, int startPosition, int size) throws UnsupportedEncodingException {
        byte[] byteArray = new byte[size];
        System.arraycopy(data, startPosition, byteArray, 0, size);
        return new String(byteArray, "UTF-8");
    }

    @Nullable
    public static List<Byte> hexString2ByteArrayList(String hex) {
        if (hex == null) {
            return null;
        }
        // An odd length such as "ABC" cannot form whole bytes, so null is returned, as it is for
        // any non-hex character.
        if (hex.length() % 2 != 0) {
            return null;
        }

        List<Byte> byteList = new ArrayList<>();

        for (int i = 0; i < (hex.length() / 2); i++) {
            char c1 = hex.charAt(i * 2);
            char c2 = hex.charAt(i * 2 + 1);
            byte b1 = hexDigitValue(c1);
            byte b2 = hexDigitValue(c2);

            if (b1 < 0 || b2 < 0) {
                return null;
            }
            // The high nibble is shifted and the low one added: "7F" gives (7<<4)+15 = 127, and
            // "FF" gives 255, which the byte cast stores as -1.
            byteList.add((byte) ((b1 << 4) + b2));
        }
        return byteList;
    }

    public static byte[] trim(byte[] bytes) {

        byte[] trimmed = null;

        if (bytes != null && bytes.length > 0) {
            // i moves back past trailing zeros and j moves forward past leading zeros. For
            // {0,5,0,7,0} this leaves j=1 and i=3, so {5,0,7} is copied and the inner zero is
            // kept.
            int i = bytes.length - 1;
            int j = 0;

            while (i >= 0 && bytes[i] == 0) --i;

            while (j <= i && bytes[j] == 0) ++j;
            // An all-zero array drives i to -1, so null is returned, as it is for null or empty
            // input.
            if (i >= 0 && j <= i) {
                trimmed = new byte[i - j + 1];
                System.arraycopy(bytes, j, trimmed, 0, i - j + 1);
            }
        }

        return trimmed;
    }

}
