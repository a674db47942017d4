/*
 * Exposes the key module's isEnabled result as an injectable Boolean. get boxes what
 * provideEnabled returns, and with the module shown here that value is always true.
 */
package com.midavo.mobile.aprivapay.users;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * A {@link Factory} that provides the enabled flag of the key module of {@link UserListViewModel}.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxing happens on each call; no value is stored in the factory.
    return provideEnabled();
  }

  public static boolean provideEnabled() {
    return UserListViewModel_HiltModules.KeyModule.isEnabled();
  }

  private static final class InstanceHolder {
    /**
     * A single shared instance, created the first time InstanceHolder is loaded.
     */
    private static final UserListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UserListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
