/*
 * Two separate flags, so cash discount and surcharge can each be on or off on their own.
 */
package com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash

data class SaveWithCashSettings(
    val isCashDiscountEnabled: Boolean,
    val isSurchargeEnabled: Boolean
)
