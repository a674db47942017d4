/*
 * Converts between the domain Customer and the Room entities. The account id is passed in on
 * writes because it is stored on DBCustomer. It is not carried back into the Customer on reads.
 */
package com.midavo.mobile.aprivapay.customer.data.local.mapper

import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomer
import com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomerWithDetails

interface CustomerLocalMapper {
    fun toDbCustomer(customer: Customer, accountId: Int): DBCustomer
    fun toDbCustomerWithDetails(customer: Customer, accountId: Int): DBCustomerWithDetails
    fun toCustomer(customer: DBCustomer): Customer
    fun toCustomerWithDetails(customer: DBCustomerWithDetails): Customer
}
