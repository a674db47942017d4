/*
 * Holds a server result code, text and detail from JSON, with checks that classify the code. The
 * three strings are parceled in code, text, detail order, and the Parcel constructor reads them
 * back in the same order.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReceivedResult extends GsonObjectInterface implements Parcelable {

    public static final Parcelable.Creator<ReceivedResult> CREATOR = new Parcelable.Creator<ReceivedResult>() {
        @Override
        public ReceivedResult createFromParcel(Parcel source) {
            return new ReceivedResult(source);
        }

        @Override
        public ReceivedResult[] newArray(int size) {
            return new ReceivedResult[size];
        }
    };

    @SerializedName("ResponseCode")
    private String code = "";
    @SerializedName("ResponseText")
    private String text = "";
    @SerializedName("ResponseDetail")
    private String detail = "";

    public ReceivedResult() {
        super();
    }

    /**
     * Leaves detail at its empty default, so isLevel2DataNeeded is false for results built here.
     */
    public ReceivedResult(String theCode, String theText) {
        super();
        code = theCode;
        text = theText;
    }

    protected ReceivedResult(Parcel in) {
        super();
        code = ParcelHelper.readString(in);
        text = ParcelHelper.readString(in);
        detail = ParcelHelper.readString(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public String getCode() {
        return code;
    }
    public String getText() {
        return text;
    }

    /**
     * True only when detail is exactly "level_2_data_needed" and the code is exactly "422"; a null
     * in either gives false instead of throwing.
     */
    public boolean isLevel2DataNeeded() {
        return ((detail != null)
                && detail.equals("level_2_data_needed")
                && (code != null)
                && code.equals("422"));
    }

    /**
     * Accepts "0" or "00" as success; for example, "000", " 0" or null give false.
     */
    public boolean isSuccess() {
        return (code != null)
                && (code.equals("0") || code.equals("00"));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeString(dest, code);
        ParcelHelper.writeString(dest, text);
        ParcelHelper.writeString(dest, detail);
    }
}
