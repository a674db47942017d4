/*
 * Base fragment that connects CustomerListFragment to its fragment-scoped component, with its
 * content layout ID passed through to Fragment. Each onAttach overload creates the context wrapper
 * on first use and injects. The injected flag means that when both overloads run, only the first
 * injects. getContext and onGetLayoutInflater supply wrappers bound to this fragment so lookups
 * and views can reach the component. The component manager is built lazily under a lock and then
 * reused.
 */
package com.midavo.mobile.aprivapay.customer.controllers;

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

public abstract class Hilt_CustomerListFragment extends Fragment implements GeneratedComponentManagerHolder {

    /**
     * Built from the host context on the first attach and kept afterwards. It is null only before
     * that.
     */
    private ContextWrapper contextWrapper;
    /**
     * Read once alongside the wrapper. When true, getContext keeps returning the wrapper after
     * detach instead of null.
     */
    private boolean disableGetContextFix;
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    /**
     * Creates a new instance of the {@code Hilt_CustomerListFragment} class.
     */
    Hilt_CustomerListFragment(int contentLayoutId) {
        // Fragment inflates the layout with this ID as the view unless onCreateView is overridden
        // to supply another.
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
        ContextWrapper wrapper = contextWrapper;
        // Throws if the fragment is re-attached to a different activity than the existing
        // wrapper's. The first attach passes because the wrapper is null.
        Preconditions.checkState((wrapper == null) || (FragmentComponentManager.findActivity(wrapper) == activity), "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        inject();
    }

    private void initContext() {
        // Guarded so the wrapper and flag are computed once and not rebuilt on later attaches.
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
        // A detached fragment has a null base context, and with the fix enabled the method returns
        // null rather than the kept wrapper.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        } else {
            initContext();
            return contextWrapper;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Checked again inside the lock so only one manager is ever assigned.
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
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the inflater's context in a fragment-bound wrapper before cloning, so inflated
        // views get this fragment's context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting, so repeated inject() calls from both attach overloads are
            // ignored.
            injected = true;
            CustomerListFragment_GeneratedInjector injector = ((CustomerListFragment_GeneratedInjector) generatedComponent());
            CustomerListFragment fragment = UnsafeCasts.unsafeCast(this);
            injector.injectCustomerListFragment(fragment);
        }
    }
}
