/*
 * Describes an invoice as read from JSON: ids, invoice number, created and paid dates, a status,
 * and nested transaction data holding amounts, invoice details and transaction data. Every field
 * carries @Expose and a JSON key. No accessors are declared here.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DigitalInvoice {

    @Expose
    @SerializedName("InvoiceId")
    private String mInvoiceId;

    @Expose
    @SerializedName("PayliteUserId")
    private String mPayliteUserId;

    @Expose
    @SerializedName("InvoiceNumber")
    private String mInvoiceNumber;

    @Expose
    @SerializedName("CreatedDate")
    private Date mCreatedDate;

    @Expose
    @SerializedName("PaidDate")
    private Date mPaidDate;

    @Expose
    @SerializedName("Status")
    private InvoiceStatus mInvoiceStatus;

    @Expose
    @SerializedName("PayliteAccountId")
    private String mPayliteAccountId;

    @Expose
    @SerializedName("Invoice")
    private DigitalInvoiceTransactionData mDigitalInvoiceTransactionData;

    /**
     * A non-static inner class, so each instance belongs to an enclosing DigitalInvoice.
     */
    public class DigitalInvoiceTransactionData {

        @Expose
        @SerializedName("AmountsReq")
        protected AmountsRequest mAmountsReq;

        @Expose
        @SerializedName("InvoiceDetailsData")
        protected InvoiceDetailsData mInvoiceData;

        @Expose
        @SerializedName("TransactionData")
        protected TransactionData mTransactionData;
    }

    /**
     * Each constant maps from the JSON text in its SerializedName. For example, "Pending" maps to
     * PENDING and "Overdue" to OVERDUE.
     */
    public enum InvoiceStatus {
        @SerializedName("Pending")
        PENDING,
        @SerializedName("Paid")
        PAID,
        @SerializedName("Overdue")
        OVERDUE,
    }
}
