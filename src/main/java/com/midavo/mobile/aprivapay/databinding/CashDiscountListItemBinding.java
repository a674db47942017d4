/*
 * Holds the views of one cash discount list row (the root RelativeLayout, an icon, a price, a
 * subtitle and a title) as public final fields assigned once by the protected constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.CurrencyTextView;

public abstract class CashDiscountListItemBinding extends ViewDataBinding {
    public final RelativeLayout rootLayout;
    public final ImageView icon;
    public final CurrencyTextView price;
    public final TextView subtitle;
    public final TextView title;
    /**
     * The parameter order is fixed: CashDiscountListItemBindingImpl passes array slots in exactly
     * this order, not in slot order.
     */
    protected CashDiscountListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rootLayout,
            ImageView icon, CurrencyTextView price, TextView subtitle, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.icon = icon;
        this.price = price;
        this.subtitle = subtitle;
        this.title = title;
    }

}
