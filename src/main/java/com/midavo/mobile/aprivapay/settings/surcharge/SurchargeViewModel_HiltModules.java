/*
 * Declares the modules tied to SurchargeViewModel: an empty BindsModule installed in
 * SingletonComponent and a KeyModule installed in ViewModelComponent.
 */
package com.midavo.mobile.aprivapay.settings.surcharge;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@OriginatingElement(
    topLevelClass = SurchargeViewModel.class
)
public final class SurchargeViewModel_HiltModules {
  @Module
  @InstallIn(SingletonComponent.class)
  public abstract static class BindsModule {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public static final class KeyModule {
    /**
     * Constant true; the key provide-factory reads its value from here.
     */
    public static boolean provide() {
      return true;
    }
  }
}
