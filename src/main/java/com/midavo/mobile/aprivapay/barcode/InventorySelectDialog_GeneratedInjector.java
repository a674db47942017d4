/*
 * Declares the fragment-scoped entry point that Hilt's fragment component implements so an
 * InventorySelectDialog can have its fields filled.
 */
package com.midavo.mobile.aprivapay.barcode;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point through which Hilt injects an {@link InventorySelectDialog}.
 */
@OriginatingElement(
    topLevelClass = InventorySelectDialog.class
)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface InventorySelectDialog_GeneratedInjector {
  /**
   * Reached from Hilt_InventorySelectDialog.inject, whose injected flag limits it to one call per
   * fragment instance.
   */
  void inject(InventorySelectDialog inventorySelectDialog);
}
