/*
 * Declares the activity-component entry point that injects a SettingsActivity's fields;
 * Hilt_SettingsActivity casts its component to this interface and calls injectActivity.
 */
package com.midavo.mobile.aprivapay.settings;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SettingsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SettingsActivity_GeneratedInjector {
  void injectActivity(SettingsActivity settingsActivity);
}
