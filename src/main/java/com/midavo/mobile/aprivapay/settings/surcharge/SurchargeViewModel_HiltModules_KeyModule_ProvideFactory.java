/*
 * Supplies the Boolean from SurchargeViewModel_HiltModules.KeyModule: get() calls the static
 * provide(), which delegates to KeyModule.provide(), and boxes the result.
 */
package com.midavo.mobile.aprivapay.settings.surcharge;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SurchargeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // KeyModule.provide() returns true unconditionally, so every get() yields Boolean.TRUE.
    return provide();
  }

  public static boolean provide() {
    return SurchargeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final SurchargeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SurchargeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
