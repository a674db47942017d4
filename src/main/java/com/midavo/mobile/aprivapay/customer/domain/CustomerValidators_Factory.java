/*
 * Creates CustomerValidators, which takes no dependencies, so get just delegates to newInstance
 * and returns a new validator object on every call.
 */
package com.midavo.mobile.aprivapay.customer.domain;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CustomerValidators_Factory implements Factory<CustomerValidators> {
  @Override
  public CustomerValidators get() {
    return newInstance();
  }

  public static CustomerValidators newInstance() {
    return new CustomerValidators();
  }

  /**
   * Keeps one shared factory instance, since the factory holds no state. The JVM creates it the
   * first time the holder class is accessed.
   */
  private static final class InstanceHolder {
    private static final CustomerValidators_Factory INSTANCE = new CustomerValidators_Factory();
  }
}
