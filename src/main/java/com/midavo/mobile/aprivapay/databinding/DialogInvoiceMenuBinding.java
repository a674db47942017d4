/*
 * Gives typed access to a two-action menu layout: a ConstraintLayout root, a title text view, and
 * two AppCompatTextView options. The constructor stores its first option as resendButton and its
 * second as voidButton. Static factories inflate R.layout.dialog_invoice_menu, and the
 * three-argument form uses DataBindingUtil's default component.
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

public abstract class DialogInvoiceMenuBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  public final TextView titleText;

  public final AppCompatTextView resendButton;

  public final AppCompatTextView voidButton;

  /**
   * Position matters here: the first option always lands in resendButton and the second in
   * voidButton, whatever their parameter names say.
   */
  protected DialogInvoiceMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, TextView titleText, AppCompatTextView firstOption,
      AppCompatTextView secondOption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.resendButton = firstOption;
    this.voidButton = secondOption;
  }

  /**
   * This passes to the four-argument form with the default component, which may be null.
   */
  public static DialogInvoiceMenuBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates this fixed layout id and returns the binding typed to this class.
   */
  public static DialogInvoiceMenuBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_invoice_menu, root, attachToRoot, component);
  }
}
