/*
 * Base class that connects InventoryListFrag to Hilt's fragment component. On attach it wraps the
 * host context once in a component-aware ContextWrapper, then runs inject() a single time, passing
 * the concrete fragment to InventoryListFrag_GeneratedInjector. getContext() and
 * onGetLayoutInflater() hand out wrapped contexts, so code using them can reach the fragment's
 * component. ViewModels come from a Hilt factory layered over the superclass default, and the
 * component manager is created lazily and shared by generatedComponent().
 */
package com.midavo.mobile.aprivapay.inventory;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_InventoryListFrag extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Built on the first attach and never reset, which is why onAttach(Activity) checks that it
   * still matches the host.
   */
  private ContextWrapper contextWrapper;

  /**
   * Read once, with the wrapper. While it is false, getContext() returns null whenever the
   * fragment has no base context.
   */
  private boolean disableGetContextFix;

  /**
   * Volatile so that double-checked creation publishes a fully built manager across threads.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object lock = new Object();

  /**
   * Set before the injector call, so both onAttach overloads can call inject() and members are
   * still injected only once.
   */
  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    // Each step guards itself, so running this alongside the Activity overload on one attach is
    // harmless.
    super.onAttach(context);
    initContextWrapper();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // The first attach passes because the wrapper is still null. Reattaching to a different
    // activity throws IllegalStateException rather than reusing a wrapper tied to the old host.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }

  Hilt_InventoryListFrag(int contentLayoutId) {
    super(contentLayoutId);
  }

  /**
   * Only the first call wraps anything, and later calls keep the existing wrapper even if the base
   * context has changed.
   */
  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Example: once detached, super.getContext() is null, and with the default flag false this
    // returns null, matching Fragment. With the flag true, the stale wrapper is returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass factory as the delegate of Hilt's fragment factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Lock-free fast path, with a second check under the lock so that only one manager is stored.
   */
  public final FragmentComponentManager componentManager() {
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
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone's context wraps the inflater's own context, so views inflated for this fragment
    // can reach its component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void inject() {
    if (!injected) {
      // unsafeCast succeeds only when the runtime object is an InventoryListFrag.
      injected = true;
      ((InventoryListFrag_GeneratedInjector) generatedComponent()).inject((InventoryListFrag) UnsafeCasts.unsafeCast(this));
    }
  }
}
