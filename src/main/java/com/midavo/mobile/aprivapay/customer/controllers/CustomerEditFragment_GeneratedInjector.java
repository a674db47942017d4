/*
 * Entry point installed in the fragment component. Hilt_CustomerEditFragment casts its component
 * to this interface and calls injectCustomerEditFragment to fill the fragment's injected members.
 */
package com.midavo.mobile.aprivapay.customer.controllers;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CustomerEditFragment.class
)
@InstallIn({
    FragmentComponent.class
})
@GeneratedEntryPoint
public interface CustomerEditFragment_GeneratedInjector {
  void injectCustomerEditFragment(CustomerEditFragment fragment);
}
