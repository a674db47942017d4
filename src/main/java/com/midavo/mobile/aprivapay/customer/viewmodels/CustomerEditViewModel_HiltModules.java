/*
 * Declares two Hilt modules for CustomerEditViewModel: an empty abstract module installed in
 * ViewModelComponent and a key module installed in SingletonComponent. The key module's provide
 * method takes no input and always returns true.
 */
package com.midavo.mobile.aprivapay.customer.viewmodels;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@OriginatingElement(
    topLevelClass = CustomerEditViewModel.class
)
public final class CustomerEditViewModel_HiltModules {
  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
  }

  @Module
  @InstallIn(SingletonComponent.class)
  public static final class KeyModule {
    public static boolean provide() {
      return true;
    }
  }
}
