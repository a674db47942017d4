/*
 * Models the optional fields of a digital invoice form as an immutable data class with defaults,
 * including a sealed set of due date options whose fixed-period dates are recomputed from today on
 * each read. dueDateChoices builds the picker list from the shared companion list, with the
 * current selection first.
 */
package com.midavo.mobile.aprivapay.digitalinvoices

import com.midavo.mobile.aprivapay.base.Application
import com.midavo.mobile.aprivapay.common.domain.models.customer.Customer
import com.midavo.mobile.aprivapay.util.DateFormatUtil
import com.midavo.mobile.aprivapay.util.extensions.startOfDay
import com.midavo.mobile.aprivapayplus.R
import org.joda.money.Money
import java.util.Calendar

/**
 * Holds state of the optional form fields in DigitalInvoice.
 */
data class CreateDigitalInvoiceState(
    val customer: Customer? = null,
    val dueDateOption: DueDateOption = DueDateOption.OnReceipt,
    val comments: String = "",
    val terms: String = Application.context.resources.getString(R.string.Default_Invoice_Terms),
    val paymentAmount: Money? = null
    ) {

    // Current selection first, followed by the remaining options without duplicates
    val dueDateChoices: List<DueDateOption>
        get() = DueDateOption.values.toMutableList().apply {
            // For example, TwoWeeks gives [TwoWeeks, OnReceipt, OneWeek, TwoWeeks, OneMonth,
            // Custom()], and distinct keeps only the first TwoWeeks; a Custom holding a date is
            // not equal to Custom(), so both remain.
            add(0, dueDateOption)
        }.distinct()

    sealed class DueDateOption(
            val displayResId: Int,
            open val dueDate: Calendar?
    ) {

        // Resolved once per object on first read and then cached.
        open val displayString: String by lazy {
            Application.context.resources.getString(displayResId)
        }

        // Each object's due date is computed from the current date every time it is read.
        object OnReceipt: DueDateOption(
                R.string.Due_On_Receipt,
                null) {
            override val dueDate: Calendar?
                get() = Calendar.getInstance().startOfDay()
        }

        object OneWeek: DueDateOption(
                R.string.One_Week,
                null) {
            override val dueDate: Calendar?
                get() = Calendar.getInstance().apply {
                    this.add(Calendar.DATE, 7)
                }.startOfDay()
        }

        object TwoWeeks: DueDateOption(
                R.string.Two_Weeks,
                null) {
            override val dueDate: Calendar?
                get() = Calendar.getInstance().apply {
                    this.add(Calendar.DATE, 14)
                }.startOfDay()
        }

        object OneMonth: DueDateOption(
                R.string.One_Month,
                null) {
            override val dueDate: Calendar?
                get() = Calendar.getInstance().apply {
                    // Calendar clamps to the month's last day, so January 31 gives the last day of
                    // February.
                    this.add(Calendar.MONTH, 1)
                }.startOfDay()
        }

        // dueDate is the date given at construction, while displayString is built from
        // customDueDate on every read.
        data class Custom(
                private var customDueDate: Calendar? = null
        ) : DueDateOption(
                R.string.Custom, customDueDate) {

            /**
             * Shows the chosen date in short format, or the plain label when no date is set.
             */
            override val displayString: String
                get() = customDueDate?.let {
                    DateFormatUtil.getShortDateFormat().format(it.time)
                } ?: super.displayString
        }

        companion object {
            /**
             * Built once on first use, so all callers share the same dateless Custom().
             */
            val values by lazy {
                listOf(OnReceipt, OneWeek, TwoWeeks, OneMonth, Custom())
            }
        }
    }
}
