/*
 * Builds the payment part of a request body for Gson: card data, an optional payment plan and
 * commercial card, verification data, entry method, EMV and debit flags, and an alternate level 2
 * marker. Every field carries @Expose, which matters when Gson is set to serialize only exposed
 * fields.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentData extends GsonObjectInterface {

    @Expose
    @SerializedName("CardData")
    private CardDataInfo cardData = new CardDataInfo();

    @Expose
    @SerializedName("PaymentPlanData")
    private PaymentPlanData paymentPlanData = null;

    @Expose
    @SerializedName("VerificationData") private VerificationData verificationData = new VerificationData();
    @Expose
    @SerializedName("EntryMethod") private String entryMethod = "";
    @Expose
    @SerializedName("EmvCapable") private Boolean emvCapable = false;
    @Expose
    @SerializedName("IsDebit") private Boolean isDebit = false;
    @Expose
    @SerializedName("CommercialCard") private CommercialCard commercialCard = null;

    // "Supported" by default; set to "Level2DataPresent" when level 2 data is present.
    @Expose
    @SerializedName("AlternateLevel2Data")
    private String alternateLevel2Data;

    /**
     * Keeps the field initializers: empty card and verification data, an empty entry method, both
     * flags false, and no plan or commercial card.
     */
    public PaymentData() {
        alternateLevel2Data = "Supported";
    }

    /**
     * Sets only the card and entry method, and sets verification data, both flags and the level 2
     * marker to null. The no-argument form gives those fields values instead.
     */
    public PaymentData(CardDataInfo cardData, String entryMethod) {
        this.cardData = cardData;
        this.entryMethod = entryMethod;
        verificationData = null;
        emvCapable = null;
        isDebit = null;
        alternateLevel2Data = null;
    }

    /**
     * Overwrites whatever marker was set, including the null left by the two-argument constructor.
     */
    public void markLevel2DataPresent() {
        this.alternateLevel2Data = "Level2DataPresent";
    }

    public void setPaymentPlanData(PaymentPlanData paymentPlanData) {
        this.paymentPlanData = paymentPlanData;
    }

    public void setVerificationData(VerificationData verificationData) {
        this.verificationData = verificationData;
    }

    public void setCardData(CardDataInfo cardData) {
        this.cardData = cardData;
    }

    public void setCommercialCard(CommercialCard commercialCard) {
        this.commercialCard = commercialCard;
    }

    public void setEmvCapable(Boolean emvCapable) {
        this.emvCapable = emvCapable;
    }

    public void setEntryMethod(String entryMethod) {
        this.entryMethod = entryMethod;
    }

    public void setIsDebit(Boolean isDebit) {
        this.isDebit = isDebit;
    }
}
