/*
 * Supplies the Boolean from TaxDetailViewModel_HiltModules.KeyModule: get() calls the static
 * provide(), which delegates to KeyModule.provide(), and boxes the result.
 */
package com.midavo.mobile.aprivapay.settings.tax;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class TaxDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The delegate returns true with no condition, so every call yields Boolean.TRUE.
    return provide();
  }

  public static boolean provide() {
    return TaxDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final TaxDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TaxDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
