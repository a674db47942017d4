/*
 * Derives action flags for a digital invoice, each wrapped in Eval.always so every value() call
 * recomputes the flag from the invoice's current fields.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.domain

import arrow.core.Eval
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice

fun DigitalInvoice.evaluateCanVoid() : Eval<Boolean> =
    Eval.always { transactions.isEmpty() && status != DigitalInvoice.Status.VOIDED }

fun DigitalInvoice.evaluateCanResend() : Eval<Boolean> =
    Eval.always {
        when (status){
            // Only VOIDED and PAID block resending.
            DigitalInvoice.Status.VOIDED,DigitalInvoice.Status.PAID-> false
            else -> true
        }
    }
