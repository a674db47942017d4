/*
 * Groups the Hilt modules tied to UserListViewModel: an empty abstract bindings module installed
 * in the ViewModel component, and a key module installed in the activity-retained component.
 */
package com.midavo.mobile.aprivapay.users;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = UserListViewModel.class
)
public final class UserListViewModel_HiltModules {
  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    /**
     * Always returns true; the matching provide factory exposes this value.
     */
    public static boolean isEnabled() {
      return true;
    }
  }
}
