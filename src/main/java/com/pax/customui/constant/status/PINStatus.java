/*
 * The PIN status category and three event strings; PIN_ENTER_CLEARED's value ends in PIN_CLEARED,
 * so matching must use the value, not the constant name.
 */
package com.pax.customui.constant.status;

public final class PINStatus {

    public static final String CATEGORY = "com.pax.us.pay.status.category.PIN";
    public static final String PIN_ENTERING = "com.pax.us.pay.PIN_ENTERING";
    public static final String PIN_ENTER_CLEARED = "com.pax.us.pay.PIN_CLEARED";
    public static final String PIN_RNIB_TOUCH = "com.pax.us.pay.PIN_RNIB_TOUCH";

    private PINStatus() {

    }
}
