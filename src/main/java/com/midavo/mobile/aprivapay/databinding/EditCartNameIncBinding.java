/*
 * Declares the three views of the item name input block as final fields that a subclass sets once
 * through the constructor: an icon, a Material TextInputLayout and a TextInputEditText.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class EditCartNameIncBinding extends ViewDataBinding {

    @NonNull
    public final ImageView itemNameIcon;

    @NonNull
    public final TextInputEditText itemNameInput;

    @NonNull
    public final TextInputLayout itemNameInputLayout;

    /**
     * Parameters are positional, so a subclass must pass the icon, the text field and then its
     * layout in this order; mixing up the two input views would fail at the cast rather than at
     * compile time.
     */
    protected EditCartNameIncBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView itemNameIcon, TextInputEditText itemNameInput, TextInputLayout itemNameInputLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemNameIcon = itemNameIcon;
        this.itemNameInput = itemNameInput;
        this.itemNameInputLayout = itemNameInputLayout;
    }

}
