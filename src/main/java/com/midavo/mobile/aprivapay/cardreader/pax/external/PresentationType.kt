/*
 * Eight display states, from idle through cart, tip, payment, processing and signature to success
 * or failure.
 */
package com.midavo.mobile.aprivapay.cardreader.pax.external

/**
 * What the customer-facing display shows; each value has its presentation class in this package.
 */
enum class PresentationType {
    IDLE_SCREEN,
    CART_SCREEN,
    TIP_SCREEN,
    PAYMENT_SCREEN,
    PROCESSING_SCREEN,
    SIGNATURE_SCREEN,
    SALE_SUCCESS_SCREEN,
    SALE_FAILED_SCREEN
}
