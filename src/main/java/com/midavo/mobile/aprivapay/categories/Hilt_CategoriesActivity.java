/*
 * Sets up dependency injection for CategoriesActivity in three lifecycle steps. The constructor
 * registers a context-available listener that calls inject(). onCreate then fetches the
 * SavedStateHandleHolder and fills its creation extras, and onDestroy clears it. inject() and
 * generatedComponent() both go through componentManager(), which creates one
 * ActivityComponentManager on first use. View models come from Hilt's activity factory.
 */
package com.midavo.mobile.aprivapay.categories;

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

/**
 * Hilt base for CategoriesActivity: same injection and saved state handling as the inventory
 * activity, over MasterDetailActivity.
 */
public abstract class Hilt_CategoriesActivity extends MasterDetailActivity implements GeneratedComponentManagerHolder {
  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Read only through componentManager().
   */
  private volatile ActivityComponentManager componentManager;

  /**
   * Used only to serialize creation of componentManager.
   */
  private final Object lock = new Object();

  /**
   * Once true, it stays true for the life of this instance.
   */
  private boolean injected = false;

  /**
   * Listener is registered at construction so injection precedes subclass onCreate logic.
   */
  Hilt_CategoriesActivity() {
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

  /**
   * Skipped unless the application hosts a generated component; the holder then stays null.
   */
  private void injectIfNecessary() {
    if (getApplication() instanceof GeneratedComponentManager) {
      // By now inject() has already created the manager through generatedComponent().
      savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
      // Extras are supplied only while the holder is invalid.
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Double-checked locking on a volatile field creates the manager exactly once.
   */
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (lock) {
        // The second check stops a thread that waited on the lock from creating another manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * componentManager() calls this at most once per instance; a subclass can supply a different
   * manager.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /**
   * Injected is set first so repeated context callbacks never inject again.
   */
  protected void inject() {
    if (!injected) {
      // Throws ClassCastException unless the component implements
      // CategoriesActivity_GeneratedInjector.
      injected = true;
      ((CategoriesActivity_GeneratedInjector) generatedComponent()).injectCategoriesActivity((CategoriesActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt view model factory, falling back to the superclass default.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // super.onCreate runs first, and ComponentActivity's onCreate fires the context-available
    // listeners, so injection is done before the holder is set up.
    super.onCreate(savedInstanceState);
    injectIfNecessary();
  }

  @Override
  protected void onDestroy() {
    // Clears the holder after superclass teardown.
    super.onDestroy();
    // Null if onCreate never set it, in which case there is nothing to clear.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
