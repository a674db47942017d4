/*
 * Groups the two Dagger modules tied to InventorySelectViewModel, both installed in the singleton
 * component: an empty binds module and a key module.
 */
package com.midavo.mobile.aprivapay.barcode;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@OriginatingElement(
    topLevelClass = InventorySelectViewModel.class
)
public final class InventorySelectViewModel_HiltModules {
  @dagger.Module
  @InstallIn(SingletonComponent.class)
  public abstract static class BindsModule {
  }

  @dagger.Module
  @InstallIn(SingletonComponent.class)
  public static final class KeyModule {
    /**
     * Returns true on every call; the KeyModule provide factory reaches it through
     * provideKeyValue.
     */
    public static boolean provideKey() {
      return true;
    }
  }
}
