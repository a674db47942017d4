/*
 * Provides two argument-free navigation actions out of the payment plan selection screen. Each
 * call returns a new ActionOnlyNavDirections around its action id, one for delaying payment and
 * one for monthly payments.
 */
package com.midavo.mobile.aprivapay.sale.paymentplan;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.midavo.mobile.aprivapayplus.R;

public class PaymentPlanSelectionFragDirections {
  public static NavDirections actionDelayPayment() {
    return new ActionOnlyNavDirections(R.id.action_delay_payment);
  }

  public static NavDirections actionMonthlyPayments() {
    return new ActionOnlyNavDirections(R.id.action_monthly_payments);
  }
}
