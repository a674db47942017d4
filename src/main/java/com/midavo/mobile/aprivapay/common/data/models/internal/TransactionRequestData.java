/*
 * Carries a single transaction unique identifier. It can be serialized by Gson or passed between
 * Android components as a Parcelable, using ParcelHelper for the string.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionRequestData extends GsonObjectInterface implements Parcelable {

    @Expose
    @SerializedName("UniqueIdentifier")
    private String uid = "";

    public TransactionRequestData() {
    }

    public TransactionRequestData(String uid) {
        this.uid = uid;
    }

    /**
     * Reads the one field that writeToParcel writes. Adding fields requires matching read and
     * write order.
     */
    protected TransactionRequestData(Parcel in) {
        uid = ParcelHelper.readString(in);
    }

    public static final Creator<TransactionRequestData> CREATOR = new Creator<TransactionRequestData>() {
        @Override
        public TransactionRequestData createFromParcel(Parcel in) {
            return new TransactionRequestData(in);
        }

        @Override
        public TransactionRequestData[] newArray(int size) {
            return new TransactionRequestData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, so the parcel layout is exactly one string.
        ParcelHelper.writeString(dest, uid);
    }
}
