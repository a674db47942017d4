/*
 * Lists three kinds of payment item: normal, quick and gift.
 */
package com.midavo.mobile.aprivapay.util.extensions

enum class PaymentItemType {
    NORMAL,
    QUICK,
    GIFT
}
