/*
 * Carries the amounts of a request for Gson to serialize: subtotal, tax, tip, surcharge and
 * discount, all fixed at construction.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.money.Money;

public class AmountsRequest extends GsonObjectInterface {

    @Expose
    @SerializedName("SubTotalAmount")
    private Money subTotalAmount;

    @Expose
    @SerializedName("TaxAmount")
    private Money taxAmount;

    @Expose
    @SerializedName("TipAmount")
    private Money tipAmount;

    @SerializedName("SurchargeAmount")
    private Money surchargeAmount;

    @SerializedName("DiscountAmount")
    private Money discountAmount;

    /**
     * The arguments come in the order subtotal, tip, tax, surcharge, discount, which differs from
     * the field order. Swapping tip and tax at a call site compiles but assigns each to the wrong
     * field.
     */
    public AmountsRequest(Money subTotalAmount, Money tipAmount, Money taxAmount,
                          Money surchargeAmount, Money discountAmount) {
        this.subTotalAmount = subTotalAmount;
        this.taxAmount = taxAmount;
        this.tipAmount = tipAmount;
        this.surchargeAmount = surchargeAmount;
        this.discountAmount = discountAmount;
    }
}
