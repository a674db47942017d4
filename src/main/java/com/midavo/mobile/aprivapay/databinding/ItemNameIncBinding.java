/*
 * Holds the four views of an item name input row: an icon, a TextInputEditText, its
 * TextInputLayout and a LinearLayout stored as container. The constructor passes the component,
 * root and field count to ViewDataBinding and stores each view once.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ItemNameIncBinding extends ViewDataBinding {
  // views
  public final android.widget.ImageView itemNameIcon;
  public final com.google.android.material.textfield.TextInputEditText itemNameInput;
  public final com.google.android.material.textfield.TextInputLayout itemNameInputLayout;
  public final android.widget.LinearLayout container;

  /**
   * Parameters and fields share one order, so a caller must pass icon, input, layout and container
   * in that sequence.
   */
  protected ItemNameIncBinding(Object bindingComponent, View root, int localFieldCount
      , android.widget.ImageView itemNameIcon
      , com.google.android.material.textfield.TextInputEditText itemNameInput
      , com.google.android.material.textfield.TextInputLayout itemNameInputLayout
      , android.widget.LinearLayout container
      ) {
    super(bindingComponent, root, localFieldCount);
    this.itemNameIcon = itemNameIcon;
    this.itemNameInput = itemNameInput;
    this.itemNameInputLayout = itemNameInputLayout;
    this.container = container;
  }
  
}
