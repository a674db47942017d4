/*
 * Identifies a customer by UUID and uses the UUID's text as the Unique id, so screens tell
 * customers apart by it.
 */
package com.midavo.mobile.aprivapay.common.domain.models.customer

import com.midavo.mobile.aprivapay.common.domain.models.Unique
import java.util.UUID

/**
 * A customer of the merchant; details is null when only the list data was loaded.
 */
data class Customer(
    val id: UUID,
    val type: CustomerType,
    val firstName: String,
    val lastName: String,
    val businessName: String,
    val jobTitle: String,
    val details: CustomerDetails?,
) : Unique {
    /**
     * Recomputed from id on each read.
     */
    override val uniqueId: String
        get() = id.toString()
}
