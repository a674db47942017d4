/*
 * Extends TransactionResponse with the amounts block from the AmountsResp key and a flag for
 * whether those amounts were approved. Both are added to the parcel after the superclass's data.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GiftTransactionResponse extends TransactionResponse{
    public static final Parcelable.Creator<GiftTransactionResponse> CREATOR = new Parcelable.Creator<GiftTransactionResponse>() {
        @Override
        public GiftTransactionResponse createFromParcel(Parcel in) {
            return new GiftTransactionResponse(in);
        }

        @Override
        public GiftTransactionResponse[] newArray(int size) {
            return new GiftTransactionResponse[size];
        }
    };
    @SerializedName("AmountsResp")
    AmountsResponse amountsResponse = new AmountsResponse();
    private boolean amountsApproved = false;

    public GiftTransactionResponse(AmountsResponse amountsResponse, boolean amountsApproved) {
        this.amountsResponse = amountsResponse;
        this.amountsApproved = amountsApproved;
    }

    /**
     * super(in) must run first because writeToParcel writes the superclass's fields before these
     * two. The amounts and then the flag are read back in the order they were written.
     */
    protected GiftTransactionResponse(Parcel in) {
        super(in);
        // Passes AmountsResponse's class loader so that the parcelled object's class can be found
        // when it is rebuilt.
        this.amountsResponse = (AmountsResponse) ParcelHelper.readParcelable(in, AmountsResponse.class.getClassLoader());
        this.amountsApproved = ParcelHelper.readBoolean(in);
    }

    public AmountsResponse getAmountsResponse() {
        return amountsResponse;
    }

    public boolean getAmountsApproved() {
        return amountsApproved;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelHelper.writeParcelable(dest, amountsResponse, flags);
        ParcelHelper.writeBoolean(dest, amountsApproved);
    }
}
