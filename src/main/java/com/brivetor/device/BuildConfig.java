package com.brivetor.device;

public final class BuildConfig {
}
