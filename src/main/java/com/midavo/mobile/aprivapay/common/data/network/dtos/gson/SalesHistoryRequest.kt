/*
 * Builds a sales history query body in one of two ways. It is built either from a
 * TransactionHistoryFilter, which sets the criteria of its type plus paging, or from a related id
 * alone. Fields the chosen path does not set stay null or zero, and the user id is added
 * afterwards through its setter.
 */
package com.midavo.mobile.aprivapay.common.data.network.dtos.gson

import com.midavo.mobile.aprivapay.common.data.models.TransactionHistoryAmountFilter
import com.midavo.mobile.aprivapay.common.data.models.TransactionHistoryDateFilter
import com.midavo.mobile.aprivapay.common.data.models.TransactionHistoryFilter
import com.midavo.mobile.aprivapay.common.data.models.TransactionHistoryInvoiceNumberFilter
import com.midavo.mobile.aprivapay.common.data.models.TransactionHistoryLastFourFilter
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.joda.money.Money
import java.util.Date

class SalesHistoryRequest {
    /**
     * Builds a request from a transaction history filter.
     */
    constructor(filter: TransactionHistoryFilter) {
        // The filter's limit replaces this default below, so the default only survives on the
        // related-id path.
        this.maxRecords = DEFAULT_MAX_RECORDS

        // At most one branch matches. A filter of any other type sets no criterion, and only
        // paging is sent.
        when (filter) {
            is TransactionHistoryAmountFilter -> {
                minAmount = filter.getMinimumAmount()
                maxAmount = filter.getMaximumAmount()
            }

            is TransactionHistoryDateFilter -> {
                fromDate = filter.getStartDate()
                toDate = filter.getEndDate()
            }

            is TransactionHistoryLastFourFilter -> lastFour = filter.getLastFour()
            is TransactionHistoryInvoiceNumberFilter -> invoiceNumber = filter.getInvoiceNumber()
        }

        // Paging is copied for every filter type, after the type-specific criteria.
        maxRecords = filter.getLimit()
        startIndex = filter.getOffset()
    }

    /**
     * Builds a request for records related to the given id.
     */
    constructor(relatedTo: String) {
        // Only MaxRecords and RelatedToId are set here, so StartIndex stays 0 and no amount, date,
        // card or invoice criteria are sent.
        this.maxRecords = DEFAULT_MAX_RECORDS
        relatedToId = relatedTo
    }

    /**
     * Works after either constructor; the value is just stored until serialization.
     */
    fun setPayliteUserId(payliteId: String) {
        payliteUserId = payliteId
    }

    @SuppressWarnings("unused")
    @SerializedName("PayliteUserId")
    @Expose
    private var payliteUserId: String? = null

    @SuppressWarnings("unused")
    @SerializedName("MaxRecords")
    @Expose
    private var maxRecords: Int = 0

    @SuppressWarnings("unused")
    @SerializedName("MinAmount")
    @Expose
    private var minAmount: Money? = null

    @SuppressWarnings("unused")
    @SerializedName("MaxAmount")
    @Expose
    private var maxAmount: Money? = null

    @SuppressWarnings("unused")
    @SerializedName("FromDate")
    @Expose
    private var fromDate: Date? = null

    @SuppressWarnings("unused")
    @SerializedName("ToDate")
    @Expose
    private var toDate: Date? = null

    @SuppressWarnings("unused")
    @SerializedName("LastFour")
    @Expose
    private var lastFour: String? = null

    @SuppressWarnings("unused")
    @SerializedName("InvoiceNumber")
    @Expose
    private var invoiceNumber: String? = null

    @SuppressWarnings("unused")
    @SerializedName("StartIndex")
    @Expose
    private var startIndex: Int = 0

    @SuppressWarnings("unused")
    @SerializedName("RelatedToId")
    @Expose
    private var relatedToId: String? = null


    companion object {
        /**
         * Used as the initial MaxRecords by both constructors.
         */
        private const val DEFAULT_MAX_RECORDS: Int = 50
        private const val MAX_RECORDS_LIMIT: Int = 100
    }
}
