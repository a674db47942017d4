/*
 * Mutable manually entered card fields, both null by default.
 */
package com.midavo.mobile.aprivapay.common.domain.models.transaction

data class ManualCardData(
    var pan: String? = null,
    var expDate: String? = null
)
