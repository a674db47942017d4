/*
 * Holds four views of the business name input row: an icon, a BusinessNameEditText, its
 * TextInputLayout and a LinearLayout stored as container. The constructor hands the binding
 * component, root and field count to ViewDataBinding, then stores each view in a final field, with
 * no logic of its own.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class InvoiceBusinessNameIncBinding extends ViewDataBinding {
  // views
  public final android.widget.ImageView businessNameIcon;
  public final com.midavo.mobile.aprivapay.widgets.BusinessNameEditText businessNameInput;
  public final com.google.android.material.textfield.TextInputLayout businessNameInputLayout;
  /**
   * The implementation fills this from slot 0, so it is the layout's root.
   */
  public final android.widget.LinearLayout container;

  protected InvoiceBusinessNameIncBinding(Object bindingComponent, View root, int localFieldCount
      , android.widget.ImageView businessNameIcon
      , com.midavo.mobile.aprivapay.widgets.BusinessNameEditText businessNameInput
      , com.google.android.material.textfield.TextInputLayout businessNameInputLayout
      , android.widget.LinearLayout container
      ) {
    super(bindingComponent, root, localFieldCount);
    this.businessNameIcon = businessNameIcon;
    this.businessNameInput = businessNameInput;
    this.businessNameInputLayout = businessNameInputLayout;
    this.container = container;
  }
  
}
