/*
 * Holds the seven views of a list row — amount, date, divider, icon, lastFour, the inner
 * ConstraintLayout and type — as public final fields, each assigned once in the constructor, so
 * callers reach them without a view lookup.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.CurrencyTextView;
import com.midavo.mobile.aprivapay.widgets.RobotoText;

public abstract class HistoryTransactionListItemBinding extends ViewDataBinding {
  public final CurrencyTextView amount;

  public final TextView date;

  public final View divider;

  public final ImageView icon;

  public final RobotoText lastFour;

  public final ConstraintLayout transactionItemLayout;

  public final RobotoText type;

  /**
   * The arguments are positional, so subclasses must pass the views in this order; lastFour and
   * type are both RobotoText, so swapping them would still compile and cast without error.
   */
  protected HistoryTransactionListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CurrencyTextView amount, TextView date, View divider, ImageView icon,
      RobotoText lastFour, ConstraintLayout transactionItemLayout, RobotoText type) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amount = amount;
    this.date = date;
    this.divider = divider;
    this.icon = icon;
    this.lastFour = lastFour;
    this.transactionItemLayout = transactionItemLayout;
    this.type = type;
  }
}
