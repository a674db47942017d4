/*
 * Gives typed access to a list-picker layout: its ConstraintLayout root, a header text view and a
 * RecyclerView. Static factories inflate R.layout.dialog_inventory_select, and the three-argument
 * form falls back to the default DataBindingUtil component. Here the root itself is a public
 * field, so callers can reach the top-level container as well as its two children.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.midavo.mobile.aprivapayplus.R;

public abstract class DialogInventorySelectBinding extends ViewDataBinding {
  /**
   * The top-level view of the layout, exposed as a field instead of being kept privately.
   */
  public final ConstraintLayout rootLayout;

  public final TextView headerText;

  public final RecyclerView list;

  protected DialogInventorySelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, TextView headerText, RecyclerView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.headerText = headerText;
    this.list = list;
  }

  /**
   * This passes to the four-argument form with DataBindingUtil's default component, which may be
   * null.
   */
  public static DialogInventorySelectBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The inflation goes through ViewDataBinding.inflateInternal with this layout id fixed, and the
   * result is typed to this class.
   */
  public static DialogInventorySelectBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_inventory_select, root, attachToRoot, component);
  }
}
