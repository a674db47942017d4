/*
 * An entry point in the activity component: injectSaleActivity fills the injected members of a
 * SaleActivity and is called from Hilt_SaleActivity.inject.
 */
package com.midavo.mobile.aprivapay.sale;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = SaleActivity.class)
public interface SaleActivity_GeneratedInjector {
    void injectSaleActivity(SaleActivity saleActivity);
}
