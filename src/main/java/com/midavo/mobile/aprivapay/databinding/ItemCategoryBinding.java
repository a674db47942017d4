package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the category row views; the field root is the ConstraintLayout and is not the View that
 * the base class receives.
 */
public abstract class ItemCategoryBinding extends ViewDataBinding {
  // views
  public final android.view.View divider;
  public final com.google.android.material.imageview.ShapeableImageView icon;
  public final androidx.constraintlayout.widget.ConstraintLayout root;
  public final android.widget.TextView title;

  protected ItemCategoryBinding(Object bindingComponent, View root, int localFieldCount
      , android.view.View divider
      , com.google.android.material.imageview.ShapeableImageView icon
      , androidx.constraintlayout.widget.ConstraintLayout rootLayout
      , android.widget.TextView title
      ) {
    // The root View goes to the base class while rootLayout fills the field named root, and the
    // two names must stay apart.
    super(bindingComponent, root, localFieldCount);
    this.divider = divider;
    this.icon = icon;
    this.root = rootLayout;
    this.title = title;
  }
  
}
