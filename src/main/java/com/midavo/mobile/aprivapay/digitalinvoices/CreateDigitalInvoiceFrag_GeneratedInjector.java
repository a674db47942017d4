/*
 * Declares the fragment-component entry point through which a CreateDigitalInvoiceFrag receives
 * its dependencies; Hilt_CreateDigitalInvoiceFrag casts its component to this type and calls
 * inject once.
 */
package com.midavo.mobile.aprivapay.digitalinvoices;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CreateDigitalInvoiceFrag.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface CreateDigitalInvoiceFrag_GeneratedInjector {
  void inject(CreateDigitalInvoiceFrag createDigitalInvoiceFrag);
}
