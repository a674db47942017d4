/*
 * Declares the fragment-component entry point through which a DigitalInvoiceListFrag receives its
 * dependencies; Hilt_DigitalInvoiceListFrag casts its component to this type and calls inject
 * once.
 */
package com.midavo.mobile.aprivapay.digitalinvoices;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DigitalInvoiceListFrag.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface DigitalInvoiceListFrag_GeneratedInjector {
  void inject(DigitalInvoiceListFrag digitalInvoiceListFrag);
}
