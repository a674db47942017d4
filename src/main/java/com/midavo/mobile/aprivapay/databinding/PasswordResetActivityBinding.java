/*
 * Exposes a Toolbar and a ComposeView of a password-reset screen as public final fields, set once
 * by the protected constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

public abstract class PasswordResetActivityBinding extends ViewDataBinding {

    @NonNull
    public final ComposeView composeView;

    @NonNull
    public final Toolbar toolbar;

    protected PasswordResetActivityBinding(Object bindingComponent, View root, int localFieldCount,
                                           ComposeView composeView, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.composeView = composeView;
        this.toolbar = toolbar;
    }
}
