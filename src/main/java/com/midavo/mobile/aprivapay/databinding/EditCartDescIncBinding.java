/*
 * Declares the three views of the item description input block as final fields that a subclass
 * fills once through the constructor: an icon, a Material TextInputLayout and a TextInputEditText.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class EditCartDescIncBinding extends ViewDataBinding {

    @NonNull
    public final ImageView itemDescIcon;

    @NonNull
    public final TextInputEditText itemDescInput;

    @NonNull
    public final TextInputLayout itemDescInputLayout;

    /**
     * The text field comes before its layout here, while the subclass maps them to slots 3 and 2.
     */
    protected EditCartDescIncBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView itemDescIcon, TextInputEditText itemDescInput, TextInputLayout itemDescInputLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemDescIcon = itemDescIcon;
        this.itemDescInput = itemDescInput;
        this.itemDescInputLayout = itemDescInputLayout;
    }

}
