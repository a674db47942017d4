/*
 * Holds direct references to the four views of a price-entry row: a root LinearLayout, an icon,
 * and a currency input wrapped in a TextInputLayout.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.CurrencyEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class PriceIncBinding extends ViewDataBinding {
    /**
     * Only stores the views it is handed. The subclass decides which mapped view goes to which
     * parameter, so this parameter order must match its casts.
     */
    protected PriceIncBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView priceIcon, CurrencyEditText priceInput, TextInputLayout priceInputLayout,
            LinearLayout root) {
        super(_bindingComponent, _root, _localFieldCount);
        this.priceIcon = priceIcon;
        this.priceInput = priceInput;
        this.priceInputLayout = priceInputLayout;
        this.root = root;
    }
    public final ImageView priceIcon;
    public final CurrencyEditText priceInput;
    public final TextInputLayout priceInputLayout;
    public final LinearLayout root;
}
