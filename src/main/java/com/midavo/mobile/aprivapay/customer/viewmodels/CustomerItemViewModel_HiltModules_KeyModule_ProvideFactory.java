/*
 * Wraps the item view model's key flag in a Factory of Boolean. get boxes the result of provide,
 * which defers to KeyModule.provide and therefore always yields true.
 */
package com.midavo.mobile.aprivapay.customer.viewmodels;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CustomerItemViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static boolean provide() {
    return CustomerItemViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Keeps a single factory instance, which is enough because the factory has no fields. The JVM
   * creates it when the holder class is first accessed.
   */
  private static final class InstanceHolder {
    private static final CustomerItemViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CustomerItemViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
