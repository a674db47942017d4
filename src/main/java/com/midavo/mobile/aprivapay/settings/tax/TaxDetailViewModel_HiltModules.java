/*
 * Holds the two modules tied to TaxDetailViewModel, each placed in a component by its InstallIn
 * annotation; only KeyModule contributes a value.
 */
package com.midavo.mobile.aprivapay.settings.tax;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = TaxDetailViewModel.class
)
public final class TaxDetailViewModel_HiltModules {
  /**
   * View-model-scoped module with no bindings declared.
   */
  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
  }

  /**
   * Activity-retained module carrying the key flag.
   */
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    /**
     * Unconditionally true; TaxDetailViewModel_HiltModules_KeyModule_ProvideFactory returns this
     * value boxed from its get().
     */
    public static boolean provide() {
      return true;
    }
  }
}
