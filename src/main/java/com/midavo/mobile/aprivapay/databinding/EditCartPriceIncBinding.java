/*
 * Holds a price row's views as public final fields: an icon, a currency edit text and its text
 * input layout, each assigned once by a subclass constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class EditCartPriceIncBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView priceIcon;
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.CurrencyEditText priceInput;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout priceInputLayout;
    protected EditCartPriceIncBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView priceIcon
        , com.midavo.mobile.aprivapay.widgets.CurrencyEditText priceInput
        , com.google.android.material.textfield.TextInputLayout priceInputLayout
    ) {
        // _localFieldCount tells the base class how many observed fields to track; the views are
        // stored only after it returns.
        super(_bindingComponent, _root, _localFieldCount);
        this.priceIcon = priceIcon;
        this.priceInput = priceInput;
        this.priceInputLayout = priceInputLayout;
    }
}
