/*
 * Models a keyed-in card payment made of a card number, a security code or the reason it is
 * missing, a card-present flag and address verification data. The four-argument constructor
 * derives the cardholder verification type from whether the card is present, and setCardNumber
 * keeps the inherited last four digits in step with the number. validate checks the format and
 * completeness of these fields before delegating to CardPayment, and getEntryMethod reports manual
 * or card-not-present entry from the same presence flag. The Parcel constructor and writeToParcel
 * share one field order after the CardPayment fields.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil;
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

import java.util.regex.Pattern;

public class ManualCardPayment extends CardPayment implements CashDiscountExemptPayment {
    /**
     * Used with matches(), so the whole card number must be digits, and an empty string fails.
     */
    private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]+$");
    /**
     * Whole-string match, so only 3 or 4 digits pass: 123 or 1234 pass, but 12 or 12a do not.
     */
    private static final Pattern CVV_PATTERN = Pattern.compile("[0-9]{3,4}$");
    private static final Pattern POSTAL_CODE_PATTERN = Pattern.compile("[0-9]{5}");
    /**
     * String fields default to empty rather than null, so a fresh instance has no security code as
     * far as hasCardSecurityCode is concerned.
     */
    private String billingAddress = "";
    private String cardNumber = "";
    private boolean cardPresent = false;
    private String cardSecurityCode = "";
    /**
     * Null means no reason was given. validate consults it only when there is no security code and
     * the card is absent.
     */
    private ManualCardPayment.CardSecurityCodeReason cardSecurityCodeReason = null;
    private String postalCode = "";

    public ManualCardPayment() {
    }

    /**
     * Construct a manual card payment.
     *
     * @param cardNumber   the card number
     * @param expDate      the expiration date
     * @param cardPresent  whether the card is present for the transaction
     * @param cardSecurity the card security code
     */
    public ManualCardPayment(String cardNumber, String expDate, boolean cardPresent, String cardSecurity) {
        setCardNumber(cardNumber);
        setCardPresent(cardPresent);
        // A present card is verified by signature; without the card, no cardholder verification is
        // required.
        setCvmType(cardPresent ? CvmType.SIGNATURE : CvmType.NO_CVM_REQUIRED);
        setExpirationDate(expDate);
        setCardSecurityCode(cardSecurity);
    }

    public enum CardSecurityCodeReason {
        NOT_PRESENT, NOT_PROVIDED, ILLEGIBLE;
    }

    // Parcelable interface
    public static final Parcelable.Creator<ManualCardPayment> CREATOR = new Parcelable.Creator<ManualCardPayment>() {
        public ManualCardPayment createFromParcel(Parcel in) {
            return new ManualCardPayment(in);
        }

        public ManualCardPayment[] newArray(int size) {
            return new ManualCardPayment[size];
        }
    };

    protected ManualCardPayment(Parcel in) {
        super(in);
        this.billingAddress = ParcelHelper.readString(in);
        this.cardNumber = ParcelHelper.readString(in);
        this.cardSecurityCode = ParcelHelper.readString(in);
        this.postalCode = ParcelHelper.readString(in);
        this.cardPresent = ParcelHelper.readBoolean(in);
        // Read order must mirror writeToParcel: address, number, security code, postal code,
        // presence flag, then reason.
        this.cardSecurityCodeReason = (CardSecurityCodeReason) ParcelHelper.readEnum(in, CardSecurityCodeReason.class);
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Treats null and empty alike as no code, which lets validate accept a missing code when a
     * reason is given instead.
     */
    private boolean hasCardSecurityCode() {
        return cardSecurityCode != null && cardSecurityCode.length() > 0;
    }

    public String getCardSecurityCode() {
        return cardSecurityCode;
    }

    @Override
    protected String describeFields() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.describeFields()).append(", ");
        MidavoMobileUtil.appendField(sb, "billingAddress", billingAddress, true);
        MidavoMobileUtil.appendField(sb, "cardNumber", cardNumber, false);
        MidavoMobileUtil.appendField(sb, "cardPresent", cardPresent, false);
        MidavoMobileUtil.appendField(sb, "cardSecurityCode", cardSecurityCode, true);
        MidavoMobileUtil.appendField(sb, "cardSecurityCodeReason", cardSecurityCodeReason, true);
        MidavoMobileUtil.appendField(sb, "postalCode", postalCode, true);
        // Drops the two-character separator left after the final appended field.
        sb.setLength(sb.length() - 2);
        return sb.toString();
    }

    public ManualCardPayment.CardSecurityCodeReason getCardSecurityCodeReason() {
        return cardSecurityCodeReason;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public boolean isCardPresent() {
        return cardPresent;
    }

    /**
     * Set the billing address for address verification.
     *
     * @param billingAddress the billing street address
     */
    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        ManualCardPayment other = (ManualCardPayment) obj;
        if (billingAddress == null) {
            if (other.billingAddress != null)
                return false;
        } else if (!billingAddress.equals(other.billingAddress))
            return false;
        if (cardNumber == null) {
            if (other.cardNumber != null)
                return false;
        } else if (!cardNumber.equals(other.cardNumber))
            return false;
        if (cardPresent != other.cardPresent)
            return false;
        if (cardSecurityCode == null) {
            if (other.cardSecurityCode != null)
                return false;
        } else if (!cardSecurityCode.equals(other.cardSecurityCode))
            return false;
        if (cardSecurityCodeReason != other.cardSecurityCodeReason)
            return false;
        if (postalCode == null) {
            if (other.postalCode != null)
                return false;
        } else if (!postalCode.equals(other.postalCode))
            return false;
        return true;
    }

    @Override
    public void validate() throws MidavoMobileException {
        // Checks run in a fixed order and the first failure wins. A null number surfaces as
        // NullPointerException, and all later format problems as MidavoMobileException.
        if (cardNumber == null)
            throw new NullPointerException("card number must not be null");
        if (!DIGITS_PATTERN.matcher(cardNumber).matches())
            throw new MidavoMobileException("card number must contain only digits");
        // Accepted lengths are 12 through 19. For example, 4111111111111111 has 16 digits and
        // passes, 12345 is rejected here, and a 20-digit number is rejected by the next check.
        if (cardNumber.length() < 12)
            throw new MidavoMobileException("card number must be at least 12 digits");
        if (cardNumber.length() >= 20)
            throw new MidavoMobileException("card number must not exceed 20 digits");
        // A code is format-checked only when present. With no code, a card-not-present payment
        // needs a CardSecurityCodeReason, while a card-present one passes without either.
        if (hasCardSecurityCode() && !CVV_PATTERN.matcher(cardSecurityCode).matches())
            throw new MidavoMobileException("card security code must be 3 or 4 digits");
        if (!hasCardSecurityCode() && !cardPresent && cardSecurityCodeReason == null)
            throw new MidavoMobileException("card security code or card security code reason must be set");
        // Null or empty addresses are skipped; addresses of 21 or more characters are rejected.
        if (billingAddress != null && billingAddress.length() > 0 && billingAddress.length() > 20)
            throw new MidavoMobileException("billing address must not exceed 20 characters");
        // The inherited checks run only after every manual-entry check has passed.
        super.validate();
    }

    /**
     * Set the card number.
     *
     * @param cardNumber the card number
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        // Keeps the inherited last four in step: 4111111111111111 gives 1111, and null or a number
        // shorter than 4 characters clears it.
        if (cardNumber != null && cardNumber.length() >= 4)
            setLastFour(cardNumber.substring(cardNumber.length() - 4));
        else
            setLastFour(null);
    }

    /**
     * Set whether the card is present for the transaction.
     *
     * @param cardPresent whether the card is present for the transaction
     */
    public void setCardPresent(boolean cardPresent) {
        // Changing presence later does not revisit the CVM type that the four-argument constructor
        // chose.
        this.cardPresent = cardPresent;
    }

    /**
     * Not checked here; the 3-or-4-digit format is enforced only by validate.
     */
    public void setCardSecurityCode(String cardSecurityCode) {
        this.cardSecurityCode = cardSecurityCode;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((billingAddress == null) ? 0 : billingAddress.hashCode());
        result = prime * result + ((cardNumber == null) ? 0 : cardNumber.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (cardPresent ? 1231 : 1237);
        result = prime * result + ((cardSecurityCode == null) ? 0 : cardSecurityCode.hashCode());
        result = prime * result + ((cardSecurityCodeReason == null) ? 0 : cardSecurityCodeReason.hashCode());
        result = prime * result + ((postalCode == null) ? 0 : postalCode.hashCode());
        return result;
    }

    /**
     * Set the reason for not providing a card security code.
     *
     * @param cardSecurityCodeReason the reason for not providing a card security code
     */
    public void setCardSecurityCodeReason(ManualCardPayment.CardSecurityCodeReason cardSecurityCodeReason) {
        this.cardSecurityCodeReason = cardSecurityCodeReason;
    }

    /**
     * Set the postal code for address verification.
     *
     * @param postalCode the postal code
     */
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public EntryMethod getEntryMethod() {
        // Shares the flag that validate uses to decide whether a security code reason is required.
        if (cardPresent)
            return EntryMethod.MANUAL;
        else // card not present
            return EntryMethod.CARD_NOT_PRESENT;
    }

    @Override
    public String toString() {
        return "ManualCardPayment [" + describeFields() + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelHelper.writeString(dest, this.billingAddress);
        ParcelHelper.writeString(dest, this.cardNumber);
        ParcelHelper.writeString(dest, this.cardSecurityCode);
        ParcelHelper.writeString(dest, this.postalCode);
        ParcelHelper.writeBoolean(dest, this.cardPresent);
        // Must stay last to match the Parcel constructor, which reads the reason after the
        // presence flag.
        ParcelHelper.writeEnum(dest, this.cardSecurityCodeReason);
    }
}
