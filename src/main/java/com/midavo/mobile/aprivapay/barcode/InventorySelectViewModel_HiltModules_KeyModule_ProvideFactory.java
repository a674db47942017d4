/*
 * Supplies the InventorySelectViewModel key module's boolean as a Dagger Factory, delegating to
 * KeyModule.provideKey on each request.
 */
package com.midavo.mobile.aprivapay.barcode;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class InventorySelectViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive from provideKeyValue is autoboxed into a Boolean to fit Factory<Boolean>.
    return provideKeyValue();
  }

  public static boolean provideKeyValue() {
    return InventorySelectViewModel_HiltModules.KeyModule.provideKey();
  }

  /**
   * Holder-class idiom: INSTANCE is built only when this nested class is first loaded, which
   * happens on the first read of the field.
   */
  private static final class InstanceHolder {
    private static final InventorySelectViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InventorySelectViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
