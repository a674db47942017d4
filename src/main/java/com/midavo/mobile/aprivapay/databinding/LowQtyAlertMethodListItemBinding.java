/*
 * Declares the views of a list row: a method name, a check box and a divider inside a
 * RelativeLayout. The protected constructor stores each one once, after which the references are
 * final and marked non-null.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

public abstract class LowQtyAlertMethodListItemBinding extends ViewDataBinding {

  @NonNull
  public final View divider;

  @NonNull
  public final TextView methodName;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final AppCompatCheckBox methodSwitch;

  /**
   * The subclass passes the divider, name, root and check box by position, so reordering these
   * parameters means changing that call too.
   */
  protected LowQtyAlertMethodListItemBinding(Object bindingComponent, View root, int localFieldCount,
      View divider, TextView methodName, RelativeLayout rootLayout,
      AppCompatCheckBox methodSwitch) {
    super(bindingComponent, root, localFieldCount);
    this.divider = divider;
    this.methodName = methodName;
    this.rootLayout = rootLayout;
    this.methodSwitch = methodSwitch;
  }
}
