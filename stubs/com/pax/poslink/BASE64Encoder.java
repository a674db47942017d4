package com.pax.poslink;

import android.util.Base64;

/* Base64 of part of a buffer (the POSLink library's own class is not served). */
public final class BASE64Encoder {
    private BASE64Encoder() {
    }

    public static String encode(byte[] data, int offset, int length) {
        if (data == null || length <= 0) {
            return "";
        }
        return Base64.encodeToString(data, offset, length, Base64.NO_WRAP);
    }
}
