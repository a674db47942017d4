/*
 * Defines no navigation actions, since the class body is empty.
 */
package com.midavo.mobile.aprivapay.sale.paymentplan;

public class PlanNumberOfMonthsFragDirections {
}
