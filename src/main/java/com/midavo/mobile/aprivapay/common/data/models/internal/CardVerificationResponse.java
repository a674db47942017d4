/*
 * Holds the AVS and CVV response codes and texts from a card verification reply and carries them
 * across Android Parcels. Gson fills the four strings by their JSON keys. writeToParcel and the
 * Parcel constructor move them in the same order: AVS code, AVS text, CVV code, CVV text.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CardVerificationResponse extends GsonObjectInterface implements Parcelable {

    /**
     * Each field starts as an empty string, so a default-constructed instance returns "" rather
     * than null until a value is set.
     */
    @SerializedName("AvsResponseCode")
    private String avsResponseCode = "";

    @SerializedName("AvsResponseText")
    private String avsResponseText = "";

    @SerializedName("CvvResponseCode")
    private String cvvResponseCode = "";

    @SerializedName("CvvResponseText")
    private String cvvResponseText = "";

    /**
     * Reads must follow the order of writeToParcel. A mismatch would swap codes and texts between
     * fields.
     */
    protected CardVerificationResponse(Parcel in) {
        avsResponseCode = ParcelHelper.readString(in);
        avsResponseText = ParcelHelper.readString(in);
        cvvResponseCode = ParcelHelper.readString(in);
        cvvResponseText = ParcelHelper.readString(in);
    }

    public static final Creator<CardVerificationResponse> CREATOR = new Creator<CardVerificationResponse>() {
        @Override
        public CardVerificationResponse createFromParcel(Parcel in) {
            return new CardVerificationResponse(in);
        }

        @Override
        public CardVerificationResponse[] newArray(int size) {
            return new CardVerificationResponse[size];
        }
    };

    public String getAvsResponseCode() {
        return avsResponseCode;
    }

    public String getAvsResponseText() {
        return avsResponseText;
    }

    public String getCvvResponseCode() {
        return cvvResponseCode;
    }

    public String getCvvResponseText() {
        return cvvResponseText;
    }

    public CardVerificationResponse() {
        
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeString(dest, avsResponseCode);
        ParcelHelper.writeString(dest, avsResponseText);
        ParcelHelper.writeString(dest, cvvResponseCode);
        ParcelHelper.writeString(dest, cvvResponseText);
    }
}
