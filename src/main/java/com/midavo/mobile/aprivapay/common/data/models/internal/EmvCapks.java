/*
 * Holds one EMV CAPK entry as read from JSON, with checksum, exponent, index, modulus and RID
 * strings, and converts it to a Capk.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.midavo.mobile.aprivapay.common.data.models.Capk;
import com.google.gson.annotations.SerializedName;

public class EmvCapks extends GsonObjectInterface {

    @SerializedName("Checksum")
    private String mChecksum;

    @SerializedName("Exponent")
    private String mExponent;

    @SerializedName("Index")
    private String mIndex;

    @SerializedName("Modulus")
    private String mModulus;

    @SerializedName("Rid")
    private String mRid;

    public EmvCapks() {
    }

    public Capk toCapk() {
        // Passes the fields as read, nulls included, in the order RID, index, modulus, exponent,
        // checksum, which differs from the field declaration order.
        return new Capk(mRid,
                mIndex,
                mModulus,
                mExponent,
                mChecksum);
    }
}
