/*
 * Base class that connects the history activity to Hilt's activity component, passing a layout id
 * up to BaseActivity. The constructor registers a context-available listener, and that listener
 * runs inject() exactly once, handing the concrete HistoryActivity to the
 * HistoryActivity_GeneratedInjector entry point. The component comes from an
 * ActivityComponentManager that is created lazily on first use. After super.onCreate, the
 * manager's SavedStateHandleHolder is bound to the default creation extras, and onDestroy clears
 * it again. ViewModels are resolved through a Hilt factory layered over the superclass default.
 */
package com.midavo.mobile.aprivapay.history;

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

public abstract class Hilt_HistoryActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Stays null when the application is not a GeneratedComponentManager, and onDestroy relies on
   * that.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Volatile so that the double-checked creation in componentManager() publishes a fully built
   * manager to other threads.
   */
  private volatile ActivityComponentManager componentManager;

  /**
   * Monitor used only by componentManager().
   */
  private final Object lock = new Object();

  /**
   * Set before the injector call, so a later listener dispatch does nothing, and a throwing
   * injection is not retried.
   */
  private boolean injected = false;

  /**
   * The listener is registered here so it is in place before any lifecycle callback can fire.
   */
  Hilt_HistoryActivity(Integer layoutResID) {
    super(layoutResID);
    addContextListener();
  }

  private void addContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  private void injectIfNecessary() {
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // Extras are written only while the holder reports itself invalid, so a holder that already
      // has them is left as it is.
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
    // Passes the superclass factory as the delegate of Hilt's activity factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, once the activity has its application and creation extras.
    injectIfNecessary();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  /**
   * Double-checked locking: the unlocked check keeps the common path lock-free, and the second
   * check stops two threads from each building a manager.
   */
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (lock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Override point for a different manager.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // unsafeCast succeeds only when the runtime object is a HistoryActivity.
      injected = true;
      ((HistoryActivity_GeneratedInjector) generatedComponent()).inject((HistoryActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
