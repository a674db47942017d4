/*
 * Injects BarcodeScannerActivity through Hilt and connects Hilt's view model factory and
 * saved-state handling to it. The constructor registers a context-available listener, which
 * ComponentActivity dispatches during its onCreate, so injection is finished before
 * initSavedStateHandle runs after super.onCreate. onDestroy clears the saved-state holder that
 * onCreate prepared. The activity component manager is created lazily on first use and is shared
 * by injection and generatedComponent.
 */
package com.midavo.mobile.aprivapay.barcode;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.midavo.mobile.aprivapay.base.activity.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that performs Hilt injection for {@link BarcodeScannerActivity} once a context is
 * available.
 */
public abstract class Hilt_BarcodeScannerActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the double-checked locking in componentManager publishes a fully built manager to
   * other threads.
   */
  private volatile ActivityComponentManager componentManager;

  /**
   * Dedicated lock for creating componentManager, so the activity object itself is never locked.
   */
  private final Object componentManagerLock = new Object();

  /**
   * Stays null when the application is not a Hilt component holder, which is why onDestroy checks
   * it.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Guards inject so a repeated context-available callback does not inject a second time.
   */
  private boolean injected = false;

  Hilt_BarcodeScannerActivity(Integer layoutViewBindingId) {
    super(layoutViewBindingId);
    // Registering in the constructor puts the listener in place before the context first becomes
    // available.
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandle() {
    // Only a Hilt application can supply the component manager's saved-state holder; otherwise
    // this step is skipped.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // Default view model creation extras are handed over only when the holder reports itself
      // invalid.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands the superclass factory to DefaultViewModelFactories so Hilt view models can be created
    // while the default factory is kept for the rest.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, by which point the context listener has already injected the
    // activity.
    initSavedStateHandle();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Skipped when initSavedStateHandle never set the holder because the application is not a Hilt
    // component holder.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  public final ActivityComponentManager componentManager() {
    // The unlocked read keeps the common path cheap; the second check inside the lock stops two
    // threads from each creating a manager.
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
   * Overridable hook that componentManager calls at most once per activity.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so any further call, including a re-entrant one during injection,
      // returns early.
      injected = true;
      ((BarcodeScannerActivity_GeneratedInjector) generatedComponent()).inject(UnsafeCasts.<BarcodeScannerActivity>unsafeCast(this));
    }
  }
}
