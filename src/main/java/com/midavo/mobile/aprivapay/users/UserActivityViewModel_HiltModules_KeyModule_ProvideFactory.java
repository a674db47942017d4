/*
 * Supplies the Boolean from UserActivityViewModel_HiltModules.KeyModule: get() calls the static
 * provide(), which delegates to KeyModule.provide(), and boxes the result.
 */
package com.midavo.mobile.aprivapay.users;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UserActivityViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The delegate returns true unconditionally, so every call yields Boolean.TRUE.
    return provide();
  }

  public static boolean provide() {
    return UserActivityViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final UserActivityViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UserActivityViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
