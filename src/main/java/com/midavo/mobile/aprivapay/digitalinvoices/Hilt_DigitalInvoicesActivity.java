/*
 * Base activity, extending MasterDetailActivity, that injects DigitalInvoicesActivity through the
 * Hilt activity component. The constructor registers a context-available listener, so inject()
 * runs as soon as the activity has a context. inject() reaches the component through the lazily
 * built ActivityComponentManager and acts only once. After super.onCreate, the saved-state holder
 * is linked, and onDestroy clears it.
 */
package com.midavo.mobile.aprivapay.digitalinvoices;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.midavo.mobile.aprivapay.base.masterdetail.controllers.MasterDetailActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DigitalInvoicesActivity extends MasterDetailActivity implements GeneratedComponentManagerHolder {
  private SavedStateHandleHolder savedStateHandleHolder;

  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_DigitalInvoicesActivity() {
    super();
    registerInjectListener();
  }

  private void registerInjectListener() {
    // Registered in the constructor, so injection happens as soon as a context becomes available
    // rather than waiting for code in a subclass's onCreate.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandles() {
    // Skips holder setup when the application is not a component holder, which leaves
    // savedStateHandleHolder null so onDestroy does nothing.
    if (!(getApplication() instanceof GeneratedComponentManager)) {
      return;
    }
    savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
    // Only an invalid holder receives this activity's default ViewModel creation extras; a valid
    // one keeps what it already has.
    if (savedStateHandleHolder.isInvalid()) {
      savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ActivityComponentManager componentManager() {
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
   * Creates the component manager. This method can be overridden.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * The injected flag turns repeat calls into no-ops, so injection happens at most once per
   * instance even if the context listener fires again.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((DigitalInvoicesActivity_GeneratedInjector) generatedComponent()).inject(UnsafeCasts.<DigitalInvoicesActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory in Hilt's activity factory, so view models requested without an
    // explicit factory receive their injected dependencies.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandles();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
