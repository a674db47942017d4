package com.midavo.mobile.aprivapay.users;

public final class BuildConfig {
}
