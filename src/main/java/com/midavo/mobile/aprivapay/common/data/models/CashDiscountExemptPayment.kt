package com.midavo.mobile.aprivapay.common.data.models

/** Marks a [Payment] that is exempt from Cash Discount. */
interface CashDiscountExemptPayment
