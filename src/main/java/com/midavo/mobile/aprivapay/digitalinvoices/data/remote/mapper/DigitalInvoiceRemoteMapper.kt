/*
 * Converts between domain digital-invoice models and the PL network DTOs. An InvoiceUpdate becomes
 * the PLInvoiceUpdate request body, a received PLDigitalInvoice becomes a DigitalInvoice, and a
 * domain status maps to the PL status enum.
 */
package com.midavo.mobile.aprivapay.digitalinvoices.data.remote.mapper

import com.midavo.mobile.aprivapay.common.data.network.dtos.PLDigitalInvoice
import com.midavo.mobile.aprivapay.common.data.network.dtos.PLInvoiceUpdate
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.DigitalInvoice
import com.midavo.mobile.aprivapay.common.domain.models.digitalinvoices.InvoiceUpdate

interface DigitalInvoiceRemoteMapper {
    fun toPLInvoiceUpdate(
        invoiceUpdate: InvoiceUpdate
    ): PLInvoiceUpdate

    fun toDomainInvoice(
        plInvoice: PLDigitalInvoice
    ): DigitalInvoice

    fun toPLDigitalInvoiceStatus(
        invoiceStatus: DigitalInvoice.Status
    ): PLDigitalInvoice.PLDigitalInvoiceStatus
}
