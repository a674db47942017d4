/*
 * Provides the one navigation action out of the interest selection screen. It wraps
 * R.id.action_interest_selected in an ActionOnlyNavDirections, which carries no arguments.
 */
package com.midavo.mobile.aprivapay.sale.paymentplan;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.midavo.mobile.aprivapayplus.R;

public class InterestSelectionFragDirections {
  public static NavDirections actionInterestSelected() {
    return new ActionOnlyNavDirections(R.id.action_interest_selected);
  }
}
