/*
 * Holds the views of a gift sale form so callers reach them as typed fields instead of looking
 * them up by id. The concrete subclass finds the views and passes them to the protected
 * constructor, which stores each one once.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Every field is final and marked non-null, so the subclass must supply all seven views at
 * construction.
 */
public abstract class GiftSaleFragBinding extends ViewDataBinding {
  @NonNull
  public final RobotoText cardActionPrompt;

  @NonNull
  public final TextInputEditText cardNumber;

  @NonNull
  public final TextInputLayout cardNumberLayout;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RobotoText continueButton;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ImageView numberIcon;

  protected GiftSaleFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoText cardActionPrompt, TextInputEditText cardNumber, TextInputLayout cardNumberLayout,
      ConstraintLayout rootLayout, RobotoText continueButton, LinearLayout linearLayout,
      ImageView numberIcon) {
    // The superclass receives the binding component, the root and the observed-field count before
    // any view is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardActionPrompt = cardActionPrompt;
    this.cardNumber = cardNumber;
    this.cardNumberLayout = cardNumberLayout;
    this.rootLayout = rootLayout;
    this.continueButton = continueButton;
    this.linearLayout = linearLayout;
    this.numberIcon = numberIcon;
  }
}
