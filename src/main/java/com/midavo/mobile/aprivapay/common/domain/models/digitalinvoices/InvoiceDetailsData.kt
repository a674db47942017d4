/*
 * Holds the editable details of a digital invoice. The due date defaults to the moment of
 * construction, and the delivery method defaults to email. The nested recipient data carries the
 * consumer type, the status and the contact data. Its display-name methods return either the
 * business name or the trimmed full name, chosen by that consumer type.
 */
package com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices

import com.midavo.mobile.aprivapay.common.domain.models.Email
import java.util.Date
import java.util.UUID

data class InvoiceDetailsData(
    var consumerUniqueIdentifier: UUID? = null,
    var dueDate: Date = Date(),
    var deliveryMethod: InvoiceDeliveryMethod = InvoiceDeliveryMethod.EMAIL,
    var recipientData: RecipientData? = null,
    var comments: String? = null,
    var terms: String? = null,
) {

    data class RecipientData(
        var consumerType: ConsumerType = ConsumerType.CUSTOMER,
        var consumerStatus: ConsumerStatus? = ConsumerStatus.ACTIVE,
        var consumerData: ConsumerData? = ConsumerData()
    ) {
        enum class ConsumerType {
            CUSTOMER, BUSINESS
        }

        enum class ConsumerStatus {
            ACTIVE, DELETED, PURGED
        }

        data class ConsumerData(
            var firstName: String? = null,
            var lastName: String? = null,
            var businessName: String? = null,
            var phoneNumber: String? = null,
            var email: Email? = null
        ) {
            private fun fullName(): String {
                // Trimming drops the joining space when one part is blank, so firstName "Ann" with
                // lastName "" gives "Ann".
                return "$firstName $lastName".trim()
            }

            fun getDisplayName(consumerType: ConsumerType): String {
                return when (consumerType) {
                    ConsumerType.BUSINESS -> businessName ?: ""
                    ConsumerType.CUSTOMER -> fullName()
                }
            }

            /**
             * Makes the opposite choice to getDisplayName, so a customer's alternate name is the
             * business name, or empty when that is null.
             */
            fun getAlternateDisplayName(consumerType: ConsumerType): String {
                return when (consumerType) {
                    ConsumerType.BUSINESS -> fullName()
                    ConsumerType.CUSTOMER -> businessName ?: ""
                }
            }
        }
    }
}
