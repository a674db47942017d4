/*
 * Defines the hook through which the fragment-level Hilt component fills in the injected members
 * of an EditQuantitySelectionFrag; that component implements this interface.
 */
package com.midavo.mobile.aprivapay.inventory.quantity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EditQuantitySelectionFrag.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface EditQuantitySelectionFrag_GeneratedInjector {
  void injectEditQuantitySelectionFrag(EditQuantitySelectionFrag editQuantitySelectionFrag);
}
