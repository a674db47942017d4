/*
 * Holds a quantity editor's views as public final fields, assigned once at construction: an icon,
 * an OK text view, a QuantityEditText and its text input layout.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentEditQuantityBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView okButton;
    /**
     * Typed as QuantityEditText, so callers get its extra methods without casting.
     */
    @NonNull
    public final com.midavo.mobile.aprivapay.widgets.QuantityEditText quantityInput;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout quantityInputLayout;
    /**
     * The subclass supplies each view cast from its mapped slot, in this parameter order rather
     * than slot order.
     */
    protected FragmentEditQuantityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView icon
        , android.widget.TextView okButton
        , com.midavo.mobile.aprivapay.widgets.QuantityEditText quantityInput
        , com.google.android.material.textfield.TextInputLayout quantityInputLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.okButton = okButton;
        this.quantityInput = quantityInput;
        this.quantityInputLayout = quantityInputLayout;
    }
}
