/*
 * An entry point in the fragment component: injectSaleHomeQuickItemFrag fills the injected members
 * of a SaleHomeQuickItemFrag and is called from Hilt_SaleHomeQuickItemFrag.inject.
 */
package com.midavo.mobile.aprivapay.sale.home;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = SaleHomeQuickItemFrag.class)
public interface SaleHomeQuickItemFrag_GeneratedInjector {
    void injectSaleHomeQuickItemFrag(SaleHomeQuickItemFrag saleHomeQuickItemFrag);
}
