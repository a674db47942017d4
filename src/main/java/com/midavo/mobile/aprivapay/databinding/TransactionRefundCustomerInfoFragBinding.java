/*
 * Base binding type for the refund customer-info screen. It exposes the app bar, the toolbar, the
 * skip button and two nested bindings for the included email and phone layouts. The constructor
 * only stores what a subclass passes. The included bindings are full bindings, and the subclass
 * drives their lifecycle and rebinding.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class TransactionRefundCustomerInfoFragBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final OldEmailIncBinding oldEmailInc;
    @NonNull
    public final PhoneIncBinding phoneInc;
    @androidx.annotation.NonNull
    public final com.google.android.material.appbar.AppBarLayout detailAppbar;
    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.Toolbar detailToolbar;
    @androidx.annotation.NonNull
    public final com.midavo.mobile.aprivapay.widgets.RobotoText skipButton;

    /**
     * Subclasses must pass their casts in this parameter order, which differs from the field
     * declaration order.
     */
    protected TransactionRefundCustomerInfoFragBinding(Object _bindingComponent, View _root, int _localFieldCount, com.google.android.material.appbar.AppBarLayout detailAppbar, androidx.appcompat.widget.Toolbar detailToolbar, OldEmailIncBinding oldEmailInc, PhoneIncBinding phoneInc, com.midavo.mobile.aprivapay.widgets.RobotoText skipButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detailAppbar = detailAppbar;
        this.detailToolbar = detailToolbar;
        this.oldEmailInc = oldEmailInc;
        this.phoneInc = phoneInc;
        this.skipButton = skipButton;
    }
}
