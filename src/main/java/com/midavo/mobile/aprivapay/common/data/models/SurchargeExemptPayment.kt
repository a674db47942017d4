package com.midavo.mobile.aprivapay.common.data.models

/**
 * API payment request method excluded from surcharge will be marked by
 * implementing this interface.
 */
interface SurchargeExemptPayment
