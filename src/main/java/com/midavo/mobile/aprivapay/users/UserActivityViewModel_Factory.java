/*
 * Creates UserActivityViewModel objects, which take no dependencies: get() delegates to
 * newInstance, which calls the no-argument constructor.
 */
package com.midavo.mobile.aprivapay.users;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class UserActivityViewModel_Factory implements Factory<UserActivityViewModel> {
  @Override
  public UserActivityViewModel get() {
    // No provider is involved, so each call simply returns a fresh view model.
    return newInstance();
  }

  public static UserActivityViewModel newInstance() {
    return new UserActivityViewModel();
  }

  private static final class InstanceHolder {
    private static final UserActivityViewModel_Factory INSTANCE = new UserActivityViewModel_Factory();
  }
}
