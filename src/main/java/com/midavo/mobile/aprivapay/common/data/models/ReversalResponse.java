/*
 * Holds the result of a reversal request: host result code and text, authorization and reference
 * identifiers, CVV and AVS responses, a sequence number and a success flag. Fields are
 * package-private and start empty, so code in this package fills them directly, while outside
 * callers get only a few getters and setters. The class is Parcelable, and its constructor reads
 * every field in the exact order writeToParcel writes it. equals and hashCode cover eleven of the
 * string fields and leave out cvvResponseCode, avsResponseCode, sequenceNumber and successful.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil;
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

public class ReversalResponse implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor, so the field order there is the
     * whole layout of the stream.
     */
    public static final Parcelable.Creator<ReversalResponse> CREATOR = new Parcelable.Creator<ReversalResponse>() {
        public ReversalResponse createFromParcel(Parcel in) {
            return new ReversalResponse(in);
        }

        public ReversalResponse[] newArray(int size) {
            return new ReversalResponse[size];
        }
    };
    /**
     * Empty-string defaults mean an unfilled response describes and compares as empty fields
     * rather than nulls; the Parcel constructor replaces each with whatever ParcelHelper reads.
     */
    String guid = "";
    String resultCode = "";
    String resultText = "";
    String authCode = "";
    String rrn = "";
    String invoiceNumber = "";
    String trn = "";
    String valCode = "";
    String visaRewardsId = "";
    String cvvResponse = "";
    String cvvResponseCode = "";
    String avsResponse = "";
    String avsResponseCode = "";
    String sequenceNumber = "";
    /**
     * Defaults to false, so a response counts as failed until setSuccessful or package code marks
     * it otherwise.
     */
    boolean successful;

    protected ReversalResponse(Parcel in) {
        this.guid = ParcelHelper.readString(in);
        this.resultCode = ParcelHelper.readString(in);
        this.resultText = ParcelHelper.readString(in);
        this.authCode = ParcelHelper.readString(in);
        this.rrn = ParcelHelper.readString(in);
        this.invoiceNumber = ParcelHelper.readString(in);
        this.trn = ParcelHelper.readString(in);
        this.valCode = ParcelHelper.readString(in);
        this.visaRewardsId = ParcelHelper.readString(in);
        this.cvvResponse = ParcelHelper.readString(in);
        this.cvvResponseCode = ParcelHelper.readString(in);
        this.avsResponse = ParcelHelper.readString(in);
        this.avsResponseCode = ParcelHelper.readString(in);
        // The success flag sits between avsResponseCode and sequenceNumber in the stream; moving
        // either read without the matching write shifts every later value.
        this.successful = ParcelHelper.readBoolean(in);
        this.sequenceNumber = ParcelHelper.readString(in);
    }

    /**
     * Used by package code that fills the fields afterwards; every string starts empty and
     * successful starts false.
     */
    public ReversalResponse() {

    }

    /**
     * Lists all fifteen fields, including those that equals ignores, for toString.
     */
    String describeFields() {
        StringBuilder sb = new StringBuilder();
        MidavoMobileUtil.appendField(sb, "guid", guid, true);
        MidavoMobileUtil.appendField(sb, "resultCode", resultCode, true);
        MidavoMobileUtil.appendField(sb, "resultText", resultText, true);
        MidavoMobileUtil.appendField(sb, "authCode", authCode, true);
        MidavoMobileUtil.appendField(sb, "rrn", rrn, true);
        MidavoMobileUtil.appendField(sb, "invoiceNumber", invoiceNumber, true);
        MidavoMobileUtil.appendField(sb, "trn", trn, true);
        MidavoMobileUtil.appendField(sb, "valCode", valCode, true);
        MidavoMobileUtil.appendField(sb, "visaRewardsId", visaRewardsId, true);

        MidavoMobileUtil.appendField(sb, "cvvResponse", cvvResponse, true);
        MidavoMobileUtil.appendField(sb, "cvvResponseCode", cvvResponseCode, true);
        MidavoMobileUtil.appendField(sb, "avsResponse", avsResponse, true);
        MidavoMobileUtil.appendField(sb, "avsResponseCode", avsResponseCode, true);
        // Labelled isSuccessful in the description, although the field is named successful.
        MidavoMobileUtil.appendField(sb, "isSuccessful", successful, true);
        MidavoMobileUtil.appendField(sb, "sequenceNumber", sequenceNumber, true);
        // Drops the two-character separator left after the last appended field.
        sb.setLength(sb.length() - 2);
        return sb.toString();
    }

    public String getResultText() {
        return resultText;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Reflects only the flag as set; it is not derived from resultCode.
     */
    public boolean isSuccessful() {
        return successful;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Null is checked explicitly here because there is no superclass equals to do it.
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ReversalResponse other = (ReversalResponse) obj;
        // Compares each field null-safely in turn and returns false at the first mismatch. The
        // same eleven fields feed hashCode, so two equal responses hash alike.
        if (authCode == null) {
            if (other.authCode != null)
                return false;
        } else if (!authCode.equals(other.authCode))
            return false;
        if (guid == null) {
            if (other.guid != null)
                return false;
        } else if (!guid.equals(other.guid))
            return false;
        if (resultCode == null) {
            if (other.resultCode != null)
                return false;
        } else if (!resultCode.equals(other.resultCode))
            return false;
        if (resultText == null) {
            if (other.resultText != null)
                return false;
        } else if (!resultText.equals(other.resultText))
            return false;
        if (rrn == null) {
            if (other.rrn != null)
                return false;
        } else if (!rrn.equals(other.rrn))
            return false;
        if (invoiceNumber == null) {
            if (other.invoiceNumber != null)
                return false;
        } else if (!invoiceNumber.equals(other.invoiceNumber))
            return false;
        if (trn == null) {
            if (other.trn != null)
                return false;
        } else if (!trn.equals(other.trn))
            return false;
        if (valCode == null) {
            if (other.valCode != null)
                return false;
        } else if (!valCode.equals(other.valCode))
            return false;
        if (visaRewardsId == null) {
            if (other.visaRewardsId != null)
                return false;
        } else if (!visaRewardsId.equals(other.visaRewardsId))
            return false;
        if (cvvResponse == null) {
            if (other.cvvResponse != null)
                return false;
        } else if (!cvvResponse.equals(other.cvvResponse))
            return false;
        if (avsResponse == null) {
            if (other.avsResponse != null)
                return false;
        } else if (!avsResponse.equals(other.avsResponse))
            return false;
        return true;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from 1 rather than a superclass hash because the class extends only Object. Each
        // step multiplies by 31 and adds the next field's hash, or 0 for null.
        int result = 1;
        result = prime * result + ((authCode == null) ? 0 : authCode.hashCode());
        result = prime * result + ((guid == null) ? 0 : guid.hashCode());
        result = prime * result + ((resultCode == null) ? 0 : resultCode.hashCode());
        result = prime * result + ((resultText == null) ? 0 : resultText.hashCode());
        result = prime * result + ((rrn == null) ? 0 : rrn.hashCode());
        result = prime * result + ((invoiceNumber == null) ? 0 : invoiceNumber.hashCode());
        result = prime * result + ((trn == null) ? 0 : trn.hashCode());
        result = prime * result + ((valCode == null) ? 0 : valCode.hashCode());
        result = prime * result + ((visaRewardsId == null) ? 0 : visaRewardsId.hashCode());

        result = prime * result + ((cvvResponse == null) ? 0 : cvvResponse.hashCode());
        result = prime * result + ((avsResponse == null) ? 0 : avsResponse.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ReversalResponse [" + describeFields() + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeString(dest, this.guid);
        ParcelHelper.writeString(dest, this.resultCode);
        ParcelHelper.writeString(dest, this.resultText);
        ParcelHelper.writeString(dest, this.authCode);
        ParcelHelper.writeString(dest, this.rrn);
        ParcelHelper.writeString(dest, this.invoiceNumber);
        ParcelHelper.writeString(dest, this.trn);
        ParcelHelper.writeString(dest, this.valCode);
        ParcelHelper.writeString(dest, this.visaRewardsId);
        ParcelHelper.writeString(dest, this.cvvResponse);
        ParcelHelper.writeString(dest, this.cvvResponseCode);
        ParcelHelper.writeString(dest, this.avsResponse);
        ParcelHelper.writeString(dest, this.avsResponseCode);
        // Written as the fourteenth value, before sequenceNumber, to match the read order in the
        // Parcel constructor.
        ParcelHelper.writeBoolean(dest, this.successful);
        ParcelHelper.writeString(dest, this.sequenceNumber);
    }
}
