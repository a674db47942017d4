/*
 * Base class for EditQuantityDialog that connects a rounded bottom-sheet dialog fragment to Hilt.
 * On attach it wraps the host context and then has the fragment component, built lazily by
 * componentManager, inject the dialog's members once. getContext and onGetLayoutInflater hand out
 * the wrapped context, so lookups and inflated views can reach the fragment's component.
 * getDefaultViewModelProviderFactory sends view model creation through Hilt's factories, so the
 * component has to be reachable from attach onward.
 */
package com.midavo.mobile.aprivapay.inventory.quantity;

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

public abstract class Hilt_EditQuantityDialog extends RoundedBottomSheetDialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Declared volatile so the double-checked locking in componentManager hands other threads a
   * fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Limits injectMembers to one injection, even when onAttach runs through both overloads.
   */
  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private void ensureContext() {
    // The wrapper is built only once. Later attaches keep the first wrapped context.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Records whether the context-fix flag is disabled for this context. getContext reads it to
      // decide what to return when detached.
      usesContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager componentManager() {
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
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    injectMembers();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // Fails at once if the fragment was attached earlier to a different activity, because the
    // stored wrapper would still point at that old activity.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    injectMembers();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater with a wrapping context so views inflated for this dialog can reach its
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void injectMembers() {
    if (!injected) {
      // The flag is set before injecting, so a reentrant call cannot inject a second time.
      injected = true;
      ((EditQuantityDialog_GeneratedInjector) generatedComponent()).injectEditQuantityDialog(UnsafeCasts.unsafeCast(this));
    }
  }

  private ContextWrapper contextWrapper;

  private boolean usesContextFix;

  @Override
  public Context getContext() {
    // With no host context and the flag check reporting the fix not disabled, this returns null
    // like a plain fragment. Otherwise it returns the stored wrapper, which can outlive a detach.
    if (super.getContext() == null && !usesContextFix) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so Hilt builds view models it knows about and falls back to the
    // default factory for the rest.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
