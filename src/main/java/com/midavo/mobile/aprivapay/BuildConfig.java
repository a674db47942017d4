package com.midavo.mobile.aprivapay;

public final class BuildConfig {
}
