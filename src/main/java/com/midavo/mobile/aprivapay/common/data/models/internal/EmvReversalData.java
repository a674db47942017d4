/*
 * Pairs a reversal reason code with the EMV card data it applies to; toJson nests the card data's
 * exposed fields as an object under the EmvCardData key.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmvReversalData extends GsonObjectInterface {

    @SerializedName("ReasonCode")
    @Expose
    private String reasonCode;

    @SerializedName("EmvCardData")
    @Expose
    private EmvCardData emvCardData;

    public EmvReversalData(String reasonCode, EmvCardData emvCardData) {
        this.reasonCode = reasonCode;
        this.emvCardData = emvCardData;
    }
}
