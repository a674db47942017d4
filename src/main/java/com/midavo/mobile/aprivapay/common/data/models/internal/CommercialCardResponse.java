/*
 * Holds two flags from a reply that say whether to ask the user for tax-exempt details and for a
 * customer code. It carries them across Android Parcels, tax-exempt flag first.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommercialCardResponse extends GsonObjectInterface implements Parcelable {

    @SerializedName("PromptForTaxExempt")
    private boolean promptForTaxExempt;

    @SerializedName("PromptForCustomerCode")
    private boolean promptForCustomerCode;

    /**
     * Both flags default to false, so isPromptRequired returns false until Gson or the
     * two-argument constructor sets them.
     */
    public CommercialCardResponse() {
    }

    public CommercialCardResponse(boolean promptForTaxExempt, boolean promptForCustomerCode) {
        this.promptForTaxExempt = promptForTaxExempt;
        this.promptForCustomerCode = promptForCustomerCode;
    }

    /**
     * Reads the two booleans in the order writeToParcel writes them; swapping the reads would swap
     * the meanings of the flags.
     */
    protected CommercialCardResponse(Parcel in) {
        promptForTaxExempt = ParcelHelper.readBoolean(in);
        promptForCustomerCode = ParcelHelper.readBoolean(in);
    }

    /**
     * True when either flag is set. For example, tax-exempt false with customer code true gives
     * true; only both false gives false.
     */
    public boolean isPromptRequired() {
        return promptForTaxExempt || promptForCustomerCode;
    }

    public static final Creator<CommercialCardResponse> CREATOR = new Creator<CommercialCardResponse>() {
        @Override
        public CommercialCardResponse createFromParcel(Parcel in) {
            return new CommercialCardResponse(in);
        }

        @Override
        public CommercialCardResponse[] newArray(int size) {
            return new CommercialCardResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeBoolean(dest, promptForTaxExempt);
        ParcelHelper.writeBoolean(dest, promptForCustomerCode);
    }
}
