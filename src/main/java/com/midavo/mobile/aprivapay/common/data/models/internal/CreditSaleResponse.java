/*
 * Extends the transaction response with amounts and payment data from the JSON keys AmountsResp
 * and PaymentRespData; each starts as an empty object. Parceling writes the superclass fields,
 * then amounts, then payment data, and the Parcel constructor reads them back in that same order.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreditSaleResponse extends TransactionResponse {

    @SerializedName("AmountsResp")
    AmountsResponse amountsResponse = new AmountsResponse();

    public CreditSaleResponse() {

    }

    /**
     * Like amountsResponse, this initializer runs before either constructor body, even though it
     * is declared after the no-argument constructor.
     */
    @SerializedName("PaymentRespData")
    PaymentResponse paymentResponse = new PaymentResponse();

    /**
     * Each nested object is read with its own class's class loader. Swapping the two reads would
     * no longer match the write order.
     */
    protected CreditSaleResponse(Parcel in) {
        super(in);
        amountsResponse = (AmountsResponse) ParcelHelper.readParcelable(in, AmountsResponse.class.getClassLoader());
        paymentResponse = (PaymentResponse) ParcelHelper.readParcelable(in, PaymentResponse.class.getClassLoader());
    }

    public static final Parcelable.Creator<CreditSaleResponse> CREATOR = new Parcelable.Creator<CreditSaleResponse>() {
        @Override
        public CreditSaleResponse createFromParcel(Parcel in) {
            return new CreditSaleResponse(in);
        }

        @Override
        public CreditSaleResponse[] newArray(int size) {
            return new CreditSaleResponse[size];
        }
    };

    public AmountsResponse getAmountsResponse() {
        return amountsResponse;
    }

    public PaymentResponse getPaymentResponse() {
        return paymentResponse;
    }

    public void setAmountsResponse(AmountsResponse amountsResponse) {
        this.amountsResponse = amountsResponse;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelHelper.writeParcelable(dest, amountsResponse, flags);
        ParcelHelper.writeParcelable(dest, paymentResponse, flags);
    }
}
