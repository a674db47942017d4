/*
 * The two save-with-cash modes, a cash discount or a surcharge.
 */
package com.midavo.mobile.aprivapay.common.domain.models.settings.savewithcash

enum class SaveWithCashType{
    CASH_DISCOUNT,
    SURCHARGE
}
