/*
 * Dagger factory for UserValidators. get() calls newInstance(), which builds a new UserValidators
 * with its no-argument constructor each time, so this factory caches nothing and needs no injected
 * dependencies.
 */
package com.midavo.mobile.aprivapay.users.domain;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class UserValidators_Factory implements Factory<UserValidators> {
  @Override
  public UserValidators get() {
    return newInstance();
  }

  public static UserValidators newInstance() {
    return new UserValidators();
  }

  private static final class InstanceHolder {
    private static final UserValidators_Factory INSTANCE = new UserValidators_Factory();
  }
}
