/*
 * Injects InventorySelectDialog through Hilt when the fragment attaches, and gives it a context
 * and layout inflater wrapped around the fragment's Hilt component. Both onAttach overloads build
 * the context wrapper once and then inject, and the injected flag lets injection happen only once.
 * getContext returns that wrapper instead of the raw host context. The fragment component manager
 * behind injection is created lazily and shared.
 */
package com.midavo.mobile.aprivapay.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.midavo.mobile.aprivapay.widgets.RoundedBottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that performs Hilt injection for {@link InventorySelectDialog} when it is attached.
 */
public abstract class Hilt_InventorySelectDialog extends RoundedBottomSheetDialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Built once in ensureContext and then reused; getContext and the activity check in
   * onAttach(Activity) both rely on it.
   */
  private ContextWrapper contextWrapper;

  /**
   * Read by getContext: when true, the wrapper is returned even after super.getContext() has
   * become null.
   */
  private boolean contextFixed;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = contextWrapper;
    // Rejects reattachment to an activity other than the one the existing wrapper belongs to; a
    // first attach passes because the wrapper is still null.
    Preconditions.checkState(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    inject();
  }

  private void ensureContext() {
    if (contextWrapper == null) {
      // Wraps the host context with this fragment, so lookups through getContext reach the
      // fragment's component.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Recorded together with the wrapper, so getContext's handling of a null host context is
      // fixed at attach time.
      contextFixed = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final FragmentComponentManager componentManager() {
    // Same double-checked locking as in the activity: a cheap unlocked read, then a second check
    // under the lock so only one manager is created.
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
   * Overridable hook that componentManager calls at most once per fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so the second onAttach overload, or any later call, does nothing.
      injected = true;
      ((InventorySelectDialog_GeneratedInjector) generatedComponent()).inject(UnsafeCasts.<InventorySelectDialog>unsafeCast(this));
    }
  }

  @Override
  public Context getContext() {
    // After detach super.getContext() is null; unless contextFixed is set, null is returned
    // instead of the stale wrapper.
    if (super.getContext() == null && !contextFixed) {
      return null;
    }
    // ensureContext builds the wrapper only when none exists, so repeated calls return the same
    // instance.
    ensureContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands the superclass factory to DefaultViewModelFactories so Hilt view models can be created
    // from the fragment while the default factory is kept.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater into a context wrapped with this fragment, so views the dialog inflates
    // see the fragment's Hilt component and not only the activity's.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
}
