/*
 * Pairs a module with no bindings and a module returning a constant, both installed in the
 * activity-retained component and tied to CategoriesActivityViewModel through OriginatingElement.
 */
package com.midavo.mobile.aprivapay.categories;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = CategoriesActivityViewModel.class
)
public final class CategoriesActivityViewModel_HiltModules {
  /**
   * Contains no bindings.
   */
  @InstallIn(ActivityRetainedComponent.class)
  @dagger.Module
  public abstract static class BindsModule {
  }

  @InstallIn(ActivityRetainedComponent.class)
  @dagger.Module
  public static final class KeyModule {
    /**
     * Always returns true.
     */
    public static boolean provideEnabled() {
      return true;
    }
  }
}
