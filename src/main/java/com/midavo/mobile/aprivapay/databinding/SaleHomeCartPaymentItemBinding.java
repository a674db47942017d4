/*
 * Holds one final handle to the cart's payment row view, stored as given by a subclass along with
 * the component, root and observed-field count.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SaleHomeCartPaymentItemBinding extends ViewDataBinding {

    public final com.midavo.mobile.aprivapay.widgets.SaleHomeCartItemView paymentItem;

    protected SaleHomeCartPaymentItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.midavo.mobile.aprivapay.widgets.SaleHomeCartItemView paymentItem
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.paymentItem = paymentItem;
    }

}
