/*
 * Holds the six views of a digital invoice row: the root layout, primary and secondary names, a
 * CurrencyTextView price, a DigitalInvoiceStatusChipView status and a divider. The constructor
 * sends the component, root and field count to ViewDataBinding, then stores each view in a final
 * field.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ItemDigitalInvoiceBinding extends ViewDataBinding {
  // views
  public final android.view.View divider;
  public final com.midavo.mobile.aprivapay.widgets.CurrencyTextView price;
  public final android.widget.TextView primaryName;
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  public final com.midavo.mobile.aprivapay.widgets.RobotoText secondaryName;
  public final com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceStatusChipView status;

  /**
   * rootLayout comes first in the parameters but is assigned fourth. The order of assignment has
   * no effect, since each value goes to its own field.
   */
  protected ItemDigitalInvoiceBinding(Object bindingComponent, View root, int localFieldCount
      , androidx.constraintlayout.widget.ConstraintLayout rootLayout
      , android.view.View divider
      , com.midavo.mobile.aprivapay.widgets.CurrencyTextView price
      , android.widget.TextView primaryName
      , com.midavo.mobile.aprivapay.widgets.RobotoText secondaryName
      , com.midavo.mobile.aprivapay.digitalinvoices.DigitalInvoiceStatusChipView status
      ) {
    super(bindingComponent, root, localFieldCount);
    this.divider = divider;
    this.price = price;
    this.primaryName = primaryName;
    this.rootLayout = rootLayout;
    this.secondaryName = secondaryName;
    this.status = status;
  }
  
}
