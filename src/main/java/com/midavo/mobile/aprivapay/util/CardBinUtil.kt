package com.midavo.mobile.aprivapay.util

import android.content.Context

import com.midavo.mobile.aprivapayplus.R

/**
 * Utility for managing card bin number values
 *
 */
object CardBinUtil {
    /**
     * The list is filled lazily once and then shared by every caller.
     */
    private val knownCreditBins = ArrayList<Int>()

    /**
     * Return a boolean indicating if this [cardNumber] is a CREDIT bin number
     * based on the known credit card bin numbers
     */
    @JvmStatic
    @Suppress("UNUSED_VALUE", "unused")
    fun isKnownCredit(context: Context, cardNumber: String?): Boolean {
        // Anything shorter than six characters cannot hold a bin.
        if (cardNumber == null || cardNumber.isEmpty() || cardNumber.length < 6) {
            return false
        }
        try {
            val cardBin = cardNumber.substring(0, 6)

            // A non-numeric prefix throws NumberFormatException and is reported as not credit.
            return isKnownCreditFirstSix(context, cardBin.toInt())
        } catch (e: NumberFormatException) {
        }
        return false
    }

    @JvmStatic
    fun isCreditOnlyBin(context: Context, cardNumber: String?): Boolean = isKnownCredit(context, cardNumber)

    /**
     * @return true if the [strippedCardNumber] is a known credit card bin.
     * The bins of the credit_bins resource are loaded into [knownCreditBins] on first use.
     */
    private fun isKnownCreditFirstSix(
        context: Context,
        strippedCardNumber: Int
    ): Boolean {
        // An empty list triggers a reload, so a resource with no digit lines is re-read on every
        // call.
        if (knownCreditBins.isEmpty()) {
            context.resources.openRawResource(R.raw.credit_bins).bufferedReader()
                .forEachLine { fileLine ->
                    // Keep only the digit characters of the line
                    val builder = StringBuilder()
                    for(char in fileLine){
                        if(char.isDigit()){
                            builder.append(char)
                        }
                    }
                    val cleanString = builder.toString()
                    if(cleanString.isNotEmpty()){
                        // A digit run too long for Int would throw here.
                        knownCreditBins.add(cleanString.toInt())
                    }
                }
        }
       return knownCreditBins.contains(strippedCardNumber)
    }
}
