/*
 * Request-side model that carries EMV card data for serialization through
 * GsonObjectInterface.toJson, which emits only the @Expose fields here, each under its
 * SerializedName key.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * All data to be included with the EMV transaction
 */
public class EmvCardData extends GsonObjectInterface {

    @SerializedName("DeviceType")
    @Expose
    private String mDeviceType;

    @SerializedName("Arqc")
    @Expose
    private String mArqc;

    @SerializedName("EncArqc")
    @Expose
    private String mEncryptedArqc;

    @SerializedName("Ksn")
    @Expose
    private String mKsn;

    @SerializedName("EncodingType")
    @Expose
    private String mEncodingType;

    @SerializedName("Tlv")
    @Expose
    private String mTlv;

    @SerializedName("InteracAccountType")
    @Expose
    private String mInteracAccountType;

    /**
     * Tlv is set to null and has no setter. JsonUtil.toJson does not serialize nulls, so the Tlv
     * key is left out of the JSON, as is InteracAccountType until setInteracAccountType gives it a
     * value.
     */
    public EmvCardData(String deviceType, String arqc, String encryptedArqc, String ksn, String encodingType) {
        mDeviceType = deviceType;
        mArqc = arqc;
        mEncryptedArqc = encryptedArqc;
        mKsn = ksn;
        mEncodingType = encodingType;
        mTlv = null;
    }

    public void setInteracAccountType(String accountString) {
        mInteracAccountType = accountString;
    }
}
