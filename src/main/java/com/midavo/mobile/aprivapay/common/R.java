package com.midavo.mobile.aprivapay.common;

public final class R {

    public static final class string {
    }
}
