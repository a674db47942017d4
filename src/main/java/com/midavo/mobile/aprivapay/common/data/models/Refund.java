/*
 * Models a refund transaction that may be tied to the Sale it refunds. Linking a sale copies its
 * invoice number, and validate then caps the first payment's amount at the sale's net amount.
 * Copies are made by marshalling to a Parcel and reading back through the protected constructor,
 * so writeToParcel and that constructor must keep the same order: Transaction fields, then sale,
 * then the full-refund flag.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil;
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

public class Refund extends Transaction {
    public static final Parcelable.Creator<Refund> CREATOR = new Parcelable.Creator<Refund>() {
        public Refund createFromParcel(Parcel in) {
            return new Refund(in);
        }

        public Refund[] newArray(int size) {
            return new Refund[size];
        }
    };
    /**
     * Travels through the Parcel but takes no part in equals or hashCode.
     */
    private boolean fullRefund;
    private Sale sale = null;

    public Refund() {
    }

    public Refund(Sale sale) {
        // Gets a fresh guid rather than the sale's. A null sale throws NullPointerException when
        // its invoice number is read.
        guid = MidavoMobileUtil.generateUuid();
        this.sale = sale;
        invoiceNumber = sale.invoiceNumber;
    }

    /**
     * Create a copy of an existing refund. This constructor uses parcelable to perform a deep
     * copy of the refund's data.
     *
     * @param refund the refund to copy
     */
    public Refund(Refund refund) {
        this(ParcelHelper.marshall(refund));
    }

    protected Refund(Parcel in) {
        super(in);
        this.sale = (Sale) ParcelHelper.readParcelable(in, Refund.class.getClassLoader());
        this.fullRefund = ParcelHelper.readBoolean(in);
    }

    /**
     * Set the sale to be refunded.
     *
     * @param sale the sale to be refunded
     */
    public void setSale(Sale sale) {
        this.sale = sale;
        // Dereferences the argument, so passing null throws NullPointerException after the field
        // has already been set to null.
        invoiceNumber = sale.invoiceNumber;
    }

    @Override
    public void setDescription(String description) {
        super.setDescription(description);
    }

    @Override
    public void setHostTransactionId(String hostTransactionId) {
        this.hostTransactionId = hostTransactionId;
    }

    @Override
    String buildDescription() {
        // Contributes nothing, so toString shows only the Transaction description.
        return "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        Refund other = (Refund) obj;
        if (sale == null) {
            if (other.sale != null)
                return false;
        } else if (!sale.equals(other.sale))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((sale == null) ? 0 : sale.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "Refund [" + super.buildDescription() + ", " + buildDescription() + "]";
    }

    @Override
    public void validate() throws MidavoMobileException {
        Payment firstPayment = getFirstPayment();
        if (firstPayment == null)
            throw new NullPointerException("refund payment must not be null");
        // Without a linked sale, the payment is only checked for presence and is not validated.
        if (sale != null) {
            firstPayment.validate();
            // A refund of 60.00 against a sale with a net amount of 50.00 is rejected, while 50.00
            // passes; a null payment amount skips the cap. Joda-Money compareTo throws
            // CurrencyMismatchException if the currencies differ.
            if (firstPayment.getAmount() != null && firstPayment.getAmount().compareTo(sale.getNetAmount()) > 0)
                throw new MidavoMobileException("refund payment's amount must not be greater than the sale's refundable amount");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelHelper.writeParcelable(dest, this.sale, flags);
        ParcelHelper.writeBoolean(dest, this.fullRefund);
    }

    public Sale getSale() {
        return sale;
    }

    public boolean isFullRefund() {
        return fullRefund;
    }

    public void setFullRefund(boolean fullRefund) {
        this.fullRefund = fullRefund;
    }
}
