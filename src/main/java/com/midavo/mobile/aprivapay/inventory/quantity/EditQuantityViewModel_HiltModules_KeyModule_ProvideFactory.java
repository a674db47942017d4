/*
 * Serves the boolean from KeyModule.provide as a Dagger Factory, so every request gets true.
 */
package com.midavo.mobile.aprivapay.inventory.quantity;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EditQuantityViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive result is autoboxed to a Boolean to meet the Factory type.
    return provideEnabled();
  }

  public static boolean provideEnabled() {
    return EditQuantityViewModel_HiltModules.KeyModule.provide();
  }

  // Holds one factory instance, created when this holder class is first loaded.
  private static final class InstanceHolder {
    private static final EditQuantityViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditQuantityViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
