/*
 * Declares the five typed views of the invoice transaction layout as final fields that a subclass
 * fills once through the protected constructor: an app bar with toolbar, two scroll containers and
 * a ReceiptView.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.receipt.ReceiptView;
import com.google.android.material.appbar.AppBarLayout;

public abstract class DigitalInvoiceTransactionFragBinding
    extends ViewDataBinding {

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final ReceiptView receipt;

  @NonNull
  public final ScrollView receiptScroller;

  /**
   * Parameters are marked non-null and taken by position; the subclass passes receipt before
   * receiptScroller to match this order.
   */
  protected DigitalInvoiceTransactionFragBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      @NonNull AppBarLayout appBar, @NonNull Toolbar toolbar, @NonNull NestedScrollView nestedScroll,
      @NonNull ReceiptView receipt, @NonNull ScrollView receiptScroller) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.nestedScroll = nestedScroll;
    this.receipt = receipt;
    this.receiptScroller = receiptScroller;
  }

}
