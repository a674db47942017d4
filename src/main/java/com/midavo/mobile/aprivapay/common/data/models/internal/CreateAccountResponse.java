/*
 * Holds the user id and brand id returned when an account is created.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateAccountResponse {
    @Expose
    @SerializedName("UserId")
    private String payliteId = "";

    @Expose
    @SerializedName("BrandId")
    private String brandId = "";

    /**
     * Checks only for null, so an empty string still counts as present.
     */
    public boolean hasBrandId() {
        return brandId != null;
    }
}
