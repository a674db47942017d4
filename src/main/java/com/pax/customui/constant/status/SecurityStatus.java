/*
 * Five security entry event strings covering entering, deletion, a format error and the two Luhn
 * check outcomes; unlike the other status classes it has no CATEGORY constant, and its private
 * constructor blocks instantiation.
 */
package com.pax.customui.constant.status;

public class SecurityStatus {

    public static final String SECURITY_ENTERING = "com.pax.us.pay.SECURITY_ENTERING";
    public static final String SECURITY_FORMAT_ERROR = "com.pax.us.pay.SECURITY_FORMAT_ERROR";
    public static final String SECURITY_DELETE = "com.pax.us.pay.SECURITY_DELETE";
    public static final String SECURITY_LUHN_CHECK_ERROR = "com.pax.us.pay.SECURITY_LUHN_CHECK_ERROR";
    public static final String SECURITY_LUHN_CHECK_OK = "com.pax.us.pay.SECURITY_LUHN_CHECK_OK";

    private SecurityStatus() {

    }
}
