/*
 * Groups two nested modules for CardScannerViewModel, both installed in the ViewModel component.
 * BindsModule is abstract and declares nothing. KeyModule's provideKeyEnabled returns true
 * unconditionally, and the KeyModule provide factory in this package supplies that value as its
 * Boolean.
 */
package com.midavo.mobile.aprivapay.sale.manualcard.scanner;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = CardScannerViewModel.class
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class CardScannerViewModel_HiltModules {
  // Declares no bindings, since its body is empty.
  @Module
  @InstallIn(ViewModelComponent.class)
  @SuppressWarnings({
      "unchecked",
      "rawtypes",
      "KotlinInternal",
      "KotlinInternalInJava",
      "cast",
      "deprecation",
      "nullness:initialization.field.uninitialized"
  })
  public abstract static class BindsModule {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  @SuppressWarnings({
      "unchecked",
      "rawtypes",
      "KotlinInternal",
      "KotlinInternalInJava",
      "cast",
      "deprecation",
      "nullness:initialization.field.uninitialized"
  })
  public static final class KeyModule {
    // Always returns true; the provide factory in this package returns this value from both get
    // and provideEnabled.
    public static boolean provideKeyEnabled() {
      return true;
    }
  }
}
