/*
 * Hilt entry point in the fragment component. Hilt_GiftAmountFrag casts its component to this
 * interface and calls inject() to fill GiftAmountFrag's dependencies.
 */
package com.midavo.mobile.aprivapay.gift;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = GiftAmountFrag.class)
@GeneratedEntryPoint
public interface GiftAmountFrag_GeneratedInjector {
  void inject(GiftAmountFrag GiftAmountFrag);
}
