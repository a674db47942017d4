/*
 * Declares the typed views of the password input layout: a LinearLayout container, a
 * TextInputLayout, a PasswordEditText and a show-password icon. It has no bindable variables.
 * LoginActivityIncBindingImpl includes it as loginPasswordInc, invalidates it and runs its
 * bindings.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.PasswordEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class LoginPasswordIncBinding extends ViewDataBinding {
    @NonNull
    public final ImageView showPasswordIcon;
    @NonNull
    public final PasswordEditText passwordField;
    @NonNull
    public final TextInputLayout passwordInputLayout;
    @NonNull
    public final LinearLayout passwordContainer;

    protected LoginPasswordIncBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView showPasswordIcon
        , PasswordEditText passwordField
        , TextInputLayout passwordInputLayout
        , LinearLayout passwordContainer
        ) {
        // Each view is stored unchanged in the final field of the same name.
        super(_bindingComponent, _root, _localFieldCount);
        this.showPasswordIcon = showPasswordIcon;
        this.passwordField = passwordField;
        this.passwordInputLayout = passwordInputLayout;
        this.passwordContainer = passwordContainer;
    }

}
