/*
 * Holds the receipt view and the scroll view that wraps it for the included receipt layout; both
 * are set once from the constructor and passed in by position by the implementation.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SaleSucceededReceiptIncBinding extends ViewDataBinding {

    // views
    public final com.midavo.mobile.aprivapay.widgets.receipt.ReceiptView receiptView;
    public final android.widget.ScrollView scrollView;

    protected SaleSucceededReceiptIncBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.midavo.mobile.aprivapay.widgets.receipt.ReceiptView ReceiptView, android.widget.ScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.receiptView = ReceiptView;
        this.scrollView = scrollView;
    }
}
