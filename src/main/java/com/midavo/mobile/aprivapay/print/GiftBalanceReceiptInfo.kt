/*
 * Holds the masked card number and balance text for a gift balance receipt.
 */
package com.midavo.mobile.aprivapay.print

data class GiftBalanceReceiptInfo(
    val maskedGiftCardNumber: String,
    val giftCardBalanceAmount: String
)
