/*
 * Groups the two modules installed in the activity-retained component for InventoryItemViewModel:
 * an empty binds module and a key module whose provider yields a constant.
 */
package com.midavo.mobile.aprivapay.inventory;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = InventoryItemViewModel.class
)
public final class InventoryItemViewModel_HiltModules {
  @InstallIn(ActivityRetainedComponent.class)
  @dagger.Module
  public abstract static class BindsModule {
  }

  @InstallIn(ActivityRetainedComponent.class)
  @dagger.Module
  public static final class KeyModule {
    /**
     * Returns true unconditionally, and KeyModule_ProvideFactory forwards the same value.
     */
    public static boolean provide() {
      return true;
    }
  }
}
