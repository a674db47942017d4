/*
 * Entry point installed in the activity component. Hilt_CustomerActivity casts its component to
 * this interface and calls injectCustomerActivity to fill the activity's injected members.
 */
package com.midavo.mobile.aprivapay.customer.controllers;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CustomerActivity.class
)
@InstallIn({
    ActivityComponent.class
})
@GeneratedEntryPoint
public interface CustomerActivity_GeneratedInjector {
  void injectCustomerActivity(CustomerActivity customerActivity);
}
