/*
 * Holds the Hilt modules tied to EditQuantityViewModel. One is an empty binds module in the
 * view-model component; the other is a key module in the activity-retained component.
 */
package com.midavo.mobile.aprivapay.inventory.quantity;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = EditQuantityViewModel.class
)
public final class EditQuantityViewModel_HiltModules {

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    /**
     * Always returns true. The matching ProvideFactory delegates to this method.
     */
    public static boolean provide() {
      return true;
    }
  }
}
