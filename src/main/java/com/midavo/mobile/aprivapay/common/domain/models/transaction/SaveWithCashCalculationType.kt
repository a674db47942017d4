/*
 * Selects whether the save-with-cash calculation includes tax or leaves it out.
 */
package com.midavo.mobile.aprivapay.common.domain.models.transaction

enum class SaveWithCashCalculationType {
    WITH_TAX,
    WITHOUT_TAX,
}
