/*
 * Declares the activity-component entry point through which a CardScannerActivity gets its fields
 * injected; Hilt_CardScannerActivity casts its component to this type and calls injectActivity.
 */
package com.midavo.mobile.aprivapay.sale.manualcard.scanner;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CardScannerActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CardScannerActivity_GeneratedInjector {
  void injectActivity(CardScannerActivity cardScannerActivity);
}
