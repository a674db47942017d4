/*
 * Declares the activity-component entry point through which a DigitalInvoicesActivity receives its
 * dependencies; Hilt_DigitalInvoicesActivity casts its component to this type and calls inject
 * once.
 */
package com.midavo.mobile.aprivapay.digitalinvoices;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DigitalInvoicesActivity.class
)
@InstallIn({ActivityComponent.class})
@GeneratedEntryPoint
public interface DigitalInvoicesActivity_GeneratedInjector {
  void inject(DigitalInvoicesActivity digitalInvoicesActivity);
}
