/*
 * A filter that restricts transaction history by the last four digits of a card number. Validation
 * checks presence, then length, then digits, then the base limit. The string is parcelled after
 * the base integers, so both parcel methods must keep that order.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;

import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

import java.util.regex.Pattern;

import lombok.SneakyThrows;

public class TransactionHistoryLastFourFilter extends TransactionHistoryFilter {

    public static final Creator<TransactionHistoryLastFourFilter> CREATOR = new Creator<TransactionHistoryLastFourFilter>() {
        @Override
        public TransactionHistoryLastFourFilter createFromParcel(Parcel in) {
            return new TransactionHistoryLastFourFilter(in);
        }

        @Override
        public TransactionHistoryLastFourFilter[] newArray(int size) {
            return new TransactionHistoryLastFourFilter[size];
        }
    };
    /**
     * Used with matches, which requires the whole input to fit, so only strings of exactly four
     * ASCII digits are accepted.
     */
    private static final Pattern LAST_FOUR_PATTERN = Pattern.compile("[0-9]{4}$");
    private final String lastFour;

    public TransactionHistoryLastFourFilter(String lastFour) {
        this.lastFour = lastFour;
    }

    protected TransactionHistoryLastFourFilter(Parcel in) {
        super(in);
        this.lastFour = ParcelHelper.readString(in);
    }

    @Override
    @SneakyThrows
    public void validate() throws MidavoMobileException {

        // A null value raises an unchecked NullPointerException rather than a coded error.
        if (lastFour == null)
            throw new NullPointerException("The last four digits of the card number must not be null");
        // Length is checked first, so "123" gets the digit-count message and "12a4" gets the
        // digits-only message. Both use code 8400.
        if (lastFour.length() != 4)
            throw new MidavoMobileException(8400,
                    "The last four digits of the card number does not contain the correct number of digits");
        if (!LAST_FOUR_PATTERN.matcher(lastFour).matches())
            throw new MidavoMobileException(8400,
                    "The last four digits of the card number must contain only digits");

        super.validate();
    }

    public String getLastFour() {
        return lastFour;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // super.equals already rejects other classes, so the cast cannot throw.
        if (!super.equals(o)) return false;

        TransactionHistoryLastFourFilter that = (TransactionHistoryLastFourFilter) o;

        return lastFour != null ? lastFour.equals(that.lastFour) : that.lastFour == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (lastFour != null ? lastFour.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelHelper.writeString(dest, lastFour);
    }
}
