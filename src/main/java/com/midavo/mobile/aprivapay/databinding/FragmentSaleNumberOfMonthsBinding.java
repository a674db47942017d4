/*
 * Holds the three views of the month count screen as public final fields, so callers reach the
 * input, its layout and the OK button directly. The class is abstract and its constructor
 * protected: an implementing subclass passes the views in once, and they never change after that.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the payment plan month count: its input and OK button.
 */
public abstract class FragmentSaleNumberOfMonthsBinding extends ViewDataBinding {

    public final com.google.android.material.textfield.TextInputEditText monthsInput;

    public final com.google.android.material.textfield.TextInputLayout monthsInputLayout;

    public final android.widget.TextView okButton;

    protected FragmentSaleNumberOfMonthsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.textfield.TextInputEditText monthsInput
        , com.google.android.material.textfield.TextInputLayout monthsInputLayout
        , android.widget.TextView okButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.monthsInput = monthsInput;
        this.monthsInputLayout = monthsInputLayout;
        this.okButton = okButton;
    }

}
