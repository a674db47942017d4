/*
 * Base activity that connects CustomerActivity to its activity-scoped injection component. The
 * constructor registers a context-available listener, so inject() runs once the activity has a
 * context, and a flag limits injection to one run. The component manager is created lazily with
 * double-checked locking and is shared by generatedComponent() and the saved-state setup. onCreate
 * prepares the saved-state holder used for view models, and onDestroy clears it.
 */
package com.midavo.mobile.aprivapay.customer.controllers;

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

public abstract class Hilt_CustomerActivity extends MasterDetailActivity implements GeneratedComponentManagerHolder {

    /**
     * Assigned once under componentManagerLock. It is volatile so the unlocked null check in
     * componentManager() sees a fully published manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Set before the injector call, so a repeated context callback or a direct inject() call does
     * nothing.
     */
    private boolean injected = false;
    private SavedStateHandleHolder savedStateHandleHolder;

    /**
     * Creates a new instance of the {@code Hilt_CustomerActivity} class.
     */
    Hilt_CustomerActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    private void initSavedStateHandle() {
        // The holder is set up only when the application hosts a component. Otherwise it stays
        // null, and onDestroy skips clearing it.
        if (getApplication() instanceof GeneratedComponentManager) {
            savedStateHandleHolder = this.componentManager().getSavedStateHandleHolder();
            if (savedStateHandleHolder.isInvalid()) {
                // An invalid holder is filled with this activity's default view-model creation
                // extras.
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating a manager.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // The activity component must implement this entry point, or the cast throws
            // ClassCastException.
            CustomerActivity_GeneratedInjector injector = ((CustomerActivity_GeneratedInjector) generatedComponent());
            CustomerActivity activity = (UnsafeCasts.unsafeCast(this));
            injector.injectCustomerActivity(activity);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass view-model factory so that view models requested through this
        // activity go through the component's factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through componentManager(), which creates the manager here if the context listener
        // has not already done so.
        this.initSavedStateHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the application is not a GeneratedComponentManager, so there is nothing to
        // clear.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }
}
