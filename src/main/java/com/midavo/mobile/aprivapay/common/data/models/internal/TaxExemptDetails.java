/*
 * Gson model carrying a tax-exempt flag and the tax amount as a Joda Money value. It is filled
 * either by the two-argument constructor or by Gson through the no-arg one.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.money.Money;

public class TaxExemptDetails extends GsonObjectInterface {

    @Expose
    @SerializedName("TaxExempt")
    private boolean taxExempt;
    @Expose
    @SerializedName("TaxAmount")
    private Money taxAmount;

    public TaxExemptDetails() {
    }

    public TaxExemptDetails(boolean taxExempt, Money taxAmount) {
        this.taxExempt = taxExempt;
        this.taxAmount = taxAmount;
    }
}
