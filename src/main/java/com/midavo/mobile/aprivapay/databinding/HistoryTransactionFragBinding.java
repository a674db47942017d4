/*
 * Exposes the included receipt binding of a layout as receiptLayout, set once from the constructor
 * argument. Both implementation classes below extend it.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class HistoryTransactionFragBinding extends ViewDataBinding {
  public final SaleSucceededReceiptIncBinding receiptLayout;

  protected HistoryTransactionFragBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      SaleSucceededReceiptIncBinding saleSucceededReceiptInc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.receiptLayout = saleSucceededReceiptInc;
  }
}
