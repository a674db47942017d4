/*
 * An entry point in the fragment component: injectSaleHomeInventoryFrag fills the injected members
 * of a SaleHomeInventoryFrag and is called from Hilt_SaleHomeInventoryFrag.inject.
 */
package com.midavo.mobile.aprivapay.sale.home;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = SaleHomeInventoryFrag.class)
public interface SaleHomeInventoryFrag_GeneratedInjector {
    void injectSaleHomeInventoryFrag(SaleHomeInventoryFrag saleHomeInventoryFrag);
}
