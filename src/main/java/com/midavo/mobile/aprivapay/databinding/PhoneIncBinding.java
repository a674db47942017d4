package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.PhoneNumberEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Base binding for the phone row, using the phone-number input widget.
 */
public abstract class PhoneIncBinding extends ViewDataBinding {

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final PhoneNumberEditText phoneInput;

    @NonNull
    public final TextInputLayout inputLayout;

    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The input is typed as PhoneNumberEditText, so the layout view must be of that type or the
     * cast fails.
     */
    protected PhoneIncBinding(Object bindingComponent, View root, int localFieldCount,
                              ImageView iconView, PhoneNumberEditText phoneInput, TextInputLayout inputLayout,
                              LinearLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.phoneInput = phoneInput;
        this.inputLayout = inputLayout;
        this.rootLayout = rootLayout;
    }
}
