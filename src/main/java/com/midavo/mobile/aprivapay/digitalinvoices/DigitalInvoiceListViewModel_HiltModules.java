/*
 * Pairs two Dagger modules with DigitalInvoiceListViewModel. BindsModule has an empty body and
 * installs in the view-model component. KeyModule installs in the activity-retained component, and
 * its provide() always returns true.
 */
package com.midavo.mobile.aprivapay.digitalinvoices;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = DigitalInvoiceListViewModel.class
)
public final class DigitalInvoiceListViewModel_HiltModules {
  @dagger.Module
  @InstallIn({ViewModelComponent.class})
  public abstract static class BindsModule {
  }

  @dagger.Module
  @InstallIn({ActivityRetainedComponent.class})
  public static final class KeyModule {
    public static boolean provide() {
      return true;
    }
  }
}
