/*
 * Supplies a Boolean flag for dependency injection by forwarding to the static provide method of
 * the key module nested in UserDetailViewModel_HiltModules.
 */
package com.midavo.mobile.aprivapay.users;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * A {@link Factory} that provides the enabled flag of the key module of {@code UserDetailViewModel}.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive from provideEnabled. Nothing is cached, so each call reads the
    // module's value again.
    return provideEnabled();
  }

  public static boolean provideEnabled() {
    return UserDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The shared factory instance is created when InstanceHolder is first loaded, which the JVM
     * does lazily and only once.
     */
    private static final UserDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UserDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
