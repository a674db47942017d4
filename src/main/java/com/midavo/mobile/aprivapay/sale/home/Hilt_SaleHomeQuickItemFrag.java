/*
 * Base class for SaleHomeQuickItemFrag that injects it on attach. Both onAttach overloads build a
 * context wrapper bound to the fragment and then call inject. inject runs once per instance
 * through the lazily built FragmentComponentManager. getContext and the layout inflater hand out
 * that wrapper, so lookups and inflated views reach the fragment's component.
 */
package com.midavo.mobile.aprivapay.sale.home;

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

public abstract class Hilt_SaleHomeQuickItemFrag extends Fragment implements GeneratedComponentManagerHolder {
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    private ContextWrapper contextWrapper;

    /**
     * Takes FragmentGetContextFix.isFragmentGetContextFixDisabled as it stands; getContext uses it
     * to decide whether a detached fragment returns null.
     */
    private boolean getContextFixEnabled;

    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // A repeated attach must be to the same activity the existing wrapper came from; otherwise
        // the check fails with the message below.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContextWrapper();
        inject();
    }

    Hilt_SaleHomeQuickItemFrag(int contentLayoutId) {
        super(contentLayoutId);
    }

    private void initContextWrapper() {
        // Built once only: later attaches keep the first wrapper, which is what the activity check
        // in onAttach compares against.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixEnabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no base context and the flag false, returns null as a detached fragment would;
        // otherwise returns the wrapper, creating it if needed.
        if (super.getContext() == null && !getContextFixEnabled) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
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
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater works in a wrapper bound to this fragment, so views it inflates see
        // the fragment's component.
        return inflater
                .cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    protected void inject() {
        if (!injected) {
            // Set first, so the other onAttach overload or a reentrant call does nothing; the cast
            // expects this object to be a SaleHomeQuickItemFrag.
            injected = true;
            ((SaleHomeQuickItemFrag_GeneratedInjector) generatedComponent()).injectSaleHomeQuickItemFrag((SaleHomeQuickItemFrag) UnsafeCasts.unsafeCast(this));
        }
    }
}
