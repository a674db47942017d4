/*
 * Carries the identifiers of an earlier transaction for Gson to serialize into a gateway request:
 * host transaction id, database id, approval code, receipt id and reference number. It also
 * carries the transaction's EMV capability and entry method. The three constructors fill different
 * subsets of fields, and the setters fill the rest. There are no getters, so the values are read
 * only through the fields themselves.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data of an original transaction, serialized for the gateway.
 */
public class OriginalTransactionData extends GsonObjectInterface {

    /**
     * Transaction database id.
     */
    @Expose
    @SerializedName("TransactionDbId")
    private String transactionDbId;

    /**
     * Host transaction id.
     */
    @Expose
    @SerializedName("HostTransactionID")
    private String transactionId;

    /**
     * Approval code.
     */
    @Expose
    @SerializedName("ApprovalCode")
    private String approvalCode;


    /**
     * Receipt ID
     */
    @Expose
    @SerializedName("ReceiptId")
    private String receiptId;

    /**
     * Reference number
     */
    @Expose
    @SerializedName("ReferenceNumber")
    private String referenceNumber;

    @Expose
    @SerializedName("EmvCapable")
    private Boolean emvCapable;

    @Expose
    @SerializedName("EntryMethod")
    private String entryMethod;

    /**
     * Starts the three core ids as "" but the optional fields as null. Under Gson's default
     * settings, null fields are left out of the JSON while "" is sent as an empty string, so this
     * difference shows in the output.
     */
    public OriginalTransactionData() {
        this.transactionId = "";
        this.approvalCode = "";
        this.referenceNumber = "";

        this.transactionDbId = null;
        this.receiptId = null;
        this.emvCapable = null;
        this.entryMethod = null;
    }

    public OriginalTransactionData(final String transactionId,
                                   final String approvalCode, final String referenceNumber) {
        super();

        this.transactionDbId = null;
        this.receiptId = null;
        this.emvCapable = null;
        this.entryMethod = null;

        this.transactionId = transactionId;
        this.approvalCode = approvalCode;
        this.referenceNumber = referenceNumber;
    }

    /**
     * Unlike the other two constructors, leaves approvalCode and referenceNumber null. With
     * default Gson settings, the two ids are then the only core fields that appear.
     */
    public OriginalTransactionData(final String transactionId, final String transactionDbId) {
        super();
        this.receiptId = null;
        this.emvCapable = null;
        this.entryMethod = null;

        this.transactionId = transactionId;
        this.transactionDbId = transactionDbId;
        this.approvalCode = null;
        this.referenceNumber = null;
    }

    public void setTransactionDbId(String transactionDbId) {
        this.transactionDbId = transactionDbId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    /**
     * Boxed, so it can stay null and, with default Gson settings, be left out of the JSON.
     */
    public void setEmvCapable(Boolean emvCapable) {
        this.emvCapable = emvCapable;
    }

    public void setEntryMethod(String entryMethod) {
        this.entryMethod = entryMethod;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }
}
