/*
 * Room row for a customer's summary fields, keyed by uid. accountId ties the row to an account,
 * and the mapper stores blank names here as null.
 */
package com.midavo.mobile.aprivapay.customer.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType
import java.util.UUID

@Entity
data class DBCustomer(
    @PrimaryKey
    val uid: UUID,
    val accountId: Int,
    val type: CustomerType,
    val firstName: String?,
    val lastName: String?,
    val businessName: String?,
    val jobTitle: String?,
)
