/*
 * Entry point in the fragment component, through which Hilt_InventoryItemFrag.inject casts the
 * component and fills InventoryItemFrag's injected members.
 */
package com.midavo.mobile.aprivapay.inventory;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = InventoryItemFrag.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface InventoryItemFrag_GeneratedInjector {
  void inject(InventoryItemFrag inventoryItemFrag);
}
