/*
 * Models a repayment back to the original card. Only an amount is supplied, and all card data and
 * Parcel content come from CardPayment, because this class adds no fields of its own.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.money.Money;

public class OriginalCardRepayment extends CardPayment implements CashDiscountExemptPayment {

    // Parcelable interface
    public static final Parcelable.Creator<OriginalCardRepayment> CREATOR = new Parcelable.Creator<OriginalCardRepayment>() {
        public OriginalCardRepayment createFromParcel(Parcel in) {
            return new OriginalCardRepayment(in);
        }

        public OriginalCardRepayment[] newArray(int size) {
            return new OriginalCardRepayment[size];
        }
    };

    public OriginalCardRepayment(Money amount) {
        super(amount);
    }

    protected OriginalCardRepayment(Parcel in) {
        super(in);
    }

    @Override
    boolean shouldValidateExpiration() {
        // Answers the superclass's expiration hook with false; no expiration date is supplied by
        // this class's constructors.
        return false;
    }

    @Override
    protected String describeFields() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.describeFields());
        return sb.toString();
    }

    @Override
    public String toString() {
        return "OriginalCardRepayment [" + describeFields() + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes nothing beyond CardPayment, which matches the Parcel constructor reading only
        // through super.
        super.writeToParcel(out, flags);
    }
}
