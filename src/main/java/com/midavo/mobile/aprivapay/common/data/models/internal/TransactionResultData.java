/*
 * Stores the identifiers and codes that come back with a transaction result as Gson-mapped
 * strings, exposed only through getters. All thirteen strings are copied to and from a Parcel in
 * one fixed order. Apart from Gson, only the three-argument constructor and the Parcel constructor
 * set values after creation.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Class that represents the TransactionResultData object for Transaction Responses
 */
public class TransactionResultData extends GsonObjectInterface implements Parcelable {

    /**
     * Delegates to the Parcel constructor, which reads the strings back in the order writeToParcel
     * wrote them.
     */
    public static final Creator<TransactionResultData> CREATOR = new Creator<TransactionResultData>() {
        @Override
        public TransactionResultData createFromParcel(final Parcel in) {
            return new TransactionResultData(in);
        }

        @Override
        public TransactionResultData[] newArray(final int size) {
            return new TransactionResultData[size];
        }
    };
    /**
     * These nine fields start as empty strings, while the four below start as null. Callers
     * therefore see either "" or null for an absent value, depending on the field.
     */
    @SerializedName("ReceiptID")
    private String receiptID = "";
    @SerializedName("TransactionDbId")
    private String transactionDbId = "";
    @SerializedName("TRN")
    private String trn = "";
    @SerializedName("InvoiceNumber")
    private String invoiceNumber = "";
    @SerializedName("RRN")
    private String rrn = "";
    @SerializedName("AuthCode")
    private String authCode = "";
    @SerializedName("HostTransactionID")
    private String hostTransactionId = "";
    @SerializedName("ValCode")
    private String valCode = "";
    @SerializedName("VisaRewardsId")
    private String visaRewardsId = "";
    /**
     * Unlike the fields above, these have no initializer and stay null until Gson or a parcel sets
     * them.
     */
    @SerializedName("BankResponseCode")
    private String bankResponseCode;
    @SerializedName("InteracSequenceNumber")
    private String interacSequenceNumber;
    @SerializedName("ISOCode")
    private String isoCode;
    @SerializedName("DebitVerbiage")
    private String debitVerbiage;

    public TransactionResultData() {
    }

    /**
     * Every other field keeps its initializer, so the nine initialized fields are "" and the four
     * uninitialized ones are null; passing null here stores null.
     */
    public TransactionResultData(final String authCode, final String hostTransactionId, final String rrn) {
        this.authCode = authCode;
        this.hostTransactionId = hostTransactionId;
        this.rrn = rrn;

    }

    /**
     * The field order differs from the declaration order: auth code, host id and RRN come first.
     * It must match writeToParcel exactly, because the strings carry no names and a mismatch
     * silently swaps values.
     */
    protected TransactionResultData(final Parcel in) {
        authCode = in.readString();
        hostTransactionId = in.readString();
        rrn = in.readString();
        receiptID = in.readString();
        transactionDbId = in.readString();
        trn = in.readString();
        invoiceNumber = in.readString();
        valCode = in.readString();
        visaRewardsId = in.readString();
        bankResponseCode = in.readString();
        interacSequenceNumber = in.readString();
        isoCode = in.readString();
        debitVerbiage = in.readString();
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getBankResponseCode() {
        return bankResponseCode;
    }

    public String getDebitVerbiage() {
        return debitVerbiage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getHostTransactionId() {
        return hostTransactionId;
    }

    public String getInteracSequenceNumber() {
        return interacSequenceNumber;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getReceiptId() {
        return receiptID;
    }

    public String getRrn() {
        return rrn;
    }

    public String getTransactionDbId() {
        return transactionDbId;
    }

    public String getTrn() {
        return trn;
    }

    public String getValCode() {
        return valCode;
    }

    public String getVisaRewardsId() {
        return visaRewardsId;
    }

    /**
     * Uses the same order as the Parcel constructor; a new field needs a write here and a read
     * there at the same position.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(authCode);
        dest.writeString(hostTransactionId);
        dest.writeString(rrn);
        dest.writeString(receiptID);
        dest.writeString(transactionDbId);
        dest.writeString(trn);
        dest.writeString(invoiceNumber);
        dest.writeString(valCode);
        dest.writeString(visaRewardsId);
        dest.writeString(bankResponseCode);
        dest.writeString(interacSequenceNumber);
        dest.writeString(isoCode);
        dest.writeString(debitVerbiage);
    }
}
