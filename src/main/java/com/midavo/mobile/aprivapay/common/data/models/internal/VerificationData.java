/*
 * Carries card verification input (security code, its reason, postal code and billing address) for
 * Gson serialization through write-only setters, with every field starting as an empty string.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.midavo.mobile.aprivapay.common.data.models.ManualCardPayment;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerificationData extends GsonObjectInterface {

    @SerializedName("CardSecurityCode")
    @Expose
    private String cvv = "";

    @SerializedName("CardSecurityCodeReason")
    @Expose
    private String codeReason = "";

    @SerializedName("AddressPostalCode")
    @Expose
    private String zipCode = "";

    @SerializedName("AddressBillingAddress")
    @Expose
    private String billingAddress = "";

    public void setBillingAddress(final String billingAddress) {
        this.billingAddress = billingAddress;
    }

    /**
     * Maps the reason enum to the text sent under CardSecurityCodeReason; null, or any constant
     * not listed, stores an empty string. Example: NOT_PRESENT stores "Not present".
     */
    public void setCodeReason(final ManualCardPayment.CardSecurityCodeReason codeReason) {
        String code = "";
        if(codeReason != null){
            switch(codeReason){
                case ILLEGIBLE:
                    code = "Unreadable";
                    break;

                case NOT_PRESENT:
                    code = "Not present";
                    break;

                case NOT_PROVIDED:
                    code = "Not provided";
                    break;
            }
        }
        this.codeReason = code;
    }

    public void setCvv(final String cvv) {
        this.cvv = cvv;
    }

    public void setZipCode(final String zipCode) {
        this.zipCode = zipCode;
    }
}
