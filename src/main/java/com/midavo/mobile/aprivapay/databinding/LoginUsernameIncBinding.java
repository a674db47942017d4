/*
 * Holds the four views of an included username-entry layout as public final fields: the root
 * LinearLayout, the icon, the TextInputLayout and the TextInputEditText. A subclass supplies them
 * once through the protected constructor, after the base ViewDataBinding receives the component,
 * root and local field count.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class LoginUsernameIncBinding extends ViewDataBinding {

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextInputEditText inputEditText;

    @NonNull
    public final TextInputLayout inputLayout;

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * localFieldCount is the number of observable fields the base class tracks;
     * LoginUsernameIncBindingImpl passes 0.
     */
    protected LoginUsernameIncBinding(Object bindingComponent, View root, int localFieldCount,
                                      ImageView iconView, TextInputEditText inputEditText, TextInputLayout inputLayout,
                                      LinearLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.inputEditText = inputEditText;
        this.inputLayout = inputLayout;
        this.rootLayout = rootLayout;
    }
}
