package com.calretor.easycrop;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
