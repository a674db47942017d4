/*
 * A user's save-with-cash type and rate, with separate agreement-accepted flags for surcharge and
 * for cash discount.
 */
package com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash

import java.math.BigDecimal

data class SaveWithCashUserDetails(
        val saveWithCashType: SaveWithCashType,
        val saveWithCashPercentageRate: BigDecimal,
        val hasSurchargeAgreementBeenAccepted: Boolean,
        val hasCashDiscountAgreementBeenAccepted: Boolean,
    )
