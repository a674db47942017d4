/*
 * A transaction-history filter that narrows results to a date range on top of the base limit,
 * offset and status. Validation checks the two dates and then applies the base limit rule. The
 * parcel form appends both dates after the base class's three integers, so writeToParcel and the
 * Parcel constructor must keep the same order.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;

import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

import java.util.Date;

import lombok.SneakyThrows;

public class TransactionHistoryDateFilter extends TransactionHistoryFilter {

    public static final Creator<TransactionHistoryDateFilter> CREATOR = new Creator<TransactionHistoryDateFilter>() {
        @Override
        public TransactionHistoryDateFilter createFromParcel(Parcel in) {
            return new TransactionHistoryDateFilter(in);
        }

        @Override
        public TransactionHistoryDateFilter[] newArray(int size) {
            return new TransactionHistoryDateFilter[size];
        }
    };
    private final Date startDate;
    private final Date endDate;

    /**
     * Limit, offset and status stay at the base defaults of 50, 0 and -1, and the dates are not
     * checked until validate runs.
     */
    public TransactionHistoryDateFilter(Date startDate, Date endDate) {

        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Reads the start date and then the end date after super(in) has consumed the base integers,
     * matching the order writeToParcel writes them in.
     */
    protected TransactionHistoryDateFilter(Parcel in) {
        super(in);
        this.startDate = ParcelHelper.readDate(in);
        this.endDate = ParcelHelper.readDate(in);
    }

    /**
     * A null date raises an unchecked NullPointerException, and a start after the end raises code
     * 8400. Equal dates pass because after is strict, but a start one millisecond past the end
     * fails. Lombok's SneakyThrows lets the checked exception propagate unwrapped.
     */
    @Override
    @SneakyThrows
    public void validate() throws MidavoMobileException {

        if (startDate == null)
            throw new NullPointerException("start date must not be null");
        if (endDate == null)
            throw new NullPointerException("end date must not be null");
        if (startDate.after(endDate))
            throw new MidavoMobileException(8400,
                    "end date must not be earlier than the start date");

        super.validate();
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // super.equals has already rejected null and other classes, so this cast cannot throw.
        if (!super.equals(o)) return false;

        TransactionHistoryDateFilter that = (TransactionHistoryDateFilter) o;

        return (endDate != null ? endDate.equals(that.endDate) : that.endDate == null)
                && (startDate != null ? startDate.equals(that.startDate) : that.startDate == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelHelper.writeDate(dest, startDate);
        ParcelHelper.writeDate(dest, endDate);
    }
}
