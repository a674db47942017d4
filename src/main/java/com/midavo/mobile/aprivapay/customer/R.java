package com.midavo.mobile.aprivapay.customer;

public final class R {
}
