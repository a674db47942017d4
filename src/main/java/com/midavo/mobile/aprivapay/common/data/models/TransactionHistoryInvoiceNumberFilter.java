/*
 * A filter that restricts transaction history to one invoice number, adding a single string to the
 * base limit, offset and status. Validation rejects a missing or empty number before applying the
 * base limit check. The string is parcelled after the base integers.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;

import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

import lombok.SneakyThrows;

public class TransactionHistoryInvoiceNumberFilter extends TransactionHistoryFilter {

    public static final Creator<TransactionHistoryInvoiceNumberFilter> CREATOR = new Creator<TransactionHistoryInvoiceNumberFilter>() {
        @Override
        public TransactionHistoryInvoiceNumberFilter createFromParcel(Parcel in) {
            return new TransactionHistoryInvoiceNumberFilter(in);
        }

        @Override
        public TransactionHistoryInvoiceNumberFilter[] newArray(int size) {
            return new TransactionHistoryInvoiceNumberFilter[size];
        }
    };
    private final String invoiceNumber;

    /**
     * The number is stored as given, so null or empty values are only caught by validate.
     */
    public TransactionHistoryInvoiceNumberFilter(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * Must read after super(in) so the string lines up with what writeToParcel appends.
     */
    protected TransactionHistoryInvoiceNumberFilter(Parcel in) {
        super(in);
        this.invoiceNumber = ParcelHelper.readString(in);
    }

    @Override
    @SneakyThrows
    public void validate() throws MidavoMobileException {

        // Null gives an unchecked NullPointerException and an empty string gives code 8400. Any
        // non-empty string passes, including one made only of spaces.
        if (invoiceNumber == null)
            throw new NullPointerException("The invoice number must not be null");
        if (invoiceNumber.length() < 1)
            throw new MidavoMobileException(8400,
                    "The invoice number length must be greater than 0");

        super.validate();
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A false from super.equals covers null, other classes and a different limit, offset or
        // status, so the cast below cannot fail.
        if (!super.equals(o)) return false;

        TransactionHistoryInvoiceNumberFilter that = (TransactionHistoryInvoiceNumberFilter) o;

        return invoiceNumber != null ? invoiceNumber.equals(that.invoiceNumber) : that.invoiceNumber == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (invoiceNumber != null ? invoiceNumber.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelHelper.writeString(dest, invoiceNumber);
    }
}
