/*
 * Holds two Hilt modules for GiftAmountViewModel. BindsModule is empty and is installed in the
 * view-model component. KeyModule is installed in the activity-retained component, and its
 * provide() always returns true.
 */
package com.midavo.mobile.aprivapay.gift;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = GiftAmountViewModel.class
)
public final class GiftAmountViewModel_HiltModules {
  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    public static boolean provide() {
      return true;
    }
  }
}
