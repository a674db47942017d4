/*
 * Holds the views of the included activation code section: an icon, a Material text input layout
 * with its edit text, and the enclosing linear layout exposed as root. The activation code screen
 * binding reaches these views through its activationCodeInc field.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class ActivationCodeIncBinding extends ViewDataBinding {
  
  public final TextInputEditText activationCode;
  
  public final TextInputLayout activationCodeHeader;
  
  public final ImageView codeIcon;
  
  public final LinearLayout root;

  
  protected ActivationCodeIncBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText activationCode, TextInputLayout activationCodeHeader, ImageView codeIcon,
      LinearLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activationCode = activationCode;
    this.activationCodeHeader = activationCodeHeader;
    this.codeIcon = codeIcon;
    this.root = root;
  }
}
