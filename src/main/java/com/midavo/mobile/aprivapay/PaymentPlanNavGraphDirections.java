/*
 * Builds navigation directions for a single dismiss action that takes no arguments.
 */
package com.midavo.mobile.aprivapay;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class PaymentPlanNavGraphDirections {
  /**
   * The action id comes from the aprivapayplus R class, not this package's R, and no argument
   * bundle is attached.
   */
  public static NavDirections actionDismiss() {
    return new ActionOnlyNavDirections(com.midavo.mobile.aprivapayplus.R.id.action_dismiss);
  }
}
