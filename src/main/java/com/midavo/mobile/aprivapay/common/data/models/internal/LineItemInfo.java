/*
 * Holds one line of text, an order string and a value, parsed from JSON and carried as a
 * Parcelable. The only constructor takes a Parcel, so other instances come from Gson. equals and
 * hashCode both use just these two fields, so instances compare by content in lists and as map
 * keys.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LineItemInfo extends GsonObjectInterface implements Parcelable {

    @SerializedName("Order")
    private String order = null;

    @SerializedName("Value")
    private String value = null;

    public static final Creator<LineItemInfo> CREATOR = new Creator<LineItemInfo>() {
        @Override
        public LineItemInfo createFromParcel(Parcel in) {
            return new LineItemInfo(in);
        }

        @Override
        public LineItemInfo[] newArray(int size) {
            return new LineItemInfo[size];
        }
    };

    /**
     * Reads order then value, mirroring writeToParcel.
     */
    protected LineItemInfo(Parcel in) {
        order = ParcelHelper.readString(in);
        value = ParcelHelper.readString(in);
    }

    public String getOrder() {
        return order;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeString(dest, order);
        ParcelHelper.writeString(dest, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        LineItemInfo other = (LineItemInfo) o;
        // Two null fields count as equal; a null and a non-null value do not.
        if (order == null) {
            if (other.order != null) {
                return false;
            }
        } else if (!order.equals(other.order)) {
            return false;
        }
        if (value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // For order "1" and a null value: 31 + 49 = 80, then 31 * 80 + 0 = 2480.
        int result = 1;
        result = prime * result + ((order == null) ? 0 : order.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }
}
