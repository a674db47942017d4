/*
 * Each call builds a fresh CFD from the given context. The print methods clear the display before
 * writing, so it shows only the latest text.
 */
package com.midavo.mobile.aprivapay.util

import android.content.Context

import com.midavo.mobile.aprivapay.data.User
import com.midavo.mobile.aprivapay.util.currency.CurrencyUtil
import com.jalmetro.paypoint.register2.cfd.CFD

import org.joda.money.Money

/**
 * These are methods to handle displaying text and amounts on the ELO device's built-in CFD.
 */
class ELOUtil {
    companion object {
        fun printText(text: String, context: Context) {
            val cfd = CFD(context)
            cfd.clearDisplay()
            cfd.setText(text)
        }

        fun printAmount(money: Money?, context: Context) {
            val cfd = CFD(context)
            cfd.clearDisplay()
            // A null amount shows as zero in the user's currency unit, formatted like any other
            // amount.
            cfd.setText(CurrencyUtil.formatForUser(money ?: Money.zero(User.currencyUnit)))
        }

        fun enableDisplay(context: Context) {
            val cfd = CFD(context)
            cfd.setBacklight(true)
        }
    }
}
