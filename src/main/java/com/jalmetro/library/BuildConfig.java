package com.jalmetro.library;

public final class BuildConfig {
  public static final String VERSION_NAME = "1.1.7";
}
