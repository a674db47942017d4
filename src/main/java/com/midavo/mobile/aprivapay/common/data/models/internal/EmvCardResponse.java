/*
 * Holds a single TLV string read from JSON under the Tlv key and carries it between Android
 * components as a Parcelable. Tlv has no @Expose, so toJson and toString leave it out.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EmvCardResponse extends GsonObjectInterface implements Parcelable {
    @SerializedName("Tlv")
    private String tlv;

    @SuppressWarnings("unused")
    public static final Creator<EmvCardResponse> CREATOR = new Creator<EmvCardResponse>() {
        @Override
        public EmvCardResponse createFromParcel(Parcel in) {
            return new EmvCardResponse(in);
        }

        @Override
        public EmvCardResponse[] newArray(int size) {
            return new EmvCardResponse[size];
        }
    };

    public EmvCardResponse(){}

    public EmvCardResponse(String tlv){
        this.tlv = tlv;
    }
    /**
     * Reads the one string that writeToParcel writes; if fields are added, both methods must keep
     * the same order.
     */
    protected EmvCardResponse(Parcel in) {
        this.tlv  =  ParcelHelper.readString(in);
    }
    public String getTlv(){
        return this.tlv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ParcelHelper.writeString(parcel, tlv);
    }
}
