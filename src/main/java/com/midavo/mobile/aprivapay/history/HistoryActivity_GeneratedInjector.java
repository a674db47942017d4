/*
 * Entry point in the activity component, through which Hilt_HistoryActivity.inject casts the
 * component and fills HistoryActivity's injected members.
 */
package com.midavo.mobile.aprivapay.history;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HistoryActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface HistoryActivity_GeneratedInjector {
  void inject(HistoryActivity historyActivity);
}
