/*
 * Declares the activity-scoped entry point that Hilt's activity component implements so a
 * BarcodeScannerActivity can have its fields filled.
 */
package com.midavo.mobile.aprivapay.barcode;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Entry point through which Hilt injects a {@link BarcodeScannerActivity}.
 */
@OriginatingElement(
    topLevelClass = BarcodeScannerActivity.class
)
@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
public interface BarcodeScannerActivity_GeneratedInjector {
  /**
   * Reached from Hilt_BarcodeScannerActivity.inject, whose injected flag lets this run once per
   * activity instance.
   */
  void inject(BarcodeScannerActivity barcodeScannerActivity);
}
