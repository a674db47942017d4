package com.midavo.mobile.aprivapay.settings.savewithcash;

public final class BuildConfig {
}
