/*
 * Carries a phone number for Gson, reduced to digits only.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneNumberInfo extends GsonObjectInterface {
    public PhoneNumberInfo(String phoneNumber) {
        super();
        this.phoneNumber = MidavoMobileUtil.digitsOnly(phoneNumber);
    }

    @Expose
    @SerializedName("PhoneNumber")
    private String phoneNumber;

    /**
     * Filters again because Gson can fill the field directly without running this constructor, so
     * a deserialized value may hold non-digits.
     */
    public String getPhoneNumber() {
        return MidavoMobileUtil.digitsOnly(phoneNumber);
    }
}
