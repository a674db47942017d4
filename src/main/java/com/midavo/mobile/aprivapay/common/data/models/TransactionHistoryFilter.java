/*
 * Abstract base for transaction-history filters, holding a limit, an offset and a status that
 * subclasses extend with their own criteria. Subclasses call validate on this class last and write
 * their parcel fields after the three integers written here.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

import lombok.SneakyThrows;

public abstract class TransactionHistoryFilter implements Parcelable {

    /**
     * By default 50 results are requested from offset 0, and status starts at -1 until setStatus
     * changes it.
     */
    private int limit = 50;
    private int offset = 0;
    private int status = -1;

    protected TransactionHistoryFilter() {
        super();
    }

    /**
     * Reads limit, offset and status in the same order writeToParcel writes them. Reordering
     * either side would misalign every subclass field that follows.
     */
    protected TransactionHistoryFilter(Parcel in) {
        this.limit = ParcelHelper.readInt(in);
        this.offset = ParcelHelper.readInt(in);
        this.status = ParcelHelper.readInt(in);
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @SneakyThrows
    public void validate() throws MidavoMobileException {

        // Only values above 100 fail, so 100 passes and 101 throws code 8400. No lower bound is
        // checked.
        if (limit > 100)
            throw new MidavoMobileException(8400,
                    "number of transactions requested exceeded the maximum number allowed (100)");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Comparing exact classes makes filters of different subclasses unequal even with
        // identical limit, offset and status. It also lets subclass equals methods cast right
        // after calling this one.
        if (getClass() != o.getClass()) return false;

        TransactionHistoryFilter that = (TransactionHistoryFilter) o;

        if (limit != that.limit) return false;
        if (offset != that.offset) return false;

        return status == that.status;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + limit;
        result = 31 * result + offset;
        result = 31 * result + status;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeInt(dest, this.limit);
        ParcelHelper.writeInt(dest, this.offset);
        ParcelHelper.writeInt(dest, this.status);
    }
}
