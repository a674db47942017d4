package com.midavo.mobile.aprivapay.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

}
