/*
 * Keeps the category row's divider, icon, title and root layout as final fields, set once by the
 * constructor. ViewDataBinding receives the component, root and field count before the fields are
 * assigned.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the category row views; the field container is the ConstraintLayout at the row's root.
 */
public abstract class ItemCategoryBinding extends ViewDataBinding {
  // views
  public final android.view.View divider;
  public final com.google.android.material.imageview.ShapeableImageView icon;
  public final androidx.constraintlayout.widget.ConstraintLayout container;
  public final android.widget.TextView title;

  /**
   * The rootLayout parameter is stored in the field named container; divider, icon and title keep
   * their own names.
   */
  protected ItemCategoryBinding(Object bindingComponent, View root, int localFieldCount
      , android.view.View divider
      , com.google.android.material.imageview.ShapeableImageView icon
      , androidx.constraintlayout.widget.ConstraintLayout rootLayout
      , android.widget.TextView title
      ) {
    super(bindingComponent, root, localFieldCount);
    this.divider = divider;
    this.icon = icon;
    this.container = rootLayout;
    this.title = title;
  }
  
}
