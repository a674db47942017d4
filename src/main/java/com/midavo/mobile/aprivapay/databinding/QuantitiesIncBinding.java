/*
 * Holds references to the seven views of a quantity section: a root LinearLayout, an icon, a
 * TextColorTintTextView, and two QuantityEditText inputs, each wrapped in a TextInputLayout. The
 * fields are final and set once in the constructor, which a subclass calls after it has located
 * each view in the inflated tree. Parameter order must therefore line up with the subclass's
 * casts.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.QuantityEditText;
import com.midavo.mobile.aprivapay.widgets.TextColorTintTextView;
import com.google.android.material.textfield.TextInputLayout;

public abstract class QuantitiesIncBinding extends ViewDataBinding {
    /**
     * Parameters are in alphabetical order by field name, not in the order the views appear in the
     * layout.
     */
    protected QuantitiesIncBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextColorTintTextView editQuantity, QuantityEditText lowQuantityInput,
            TextInputLayout lowQuantityInputLayout, ImageView quantitiesIcon, LinearLayout root,
            QuantityEditText quantityInput, TextInputLayout quantityInputLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editQuantity = editQuantity;
        this.lowQuantityInput = lowQuantityInput;
        this.lowQuantityInputLayout = lowQuantityInputLayout;
        this.quantitiesIcon = quantitiesIcon;
        this.root = root;
        this.quantityInput = quantityInput;
        this.quantityInputLayout = quantityInputLayout;
    }
    public final TextColorTintTextView editQuantity;
    public final QuantityEditText lowQuantityInput;
    public final TextInputLayout lowQuantityInputLayout;
    public final ImageView quantitiesIcon;
    public final LinearLayout root;
    public final QuantityEditText quantityInput;
    public final TextInputLayout quantityInputLayout;
}
