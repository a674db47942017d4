/*
 * Three PIN style names whose values equal their constant names; the class cannot be instantiated.
 */
package com.pax.customui.constant.entry.enumeration;

public final class PinStyles {

    public static final String NORMAL = "NORMAL";
    public static final String RETRY = "RETRY";
    public static final String LAST = "LAST";

    private PinStyles() {

    }
}
