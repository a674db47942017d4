/*
 * Exposes five views of a digital invoice transaction row (amount, root layout, divider, icon and
 * primary name) and inflates the item_digital_invoice_transaction layout. The constructor stores
 * each view after ViewDataBinding receives the component, root and field count. The short inflate
 * uses DataBindingUtil's default component and defers to the long one, which calls inflateInternal
 * and casts the result.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public abstract class ItemDigitalInvoiceTransactionBinding extends ViewDataBinding {
  // views
  public final com.midavo.mobile.aprivapay.widgets.CurrencyTextView amount;
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  public final android.view.View divider;
  public final android.widget.ImageView icon;
  public final android.widget.TextView primaryName;

  protected ItemDigitalInvoiceTransactionBinding(Object bindingComponent, View root, int localFieldCount
      , com.midavo.mobile.aprivapay.widgets.CurrencyTextView amount
      , androidx.constraintlayout.widget.ConstraintLayout rootLayout
      , android.view.View divider
      , android.widget.ImageView icon
      , android.widget.TextView primaryName
      ) {
    super(bindingComponent, root, localFieldCount);
    this.amount = amount;
    this.rootLayout = rootLayout;
    this.divider = divider;
    this.icon = icon;
    this.primaryName = primaryName;
  }
  
  public static ItemDigitalInvoiceTransactionBinding inflate(LayoutInflater inflater, ViewGroup parent,boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
  /**
   * The cast holds only if that layout's binding is this type or a subclass. attachToParent
   * decides whether the inflated root is added to parent.
   */
  public static ItemDigitalInvoiceTransactionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent,
      Object _bindingComponent) {
    return (ItemDigitalInvoiceTransactionBinding)inflateInternal(inflater, R.layout.item_digital_invoice_transaction, parent, attachToParent, _bindingComponent);
  }
}
