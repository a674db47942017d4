/*
 * Holds the views of an included email-entry layout as public final fields: an icon, a
 * TextInputLayout, a TextInputEditText and the root LinearLayout. The protected constructor fills
 * each one once.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class OldEmailIncBinding extends ViewDataBinding {

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextInputEditText emailInput;

    @NonNull
    public final TextInputLayout inputLayout;

    @NonNull
    public final LinearLayout rootLayout;

    protected OldEmailIncBinding(Object bindingComponent, View root, int localFieldCount,
                                 ImageView iconView, TextInputEditText inputEditText, TextInputLayout inputLayout,
                                 LinearLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        // The constructor parameter is named inputEditText but is stored as emailInput, so callers
        // reach it under that field name.
        this.emailInput = inputEditText;
        this.inputLayout = inputLayout;
        this.rootLayout = rootLayout;
    }
}
