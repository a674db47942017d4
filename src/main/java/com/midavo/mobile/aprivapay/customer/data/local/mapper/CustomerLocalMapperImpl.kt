/*
 * Maps domain customers to Room rows and back: the toDb methods serve writes and the to methods
 * serve reads. The summary fields are mapped in two places, alone and again inside the
 * with-details mapping. A change to DBCustomer columns must therefore be made in both write
 * methods and both read methods. The details mapping flattens the nested address into separate
 * columns and rebuilds it on read.
 */
package com.midavo.mobile.aprivapay.customer.data.local.mapper

import com.midavo.mobile.aprivapay.common.domain.models.customer.Address
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.common.domain.models.customer.CustomerDetails
import com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomer
import com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomerDetails
import com.midavo.mobile.aprivapay.customer.data.local.db.entities.DBCustomerWithDetails

// Blank strings are stored as null and read back as empty strings.
internal class CustomerLocalMapperImpl : CustomerLocalMapper {
    /**
     * Builds only the summary row and ignores any details on the customer, so details must be
     * written through toDbCustomerWithDetails. A first name of "  " is stored as null.
     */
    override fun toDbCustomer(customer: Customer, accountId: Int): DBCustomer {
        return DBCustomer(
            uid = customer.id,
            accountId = accountId,
            type = customer.type,
            firstName = customer.firstName.takeIf { n -> n.isNotBlank() },
            lastName = customer.lastName.takeIf { n -> n.isNotBlank() },
            businessName = customer.businessName.takeIf { n -> n.isNotBlank() },
            jobTitle = customer.jobTitle.takeIf { n -> n.isNotBlank() },
        )
    }

    /**
     * Always builds a details row, even when customer.details is null; in that case every column
     * except customerUid is null. For each optional string, null stays null and blank becomes
     * null: a street of "" is stored as null, while a street of "Main" is kept.
     */
    override fun toDbCustomerWithDetails(customer: Customer, accountId: Int): DBCustomerWithDetails {
        return DBCustomerWithDetails(
            customer = DBCustomer(
                uid = customer.id,
                accountId = accountId,
                type = customer.type,
                firstName = customer.firstName.takeIf { n -> n.isNotBlank() },
                lastName = customer.lastName.takeIf { n -> n.isNotBlank() },
                businessName = customer.businessName.takeIf { n -> n.isNotBlank() },
                jobTitle = customer.jobTitle.takeIf { n -> n.isNotBlank() },
            ),
            details = DBCustomerDetails(
                customerUid = customer.id,
                email = customer.details?.email,
                homePhone = customer.details?.homePhone,
                mobilePhone = customer.details?.mobilePhone,
                street = customer.details?.address?.street.takeIf { n -> n?.isNotBlank() ?: true },
                city = customer.details?.address?.city.takeIf { n -> n?.isNotBlank() ?: true },
                state = customer.details?.address?.state.takeIf { n -> n?.isNotBlank() ?: true },
                country = customer.details?.address?.country.takeIf { n -> n?.isNotBlank() ?: true },
                postalCode = customer.details?.address?.postalCode.takeIf { n -> n?.isNotBlank() ?: true },
                comments = customer.details?.comments.takeIf { n -> n?.isNotBlank() ?: true },
            )
        )
    }

    /**
     * Reads the summary row alone, so details is always null here. A stored null firstName comes
     * back as "".
     */
    override fun toCustomer(customer: DBCustomer): Customer {
        return Customer(
            id = customer.uid,
            type = customer.type,
            firstName = customer.firstName.orEmpty(),
            lastName = customer.lastName.orEmpty(),
            businessName = customer.businessName.orEmpty(),
            jobTitle = customer.jobTitle.orEmpty(),
            details = null
        )
    }

    /**
     * Always returns non-null details with a non-null Address, even when every stored column is
     * null. A row with only customerUid set reads back as an Address of five empty strings plus
     * empty comments, while email and both phones stay null.
     */
    override fun toCustomerWithDetails(customer: DBCustomerWithDetails): Customer {
        return Customer(
            id = customer.customer.uid,
            type = customer.customer.type,
            firstName = customer.customer.firstName.orEmpty(),
            lastName = customer.customer.lastName.orEmpty(),
            businessName = customer.customer.businessName.orEmpty(),
            jobTitle = customer.customer.jobTitle.orEmpty(),
            details = CustomerDetails(
                email = customer.details.email,
                mobilePhone = customer.details.mobilePhone,
                homePhone = customer.details.homePhone,
                address = Address(
                    street = customer.details.street.orEmpty(),
                    city = customer.details.city.orEmpty(),
                    state = customer.details.state.orEmpty(),
                    postalCode = customer.details.postalCode.orEmpty(),
                    country = customer.details.country.orEmpty()
                ),
                comments = customer.details.comments.orEmpty(),
            )
        )
    }
}
