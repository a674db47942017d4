/*
 * Base fragment that connects DigitalInvoiceItemFrag to the Hilt fragment component. Both onAttach
 * overloads first wrap the host context once through initComponentContext. They then call
 * inject(), which gets the component from the lazily built FragmentComponentManager and injects
 * the fragment a single time. getContext and onGetLayoutInflater hand out that wrapper. View
 * models come from Hilt's fragment factory layered over the default one.
 */
package com.midavo.mobile.aprivapay.digitalinvoices;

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

public abstract class Hilt_DigitalInvoiceItemFrag extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Built from the host context on first attach and kept afterwards; onAttach(Activity) compares
   * its activity with the new one.
   */
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_DigitalInvoiceItemFrag(int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = componentContext;
    // Fails if a fragment already wrapped for one activity is attached to another, since its
    // component belongs to the first.
    Preconditions.checkState(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity,
    "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    inject();
  }

  private void initComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Read once, together with the wrapper; getContext uses it to decide what to return after
      // detach.
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // After detach, super.getContext() is null. The method then returns null, unless the fix is
    // disabled, in which case it returns the kept wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking; the volatile field lets callers skip the lock once the manager
    // exists.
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
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  /**
   * Injects this fragment through its generated entry point, only once.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((DigitalInvoiceItemFrag_GeneratedInjector) generatedComponent()).inject(UnsafeCasts.<DigitalInvoiceItemFrag>unsafeCast(this));
    }
  }
}
