/*
 * Base activity for CardScannerActivity that ties dependency injection to the activity lifecycle.
 * The constructor registers a context-available listener that calls inject. inject takes the
 * component from the lazily created ActivityComponentManager, casts it to
 * CardScannerActivity_GeneratedInjector and passes this activity to it. onCreate then takes a
 * SavedStateHandleHolder from the same manager, and onDestroy clears it.
 * getDefaultViewModelProviderFactory wraps the superclass factory so that ViewModels can be
 * supplied from the component.
 */
package com.midavo.mobile.aprivapay.sale.manualcard.scanner;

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

public abstract class Hilt_CardScannerActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Passes the layout id unchanged to BaseActivity, then registers the injection listener while no
   * context exists yet.
   */
  Hilt_CardScannerActivity(Integer contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // The listener runs once the activity's context becomes available, early in
    // ComponentActivity.onCreate, so fields are injected before the subclass's onCreate body runs.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandles() {
    // Only an application that is a GeneratedComponentManager gets a holder; otherwise
    // savedStateHandleHolder stays null, and onDestroy checks for that.
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // An invalid holder receives the activity's default creation extras, which lets
      // SavedStateHandles be built for its ViewModels.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * volatile lets the double-checked locking in componentManager hand a fully constructed manager
   * to other threads.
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

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory so ViewModels annotated for injection come from this activity's
    // component; any other ViewModel is built by the wrapped factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, by which point inject has already run through the context
    // listener.
    initSavedStateHandles();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when the application was not a GeneratedComponentManager at onCreate.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  /**
   * Returns the {@link ActivityComponentManager} for this activity, creating it lazily.
   */
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the unlocked read skips the lock once the manager is set, and the
    // second check inside the lock keeps two racing threads from each creating a manager.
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
      // The flag is set before injecting, so a repeated or re-entrant call returns without
      // injecting twice.
      injected = true;
      CardScannerActivity_GeneratedInjector _injector = (CardScannerActivity_GeneratedInjector) generatedComponent();
      CardScannerActivity _cardScannerActivity = UnsafeCasts.unsafeCast(this);
      _injector.injectActivity(_cardScannerActivity);
    }
  }

  private boolean injected = false;
}
