/*
 * Declares the views of a signature screen: a prompt text, a divider, a cardholder name, a
 * SaleSignatureView for drawing, and a bottom LinearLayout. The clear and continue controls are
 * typed as RobotoText. The protected constructor stores all seven views once.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.RobotoText;
import com.midavo.mobile.aprivapay.widgets.SaleSignatureView;

public abstract class PresentationSignatureBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout bottomSection;

  @NonNull
  public final RobotoText cardholderName;

  @NonNull
  public final RobotoText clearButton;

  @NonNull
  public final RobotoText continueButton;

  @NonNull
  public final View divider;

  @NonNull
  public final SaleSignatureView signatureView;

  @NonNull
  public final RobotoText signHereText;

  /**
   * Parameters are positional and four share the RobotoText type, so swapping two of them would
   * still compile.
   */
  protected PresentationSignatureBinding(Object bindingComponent, View root, int localFieldCount,
      LinearLayout bottomSection, RobotoText cardholderName, RobotoText clearButton,
      RobotoText continueButton, View divider, SaleSignatureView signatureView,
      RobotoText signHereText) {
    super(bindingComponent, root, localFieldCount);
    this.bottomSection = bottomSection;
    this.cardholderName = cardholderName;
    this.clearButton = clearButton;
    this.continueButton = continueButton;
    this.divider = divider;
    this.signatureView = signatureView;
    this.signHereText = signHereText;
  }
}
