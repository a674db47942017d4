/*
 * Entry point in the activity component, through which Hilt_InventoryActivity.inject casts the
 * component and fills InventoryActivity's injected members.
 */
package com.midavo.mobile.aprivapay.inventory;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = InventoryActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface InventoryActivity_GeneratedInjector {
  void inject(InventoryActivity inventoryActivity);
}
