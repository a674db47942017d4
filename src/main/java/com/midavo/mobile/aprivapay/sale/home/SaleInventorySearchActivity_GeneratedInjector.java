/*
 * An entry point in the activity component: injectSaleInventorySearchActivity fills the injected
 * members of a SaleInventorySearchActivity and is called from
 * Hilt_SaleInventorySearchActivity.inject.
 */
package com.midavo.mobile.aprivapay.sale.home;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = SaleInventorySearchActivity.class)
public interface SaleInventorySearchActivity_GeneratedInjector {
    void injectSaleInventorySearchActivity(SaleInventorySearchActivity saleInventorySearchActivity);
}
