/*
 * Exposes HistoryViewModel's KeyModule constant as a Dagger Factory of Boolean, where get() boxes
 * whatever the static provide() delegates to.
 */
package com.midavo.mobile.aprivapay.history;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class HistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive result to Boolean.
    return provide();
  }

  public static boolean provide() {
    return HistoryViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the language's class-initialisation rules build INSTANCE once and thread-safely,
   * on first access to this nested class.
   */
  private static final class InstanceHolder {
    private static final HistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
