/*
 * Supplies KeyModule's Boolean as a Factory. get boxes the result of provideEnabled, which
 * delegates straight to KeyModule.provideKeyEnabled, so every call yields true.
 */
package com.midavo.mobile.aprivapay.sale.manualcard.scanner;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings(
    value = {
      "unchecked",
      "rawtypes",
      "KotlinInternal",
      "KotlinInternalInJava",
      "cast",
      "deprecation",
      "nullness:initialization.field.uninitialized"
    }
)
public final class CardScannerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideEnabled();
  }

  public static boolean provideEnabled() {
    return CardScannerViewModel_HiltModules.KeyModule.provideKeyEnabled();
  }

  // Holder idiom: by JVM class-initialization rules, INSTANCE is built only when this nested class
  // is first touched.
  private static final class InstanceHolder {
    private static final CardScannerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CardScannerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
