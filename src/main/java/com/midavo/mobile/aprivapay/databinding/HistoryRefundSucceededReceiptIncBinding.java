/*
 * Holds the two views of a receipt layout, a ReceiptView and the ScrollView around it, as public
 * final fields that subclass constructors set once through ViewDataBinding.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.receipt.ReceiptView;

public abstract class HistoryRefundSucceededReceiptIncBinding extends ViewDataBinding {
  public final ReceiptView receipt;

  public final ScrollView scrollView;

  protected HistoryRefundSucceededReceiptIncBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ReceiptView receipt, ScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.receipt = receipt;
    this.scrollView = scrollView;
  }
}
