/*
 * Pairs stored-value card data with a mutable entry-method string for a transaction.
 */
package com.midavo.mobile.aprivapay.common.domain.models.transaction

data class StoredValueData(
    val cardData: StoredValueCardData = StoredValueCardData(),
    var entryMethod: String = ""
)
