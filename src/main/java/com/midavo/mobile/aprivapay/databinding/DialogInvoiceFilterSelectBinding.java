/*
 * Gives typed access to a filter-choice layout with a ConstraintLayout root, a header, and six
 * AppCompatTextView options: pending, partial, paid, overdue, voided and due date. It also
 * provides static factories that inflate R.layout.dialog_invoice_filter_select through
 * ViewDataBinding.inflateInternal. The constructor's parameter names differ from the field names:
 * each option parameter fills the field named by its first word.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapayplus.R;

public abstract class DialogInvoiceFilterSelectBinding extends ViewDataBinding {
  public final AppCompatTextView dueDate;

  public final ConstraintLayout rootLayout;

  public final TextView headerText;

  public final AppCompatTextView overdue;

  public final AppCompatTextView paid;

  public final AppCompatTextView partial;

  public final AppCompatTextView pending;

  public final AppCompatTextView voided;

  /**
   * The mapping is dueDateText to dueDate, overdueOption to overdue, paidOption to paid,
   * partialOption to partial, pendingOption to pending and voidedOption to voided. Callers must
   * pass them in this order.
   */
  protected DialogInvoiceFilterSelectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView dueDateText, ConstraintLayout rootLayout,
      TextView headerText, AppCompatTextView overdueOption, AppCompatTextView paidOption,
      AppCompatTextView partialOption, AppCompatTextView pendingOption,
      AppCompatTextView voidedOption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dueDate = dueDateText;
    this.rootLayout = rootLayout;
    this.headerText = headerText;
    this.overdue = overdueOption;
    this.paid = paidOption;
    this.partial = partialOption;
    this.pending = pendingOption;
    this.voided = voidedOption;
  }

  /**
   * This passes to the four-argument form with the default component from DataBindingUtil.
   */
  public static DialogInvoiceFilterSelectBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id is fixed, so the binding returned always matches the fields declared above.
   */
  public static DialogInvoiceFilterSelectBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_invoice_filter_select, root, attachToRoot, component);
  }
}
