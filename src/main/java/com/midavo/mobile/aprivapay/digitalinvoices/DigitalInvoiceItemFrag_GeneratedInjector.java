/*
 * Declares the fragment-component entry point through which a DigitalInvoiceItemFrag receives its
 * dependencies; Hilt_DigitalInvoiceItemFrag casts its component to this type and calls inject
 * once.
 */
package com.midavo.mobile.aprivapay.digitalinvoices;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DigitalInvoiceItemFrag.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface DigitalInvoiceItemFrag_GeneratedInjector {
  void inject(DigitalInvoiceItemFrag digitalInvoiceItemFrag);
}
