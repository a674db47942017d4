/*
 * Declares a Hilt entry point, installed in the fragment component, through which that component
 * injects dependencies into a UserListFrag.
 */
package com.midavo.mobile.aprivapay.users;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = UserListFrag.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface UserListFrag_GeneratedInjector {
  void injectUserListFrag(UserListFrag userListFrag);
}
