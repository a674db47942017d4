/*
 * Exposes KeyModule's constant as a Dagger Factory of Boolean. get() boxes the result of the
 * static provide(), which delegates to GiftAmountViewModel_HiltModules.KeyModule.provide() and so
 * yields true. InstanceHolder holds a single shared instance of this factory, created when the
 * holder class is first loaded.
 */
package com.midavo.mobile.aprivapay.gift;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GiftAmountViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static boolean provide() {
    return GiftAmountViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final GiftAmountViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GiftAmountViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
