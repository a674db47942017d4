/*
 * Room row for a customer's contact details. Its primary key is the customer's uid, so each
 * customer has at most one details row. Every column except the key may be null.
 */
package com.midavo.mobile.aprivapay.customer.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.midavo.mobile.aprivapay.common.domain.models.Email
import com.google.i18n.phonenumbers.Phonenumber
import java.util.UUID

@Entity
data class DBCustomerDetails(
    @PrimaryKey
    val customerUid: UUID,
    val email: Email?,
    val mobilePhone: Phonenumber.PhoneNumber?,
    val homePhone: Phonenumber.PhoneNumber?,
    val street: String?,
    val city: String?,
    val state: String?,
    val postalCode: String?,
    val country: String?,
    val comments: String?
)
