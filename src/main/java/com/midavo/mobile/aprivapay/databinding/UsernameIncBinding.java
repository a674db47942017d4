/*
 * Base binding type for an included username field layout: an icon, a Material text input layout
 * and its edit text, inside a LinearLayout container. The constructor only stores what a subclass
 * passes, in the parameter order shown.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class UsernameIncBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText usernameInput;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout usernameLayout;
    @NonNull
    public final android.widget.LinearLayout container;

    /**
     * Subclasses pass the icon, input, layout and container in this order, and each value lands in
     * the field of the same name.
     */
    protected UsernameIncBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView icon
        , com.google.android.material.textfield.TextInputEditText usernameInput
        , com.google.android.material.textfield.TextInputLayout usernameLayout
        , android.widget.LinearLayout container
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.usernameInput = usernameInput;
        this.usernameLayout = usernameLayout;
        this.container = container;
    }

}
