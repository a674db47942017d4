/*
 * Groups the card data for a payment request: manual, sensitive, protected and EMV card blocks,
 * plus PIN code, PIN key serial number and card verification method, each under an @Expose JSON
 * key. The two constructors set different defaults, and setters then replace parts one at a time
 * before the object is serialized. Nothing here reads the fields back.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardDataInfo extends GsonObjectInterface {

    @Expose
    @SerializedName("ManualCardData")
    private ManualCardData manualCardData = new ManualCardData();

    @Expose
    @SerializedName("SensitiveCardData")
    private SensitiveCardData sensitiveCardData = new SensitiveCardData();

    @Expose
    @SerializedName("ProtectedCardData")
    private ProtectedCardData protectedCardData;

    @Expose
    @SerializedName("EMVCardData")
    private EmvCardData emvCardData;

    @Expose
    @SerializedName("PinCode")
    private String pinCode;

    @Expose
    @SerializedName("PinKeySerialNumber")
    private String pinKeySerialNumber;

    @Expose
    @SerializedName("CardVerificationMethod")
    private String cardVerficationMethod;

    /**
     * Keeps the manual and sensitive blocks from their field initializers and creates an empty
     * protected block. EMV data and PIN code are null, and the key serial number and verification
     * method are left at null.
     */
    public CardDataInfo() {
        this.protectedCardData = new ProtectedCardData();

        this.emvCardData = null;

        this.pinCode = null;
    }

    /**
     * Stores the given manual and protected blocks, even if null, and sets sensitive data and
     * every other field to null. Only those two blocks are filled unless setters are called
     * afterwards.
     */
    public CardDataInfo(ManualCardData manualCardData, ProtectedCardData protectedCardData) {
        new ProtectedCardData();
        this.manualCardData = manualCardData;
        this.sensitiveCardData = null;
        this.protectedCardData = protectedCardData;

        this.emvCardData = null;

        this.pinCode = null;
        this.pinKeySerialNumber = null;
        this.cardVerficationMethod = null;
    }

    public void setProtectedCardData(ProtectedCardData protectedCardData) {
        this.protectedCardData = protectedCardData;
    }

    public void setSensitiveCardData(SensitiveCardData sensitiveCardData) {
        this.sensitiveCardData = sensitiveCardData;
    }

    public void setCardVerficationMethod(String cardVerficationMethod) {
        this.cardVerficationMethod = cardVerficationMethod;
    }

    public void setEmvCardData(EmvCardData emvCardData) {
        this.emvCardData = emvCardData;
    }

    public void setManualCardData(ManualCardData manualCardData) {
        this.manualCardData = manualCardData;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setPinKeySerialNumber(String pinKeySerialNumber) {
        this.pinKeySerialNumber = pinKeySerialNumber;
    }
}
