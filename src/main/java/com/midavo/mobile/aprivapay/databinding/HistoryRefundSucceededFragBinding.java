/*
 * Declares the views of a refund receipt screen, including a toolbar, a send button and the
 * binding of an included receipt layout, so callers reach them as typed fields. The subclass
 * supplies each one through the protected constructor, which stores them after the base class is
 * set up.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class HistoryRefundSucceededFragBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is a nested binding rather than a view, so callers reach the receipt's own views through
   * it.
   */
  @NonNull
  public final HistoryRefundSucceededReceiptIncBinding receiptInc;

  @NonNull
  public final Toolbar receiptToolbar;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FloatingActionButton sendFab;

  @NonNull
  public final Space topSpacer;

  @NonNull
  public final Space bottomSpacer;

  /**
   * _localFieldCount tells the base class how many observables the subclass will watch.
   */
  protected HistoryRefundSucceededFragBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView,
      HistoryRefundSucceededReceiptIncBinding receiptInc, Toolbar receiptToolbar,
      LinearLayout linearLayout, TextView titleText, FloatingActionButton sendFab,
      Space topSpacer, Space bottomSpacer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.receiptInc = receiptInc;
    this.receiptToolbar = receiptToolbar;
    this.linearLayout = linearLayout;
    this.titleText = titleText;
    this.sendFab = sendFab;
    this.topSpacer = topSpacer;
    this.bottomSpacer = bottomSpacer;
  }
}
