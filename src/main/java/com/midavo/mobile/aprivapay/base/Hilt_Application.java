/*
 * Base Application that owns the singleton component and injects the app before startup continues.
 * A component manager builds the component on demand through a supplier, and generatedComponent()
 * hands it out. onCreate runs injection first, guarded so it happens at most once.
 */
package com.midavo.mobile.aprivapay.base;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_Application extends android.app.Application implements GeneratedComponentManagerHolder {
  /**
   * The supplier binds the component to this Application as its context module, and the manager
   * keeps the built component for later calls.
   */
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerApplication_HiltComponents_SingletonC.builder()
              .setApplicationContextModule(new ApplicationContextModule(Hilt_Application.this))
              .build();
        }
      });

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  private boolean injected = false;
  protected void injectIfNecessary() {
    // The flag stops a second injection if injectIfNecessary is called again, for example by a
    // subclass before onCreate.
    if (!injected) {
      injected = true;
      ((Application_GeneratedInjector) generatedComponent()).injectApplication(UnsafeCasts.<Application>unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    // Injecting before super.onCreate() means fields are set before any startup code in the
    // superclass chain runs.
    injectIfNecessary();
    super.onCreate();
  }
}
