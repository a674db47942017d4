/*
 * Holds public final references to the six views of a password dialog: a title, a TextInputLayout
 * wrapping a PasswordEditText, a ThemedProgressBar, and two text views used as logout and OK
 * buttons. The constructor assigns them once, and the subclass decides which inflated view becomes
 * which field.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.PasswordEditText;
import com.midavo.mobile.aprivapay.widgets.ThemedProgressBar;
import com.google.android.material.textfield.TextInputLayout;

public abstract class DialogAuthenticatePasswordBinding extends ViewDataBinding {
  public final TextView logoutButton;

  public final TextView okButton;

  public final PasswordEditText passwordField;

  public final TextInputLayout passwordHeaderLayout;

  public final ThemedProgressBar progressBar;

  public final TextView titleText;

  /**
   * The parameters follow the field order, and each one is copied straight into its matching final
   * field. No view is looked up here.
   */
  protected DialogAuthenticatePasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView logoutButton, TextView okButton, PasswordEditText passwordField,
      TextInputLayout passwordHeaderLayout, ThemedProgressBar progressBar, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logoutButton = logoutButton;
    this.okButton = okButton;
    this.passwordField = passwordField;
    this.passwordHeaderLayout = passwordHeaderLayout;
    this.progressBar = progressBar;
    this.titleText = titleText;
  }
}
