/*
 * Holds the views of an included barcode entry section: an icon, a Material text input layout with
 * its edit text, and the enclosing linear layout exposed as root. A subclass fills these public
 * final fields once through the protected constructor.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class BarcodeIncBinding extends ViewDataBinding {
  
  public final ImageView barcodeIcon;
  
  public final TextInputEditText barcodeInput;
  
  public final TextInputLayout barcodeInputLayout;
  
  public final LinearLayout root;

  
  protected BarcodeIncBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView barcodeIcon, TextInputEditText barcodeInput, TextInputLayout barcodeInputLayout,
      LinearLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barcodeIcon = barcodeIcon;
    this.barcodeInput = barcodeInput;
    this.barcodeInputLayout = barcodeInputLayout;
    this.root = root;
  }
}
