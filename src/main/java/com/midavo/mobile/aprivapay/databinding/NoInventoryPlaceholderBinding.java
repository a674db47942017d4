/*
 * Exposes the single RobotoText of a placeholder layout as a public final field, set once through
 * the protected constructor after the base ViewDataBinding is initialised.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.RobotoText;

public abstract class NoInventoryPlaceholderBinding extends ViewDataBinding {

    @NonNull
    public final RobotoText placeholderText;

    protected NoInventoryPlaceholderBinding(Object bindingComponent, View root,
                                            int localFieldCount, RobotoText placeholderText) {
        super(bindingComponent, root, localFieldCount);
        this.placeholderText = placeholderText;
    }
}
