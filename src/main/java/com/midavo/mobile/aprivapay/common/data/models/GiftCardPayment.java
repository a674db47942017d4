/*
 * Models a gift card payment whose card comes either as a typed card number or as encrypted card
 * data, never both at once, because each setter clears the other source and refreshes the
 * inherited last four digits. The entry method, validation, equality and the Parcel layout all
 * depend on which of the two is set, plus a balance amount. This class's three fields follow the
 * CardPayment fields in the Parcel, written and read in the same order, so writeToParcel and the
 * Parcel constructor must change together.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileInternalAPI;
import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil;
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

import org.joda.money.Money;

public class GiftCardPayment extends CardPayment implements SurchargeExemptPayment {
    /**
     * Recreates instances through the protected Parcel constructor, which reads the CardPayment
     * fields first and then this class's three fields.
     */
    public static final Parcelable.Creator<GiftCardPayment> CREATOR = new Parcelable.Creator<GiftCardPayment>() {
        public GiftCardPayment createFromParcel(Parcel in) {
            return new GiftCardPayment(in);
        }

        public GiftCardPayment[] newArray(int size) {
            return new GiftCardPayment[size];
        }
    };
    private String cardNumber = null;
    /**
     * Starts as zero in the currency of the environment that MidavoMobileInternalAPI returns at
     * construction. That environment must therefore be reachable whenever an instance is built,
     * including when one is read from a Parcel, where this value is then replaced.
     */
    private Money balanceAmount = Money.zero(MidavoMobileInternalAPI.getInstance().getEnvironment().getCurrencyUnit());
    private EncryptedCardData encryptedCardData = null;

    public GiftCardPayment() {
    }

    public GiftCardPayment(String cardNumber) {
        setCardNumber(cardNumber);
    }

    public GiftCardPayment(EncryptedCardData encryptedCardData) {
        setEncryptedCardData(encryptedCardData);
    }

    protected GiftCardPayment(Parcel in) {
        super(in);
        this.cardNumber = ParcelHelper.readString(in);
        // Uses this class's loader to rebuild the nested EncryptedCardData; the order must match
        // writeToParcel: card number, encrypted data, then balance.
        this.encryptedCardData = (EncryptedCardData) ParcelHelper.readParcelable(in, GiftCardPayment.class.getClassLoader());
        this.balanceAmount = ParcelHelper.readMoney(in);
    }

    public Money getBalanceAmount() {
        return balanceAmount;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public EncryptedCardData getEncryptedCardData() {
        return encryptedCardData;
    }

    @Override
    protected String describeFields() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.describeFields()).append(", ");
        MidavoMobileUtil.appendField(sb, "cardNumber", cardNumber, false);
        MidavoMobileUtil.appendField(sb, "encryptedCardData", encryptedCardData, false);
        MidavoMobileUtil.appendField(sb, "balanceAmount", balanceAmount, false);
        // Cuts the last two characters, the separator left after the final appended field.
        sb.setLength(sb.length() - 2);
        return sb.toString();
    }

    public void setBalanceAmount(Money balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public void setCardNumber(String cardNumber) {
        // Clearing the encrypted data keeps a single card source. A number of 4 or more
        // characters, for example 6006491234567890, sets last four to 7890, while null or 123
        // clears it.
        this.encryptedCardData = null;
        this.cardNumber = cardNumber;
        if (cardNumber != null && cardNumber.length() >= 4)
            setLastFour(cardNumber.substring(cardNumber.length() - 4));
        else
            setLastFour(null);
    }

    public void setEncryptedCardData(EncryptedCardData encryptedCardData) {
        this.cardNumber = null;
        this.encryptedCardData = encryptedCardData;
        // A null argument leaves both sources empty but keeps the previous last four, unlike
        // setCardNumber(null), which clears it.
        if (encryptedCardData != null)
            setLastFour(encryptedCardData.getLastFour());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        GiftCardPayment other = (GiftCardPayment) obj;
        if (encryptedCardData == null) {
            if (other.encryptedCardData != null)
                return false;
        } else if (!encryptedCardData.equals(other.encryptedCardData))
            return false;
        if (cardNumber == null) {
            if (other.cardNumber != null)
                return false;
        } else if (!cardNumber.equals(other.cardNumber))
            return false;
        if (!balanceAmount.equals(other.balanceAmount))
            return false;
        return true;
    }

    @Override
    public void validate() {
        // Requires only that one card source be present, and reports a missing source as
        // NullPointerException rather than MidavoMobileException.
        if (cardNumber == null && encryptedCardData == null)
            throw new NullPointerException("card number and data must not be null");
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((cardNumber == null) ? 0 : cardNumber.hashCode());
        result = prime * result + ((encryptedCardData == null) ? 0 : encryptedCardData.hashCode());
        result = prime * result + balanceAmount.hashCode();
        return result;
    }

    @Override
    public EntryMethod getEntryMethod() {
        // Encrypted data maps to STANDARD_MSR; a typed number, or neither source, maps to MANUAL.
        if (encryptedCardData != null)
            return EntryMethod.STANDARD_MSR;
        else
            return EntryMethod.MANUAL;
    }

    @Override
    public String toString() {
        return "GiftCardPayment [" + describeFields() + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelHelper.writeString(dest, this.cardNumber);
        ParcelHelper.writeParcelable(dest, this.encryptedCardData, flags);
        ParcelHelper.writeMoney(dest, this.balanceAmount);
    }
}
