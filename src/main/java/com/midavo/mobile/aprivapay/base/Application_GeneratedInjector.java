/*
 * Declares the method that injects the Application's fields, and installs that method in the
 * singleton component so the app-wide graph can serve it.
 */
package com.midavo.mobile.aprivapay.base;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * A generated entry point for Hilt components.
 */
@OriginatingElement(
    topLevelClass = Application.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface Application_GeneratedInjector {
  /**
   * Hilt_Application calls this once, passing itself cast to Application.
   */
  void injectApplication(Application application);
}
