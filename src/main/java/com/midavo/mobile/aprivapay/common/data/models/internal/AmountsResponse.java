/*
 * Holds the requested, approved and balance amounts of a response, read through getters. It passes
 * between Android components as a Parcelable whose read order mirrors its write order.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.money.Money;

public class AmountsResponse extends GsonObjectInterface implements Parcelable {

    @Expose
    @SerializedName("RequestedTotalAmount")
    private Money requestedTotalAmount;

    @Expose
    @SerializedName("ApprovedAmount")
    private Money approvedAmount;

    @SerializedName("BalanceAmount")
    private Money balanceAmount;

    // Constructors

    public AmountsResponse() {}

    public AmountsResponse(Money requestedTotalAmount, Money approvedAmount, Money balanceAmount) {
        this.requestedTotalAmount = requestedTotalAmount;
        this.approvedAmount = approvedAmount;
        this.balanceAmount = balanceAmount;
    }

    public Money getApprovedAmount() {
        return approvedAmount;
    }

    public Money getBalanceAmount() {
        return balanceAmount;
    }

    public Money getRequestedTotalAmount() {
        return requestedTotalAmount;
    }

    /**
     * True only when the approved amount is above zero and strictly below the requested total. For
     * a request of 10.00, an approval of 6.00 gives true, while 10.00 or 0.00 give false. Both
     * amounts must be set and share one currency, since Joda-Money comparisons reject a currency
     * mismatch.
     */
    public boolean isApproved() {
        return approvedAmount.isPositive() && approvedAmount.isLessThan(requestedTotalAmount);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order requested, approved, balance, and the parcel constructor reads the
        // same sequence.
        ParcelHelper.writeMoney(dest, requestedTotalAmount);
        ParcelHelper.writeMoney(dest, approvedAmount);
        ParcelHelper.writeMoney(dest, balanceAmount);
    }

    protected AmountsResponse(Parcel in) {
        requestedTotalAmount = ParcelHelper.readMoney(in);
        approvedAmount = ParcelHelper.readMoney(in);
        balanceAmount = ParcelHelper.readMoney(in);
    }

    public static final Creator<AmountsResponse> CREATOR = new Creator<AmountsResponse>() {
        @Override
        public AmountsResponse createFromParcel(Parcel in) {
            return new AmountsResponse(in);
        }

        @Override
        public AmountsResponse[] newArray(int size) {
            return new AmountsResponse[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

}
