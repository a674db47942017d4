/*
 * Entry point installed in FragmentComponent; Hilt_UserDetailFrag.inject() casts the fragment's
 * component to this interface and calls inject with itself cast to UserDetailFrag.
 */
package com.midavo.mobile.aprivapay.users;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = UserDetailFrag.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface UserDetailFrag_GeneratedInjector {
  void inject(UserDetailFrag userDetailFrag);
}
