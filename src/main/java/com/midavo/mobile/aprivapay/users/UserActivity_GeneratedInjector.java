/*
 * Entry point installed in ActivityComponent; Hilt_UserActivity.inject() casts the activity's
 * component to this interface and calls inject with the activity cast to UserActivity.
 */
package com.midavo.mobile.aprivapay.users;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = UserActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface UserActivity_GeneratedInjector {
  void inject(UserActivity userActivity);
}
