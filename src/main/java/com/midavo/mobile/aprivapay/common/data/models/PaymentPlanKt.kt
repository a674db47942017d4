/*
 * Gives a plan's month count: skipMonths when deferred, paymentMonths for installments.
 */
@file:JvmName("PaymentPlanKt")

package com.midavo.mobile.aprivapay.common.data.models

val PaymentPlan.planMonths: Int
  get() = when(this) {

    is PaymentPlan.DeferredPlan -> skipMonths

    is PaymentPlan.InstallmentsPlan -> paymentMonths

    else -> 0

  }
