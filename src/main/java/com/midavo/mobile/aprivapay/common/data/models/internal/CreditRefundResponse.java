/*
 * Extends the transaction response with the payment data from the JSON key PaymentRespData. It
 * carries that data across Android Parcels after the fields the superclass writes.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreditRefundResponse extends TransactionResponse {

    @SerializedName("PaymentRespData")
    PaymentResponse paymentResponse = new PaymentResponse();

    public PaymentResponse getPaymentResponse() {
        return paymentResponse;
    }

    protected CreditRefundResponse(Parcel in) {
        // The superclass fields come first in the Parcel, so super(in) must run before the payment
        // response is read, matching the order in writeToParcel.
        super(in);
        paymentResponse = (PaymentResponse) ParcelHelper.readParcelable(in, PaymentResponse.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelHelper.writeParcelable(dest, paymentResponse, flags);
    }

    public static final Parcelable.Creator<CreditRefundResponse> CREATOR = new Parcelable.Creator<CreditRefundResponse>() {
        @Override
        public CreditRefundResponse createFromParcel(Parcel in) {
            return new CreditRefundResponse(in);
        }

        @Override
        public CreditRefundResponse[] newArray(int size) {
            return new CreditRefundResponse[size];
        }
    };
}
