/*
 * Adds dependency injection and a wrapped context to a fragment. Each onAttach overload creates
 * the ContextWrapper once through initContext and then calls inject(), which casts the component
 * from componentManager() to UserListFrag_GeneratedInjector and calls its injectUserListFrag
 * method with this fragment, only once. getContext() hands out that wrapper instead of the host
 * context, and onGetLayoutInflater clones the inflater around a new wrapper tied to this fragment.
 */
package com.midavo.mobile.aprivapay.users;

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

public abstract class Hilt_UserListFrag extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Volatile for safe publication in the double-checked componentManager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Required because onAttach(Context) in AndroidX also calls onAttach(Activity), so one attach
   * reaches inject() twice.
   */
  private boolean injected = false;

  private ContextWrapper contextWrapper;

  private boolean disableGetContextFix;

  Hilt_UserListFrag(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    initContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper wrappedContext = contextWrapper;
    // Passes on a first attach, when no wrapper exists; any later attach must be to the activity
    // that wrapper was built around, or the check fails.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");

    initContext();
    inject();
  }

  private void initContext() {
    // Runs once; later attaches reuse the first wrapper and the flag read with it.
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
    // After detach super.getContext() is null, so null comes back unless the fix is disabled, in
    // which case the stale wrapper is still returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories
        .getFragmentFactory(this, super.getDefaultViewModelProviderFactory());}


  public final FragmentComponentManager componentManager() {
    // Double-checked creation leaves one manager even if two threads call this together.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((UserListFrag_GeneratedInjector) generatedComponent()).injectUserListFrag(UnsafeCasts.unsafeCast(this));
    }
  }
}
