/*
 * Declares the payment plan dialog's views as public final fields: an app bar, a toolbar and a
 * fragment container. It also offers inflate methods that build the binding from
 * R.layout.dialog_payment_plan.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.midavo.mobile.aprivapayplus.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public abstract class DialogPaymentPlanBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final FragmentContainerView navHostFragment;
    public final MaterialToolbar toolbar;
    protected DialogPaymentPlanBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBar
        , FragmentContainerView navHostFragment
        , MaterialToolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.navHostFragment = navHostFragment;
        this.toolbar = toolbar;
    }

    /**
     * Uses the default binding component from DataBindingUtil, then defers to the overload below.
     */
    public static DialogPaymentPlanBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DialogPaymentPlanBinding inflate(LayoutInflater inflater
        , ViewGroup root, boolean attachToRoot
        , Object component
    ) {
        // inflateInternal inflates the layout and returns the binding tied to it. When
        // attachToRoot is false, root only supplies layout parameters and the view is not added to
        // it.
        return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_payment_plan, root, attachToRoot, component);
    }
}
