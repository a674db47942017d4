/*
 * Stored-value card details, manual or protected, each nullable and null by default.
 */
package com.midavo.mobile.aprivapay.common.domain.models.transaction

data class StoredValueCardData(
    var manualCardData: ManualCardData? = null,
    var protectedCardData: ProtectedCardData? = null,
)
