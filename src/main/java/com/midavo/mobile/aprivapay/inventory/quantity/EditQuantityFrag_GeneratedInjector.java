/*
 * Defines the hook through which the fragment-level Hilt component fills in the injected members
 * of an EditQuantityFrag; that component implements this interface.
 */
package com.midavo.mobile.aprivapay.inventory.quantity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EditQuantityFrag.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface EditQuantityFrag_GeneratedInjector {
  void injectEditQuantityFrag(EditQuantityFrag editQuantityFrag);
}
