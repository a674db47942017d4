/*
 * Holds seven views of a customer list row: a header layout, a title, a customer layout, an icon,
 * primary and secondary names, and a divider. The constructor passes the component, root and field
 * count to ViewDataBinding, then stores each view once.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ItemCustomerBinding extends ViewDataBinding {
  // views
  public final androidx.constraintlayout.widget.ConstraintLayout customerLayout;
  public final android.view.View divider;
  public final android.widget.LinearLayout headerLayout;
  public final android.widget.ImageView icon;
  public final android.widget.TextView primaryName;
  public final com.midavo.mobile.aprivapay.widgets.RobotoText secondaryName;
  public final com.midavo.mobile.aprivapay.widgets.RobotoText title;

  protected ItemCustomerBinding(Object bindingComponent, View root, int localFieldCount
      , androidx.constraintlayout.widget.ConstraintLayout customerLayout
      , android.view.View divider
      , android.widget.LinearLayout headerLayout
      , android.widget.ImageView icon
      , android.widget.TextView primaryName
      , com.midavo.mobile.aprivapay.widgets.RobotoText secondaryName
      , com.midavo.mobile.aprivapay.widgets.RobotoText title
      ) {
    super(bindingComponent, root, localFieldCount);
    this.customerLayout = customerLayout;
    this.divider = divider;
    this.headerLayout = headerLayout;
    this.icon = icon;
    this.primaryName = primaryName;
    this.secondaryName = secondaryName;
    this.title = title;
  }
  
}
