/*
 * Converts customer data between the network DTOs and the domain Customer in both directions.
 * Inbound mappings turn null text fields into empty strings, and the outbound mapping turns blank
 * strings back into null, so a field absent on the server stays absent after a round trip.
 */
package com.midavo.mobile.aprivapay.customer.data.remote.mapper

import com.midavo.mobile.aprivapay.common.domain.models.customer.Address
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerDetails
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerType
import com.midavo.mobile.aprivapay.customer.data.remote.network.dtos.PLCustomer
import com.midavo.mobile.aprivapay.customer.data.remote.network.dtos.PLCustomerInfo
import com.midavo.mobile.aprivapay.customer.data.remote.network.dtos.PLCustomerType
import com.midavo.mobile.aprivapay.customer.data.remote.network.dtos.PLCustomerWithDetails

class CustomerRemoteMapperImpl : CustomerRemoteMapper {

    /**
     * Both enum conversions are exhaustive when-expressions, so adding a constant to either enum
     * stops compilation here until it is mapped.
     */
    private fun CustomerType.toPLCustomerType() = when (this) {
        CustomerType.INDIVIDUAL -> PLCustomerType.INDIVIDUAL
        CustomerType.BUSINESS -> PLCustomerType.BUSINESS
    }

    private fun PLCustomerType.toCustomerType() = when (this) {
        PLCustomerType.INDIVIDUAL -> CustomerType.INDIVIDUAL
        PLCustomerType.BUSINESS -> CustomerType.BUSINESS
    }

    /**
     * Builds a Customer from the summary DTO with details left null; uid!! throws
     * NullPointerException when the identifier is missing, so that case fails with an exception
     * rather than a value.
     */
    override fun toCustomer(customer: PLCustomer): Customer {
        return Customer(
            id = customer.uid!!,
            type = customer.type.toCustomerType(),
            firstName = customer.firstName ?: "",
            lastName = customer.lastName ?: "",
            businessName = customer.businessName ?: "",
            jobTitle = customer.jobTitle ?: "",
            details = null,
        )
    }

    /**
     * Applies the same null-to-empty rule as toCustomer and also fills CustomerDetails; email and
     * phone numbers are copied as they are and may stay null, while address parts and comments
     * default to empty strings.
     */
    override fun toCustomerWithDetails(customer: PLCustomerWithDetails): Customer {
        return Customer(
            id = customer.uid!!,
            type = customer.type.toCustomerType(),
            firstName = customer.firstName ?: "",
            lastName = customer.lastName ?: "",
            businessName = customer.businessName ?: "",
            jobTitle = customer.jobTitle ?: "",
            details = CustomerDetails(
                email = customer.email,
                mobilePhone = customer.mobilePhone,
                homePhone = customer.homePhone,
                address = Address(
                    street = customer.street ?: "",
                    city = customer.city ?: "",
                    state = customer.state ?: "",
                    postalCode = customer.postalCode ?: "",
                    country = customer.country ?: "",
                ),
                comments = customer.comments ?: "",
            )
        )
    }

    /**
     * Reverses the inbound defaults: a blank text field is sent as null, e.g. lastName "" or "  "
     * becomes null while "Lee" is sent unchanged. When details is null, every contact, address and
     * comment field is null; email and phones skip the blank check, so an empty email is sent as
     * an empty string.
     */
    override fun toPLCustomerInfo(customer: Customer): PLCustomerInfo {
        return PLCustomerInfo(
            customerType = customer.type.toPLCustomerType(),
            firstName = customer.firstName.takeIf { it.isNotBlank() },
            lastName = customer.lastName.takeIf { it.isNotBlank() },
            businessName = customer.businessName.takeIf { it.isNotBlank() },
            jobTitle = customer.jobTitle.takeIf { it.isNotBlank() },
            email = customer.details?.email,
            mobilePhone = customer.details?.mobilePhone,
            homePhone = customer.details?.homePhone,
            street = customer.details?.address?.street?.takeIf { it.isNotBlank() },
            city = customer.details?.address?.city?.takeIf { it.isNotBlank() },
            state = customer.details?.address?.state?.takeIf { it.isNotBlank() },
            postalCode = customer.details?.address?.postalCode?.takeIf { it.isNotBlank() },
            country = customer.details?.address?.country?.takeIf { it.isNotBlank() },
            comments = customer.details?.comments?.takeIf { it.isNotBlank() },
        )
    }
}
