package com.midavo.mobile.aprivapay.gift;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement
public final class GiftAmountViewModel_HiltModules {
  @dagger.Module
  @InstallIn
  public abstract static class BindsModule {
  }

  @dagger.Module
  @InstallIn
  public static final class KeyModule {
    /**
     * Always returns true, and this same value is what the provide factory passes on.
     */
    public static boolean provide() {
      return true;
    }
  }
}
