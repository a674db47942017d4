package com.pax.poslink;

/* Framing helpers of the POSLink protocol (the library's own class is not served). */
public final class POSLinkCommon {
    private POSLinkCommon() {
    }

    /** The XOR of every character after the leading STX, the frame's check character. */
    public static char lrc(String message) {
        int lrc = 0;
        for (int i = 0; i < message.length(); i++) {
            char c = message.charAt(i);
            if (i == 0 && c == '\u0002') {
                continue;
            }
            lrc ^= c;
        }
        return (char) lrc;
    }
}
