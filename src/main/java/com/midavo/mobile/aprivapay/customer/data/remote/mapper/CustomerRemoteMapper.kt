/*
 * Declares conversions between network customer DTOs and the domain Customer: the summary and
 * detailed DTOs map inbound, and a Customer maps outbound to the request-body info DTO.
 */
package com.midavo.mobile.aprivapay.customer.data.remote.mapper

import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.customer.data.remote.network.dtos.PLCustomer
import com.midavo.mobile.aprivapay.customer.data.remote.network.dtos.PLCustomerInfo
import com.midavo.mobile.aprivapay.customer.data.remote.network.dtos.PLCustomerWithDetails

interface CustomerRemoteMapper {
    fun toCustomer(customer: PLCustomer): Customer
    fun toCustomerWithDetails(customer: PLCustomerWithDetails): Customer
    fun toPLCustomerInfo(customer: Customer): PLCustomerInfo
}
