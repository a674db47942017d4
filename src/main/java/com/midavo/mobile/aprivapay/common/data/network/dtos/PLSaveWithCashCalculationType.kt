/*
 * Save-with-cash calculation modes, each serialized under its SerialName rather than its constant
 * name.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PLSaveWithCashCalculationType {
    @SerialName("WithTax")
    WITH_TAX,
    @SerialName("WithoutTax")
    WITHOUT_TAX
}
