/*
 * Base activity for SettingsActivity, built on AppCompatActivity, that ties dependency injection
 * to the activity lifecycle. The no-arg constructor registers a listener that calls inject once a
 * context exists. inject casts the component from the lazily created ActivityComponentManager to
 * SettingsActivity_GeneratedInjector and injects this activity. onCreate binds a
 * SavedStateHandleHolder from that manager, and onDestroy clears it.
 * getDefaultViewModelProviderFactory routes ViewModel creation through the component.
 */
package com.midavo.mobile.aprivapay.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SettingsActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  Hilt_SettingsActivity() {
    // Registers the injection listener during construction, before any lifecycle callback can run.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Fires when the context becomes available, early in ComponentActivity.onCreate, so injection
    // finishes before SettingsActivity's own onCreate code runs.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandles() {
    // Skips holder setup when the application has no component manager, which leaves
    // savedStateHandleHolder null.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // An invalid holder has no creation extras yet, so it is given the activity's defaults
      // before any ViewModel asks for a SavedStateHandle.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * volatile so that a manager assigned inside the lock is fully visible to threads that read it
   * without locking.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Returns the generated component of this activity.
   */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Returns the {@link ActivityComponentManager} for this activity, creating it lazily.
   */
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the first check avoids locking after initialization, and the second
    // stops two threads from both creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the {@link ActivityComponentManager}. Subclasses can override to create a different one.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  // Injects the activity's members through its generated injector, at most once.
  protected void inject() {
    if (!injected) {
      // Marked before the injector call, so later calls return without injecting again.
      injected = true;
      SettingsActivity_GeneratedInjector _injector = (SettingsActivity_GeneratedInjector) generatedComponent();
      SettingsActivity _settingsActivity = UnsafeCasts.unsafeCast(this);
      _injector.injectActivity(_settingsActivity);
    }
  }

  private boolean injected = false;

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The wrapped factory builds the component's injectable ViewModels and leaves all others to
    // the superclass factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needs the component manager, so it runs after super.onCreate, once injection has already
    // happened.
    initSavedStateHandles();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The holder is null if initSavedStateHandles found no component-managing application.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
