/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean. get() boxes the result of the static
 * provide(), which delegates to DigitalInvoiceListViewModel_HiltModules.KeyModule and so always
 * yields true.
 */
package com.midavo.mobile.aprivapay.digitalinvoices;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DigitalInvoiceListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static boolean provide() {
    return DigitalInvoiceListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the JVM creates INSTANCE only when InstanceHolder is first accessed.
   */
  private static final class InstanceHolder {
    private static final DigitalInvoiceListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DigitalInvoiceListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
