/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean. get() boxes the static provide(),
 * which delegates to DigitalInvoiceViewModel_HiltModules.KeyModule and so always yields true.
 */
package com.midavo.mobile.aprivapay.digitalinvoices;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DigitalInvoiceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static boolean provide() {
    return DigitalInvoiceViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: INSTANCE is created only when InstanceHolder is first accessed.
   */
  private static final class InstanceHolder {
    private static final DigitalInvoiceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DigitalInvoiceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
