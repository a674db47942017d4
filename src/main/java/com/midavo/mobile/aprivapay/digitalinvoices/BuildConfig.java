package com.midavo.mobile.aprivapay.digitalinvoices;

public final class BuildConfig {
}
