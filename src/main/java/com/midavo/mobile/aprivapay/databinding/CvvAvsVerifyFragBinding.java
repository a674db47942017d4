/*
 * Holds public final references to the five views of a verification screen: two response text
 * views, a label, and continue and cancel buttons built on the RobotoText widget. The constructor
 * assigns each field once, so callers can reach the views without looking them up by id.
 */
package com.midavo.mobile.aprivapay.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.midavo.mobile.aprivapay.widgets.RobotoText;

public abstract class CvvAvsVerifyFragBinding extends ViewDataBinding {
  public final TextView avsResponse;

  public final RobotoText cancelButton;

  public final RobotoText continueButton;

  public final TextView cvvResponse;

  public final TextView label;

  /**
   * Views arrive in field-name order, not layout order. The subclass decides which inflated view
   * fills each parameter.
   */
  protected CvvAvsVerifyFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView avsResponse, RobotoText cancelButton, RobotoText continueButton,
      TextView cvvResponse, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avsResponse = avsResponse;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
    this.cvvResponse = cvvResponse;
    this.label = label;
  }
}
