/*
 * Room relation result that pairs a DBCustomer with the DBCustomerDetails row whose customerUid
 * matches its uid.
 */
package com.midavo.mobile.aprivapay.customer.data.local.db.entities

import androidx.room.Embedded
import androidx.room.Relation

data class DBCustomerWithDetails(
    @Embedded val customer: DBCustomer,
    @Relation(parentColumn = "uid", entityColumn = "customerUid") val details: DBCustomerDetails
)
