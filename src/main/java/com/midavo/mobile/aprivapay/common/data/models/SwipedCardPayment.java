package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil;
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

/**
 * A card payment whose card data was read from a swiped magnetic stripe.
 */
public class SwipedCardPayment extends CardPayment implements CashDiscountExemptPayment {
    public static final Parcelable.Creator<SwipedCardPayment> CREATOR = new Parcelable.Creator<SwipedCardPayment>() {
        @Override
        public SwipedCardPayment createFromParcel(Parcel in) {
            return new SwipedCardPayment(in);
        }

        @Override
        public SwipedCardPayment[] newArray(int size) {
            return new SwipedCardPayment[size];
        }
    };

    private boolean technicalFallback;
    private boolean noAidFallback;
    private EncryptedCardData encryptedCardData;
    private String cardHolderName;

    /**
     * The default constructor.
     */
    public SwipedCardPayment() {
        // The name starts as an empty string rather than null, so it is always set until a setter
        // assigns null.
        cardHolderName = "";
        encryptedCardData = null;
        technicalFallback = false;
        noAidFallback = false;
    }

    /**
     * A constructor used for unmarshalling instances of this class from a parcel.
     *
     * @param in The parcel from which to read the instance.
     */
    protected SwipedCardPayment(Parcel in) {
        // The superclass fields come first; the four fields that follow must be read in the order
        // writeToParcel writes them.
        super(in);

        cardHolderName = ParcelHelper.readString(in);
        // The class loader lets the nested parcelable be rebuilt when the parcel is read outside
        // the app's default loader.
        encryptedCardData = (EncryptedCardData) ParcelHelper.readParcelable(in, SwipedCardPayment.class.getClassLoader());
        technicalFallback = ParcelHelper.readBoolean(in);
        noAidFallback = ParcelHelper.readBoolean(in);
    }

    /**
     * Disables the expiration date validation.
     *
     * @return false
     */
    @Override
    boolean shouldValidateExpiration() {
        // Swiped card payments always skip the expiration date validation.
        return false;
    }

    /**
     * Gets the name of the cardholder.
     *
     * @return The cardholder's name, may be blank.
     */
    public String getCardHolderName() {
        return cardHolderName;
    }

    /**
     * Gets the encrypted Magnetic Stripe card data.
     *
     * @return The EncryptedCardData object, may be null.
     */
    public EncryptedCardData getEncryptedCardData() {
        return encryptedCardData;
    }

    /**
     * Sets the cardholder name.
     *
     * @param cardHolderName the cardholder's name
     */
    void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    /**
     * See {@link CardPayment#describeFields()}.
     *
     * @return The class-specific description fields string.
     */
    @Override
    protected String describeFields() {
        StringBuilder b = new StringBuilder();

        b.append(super.describeFields());

        b.append(", ");

        // Only the cardholder name is passed with the flag set to true, unlike the card data.
        MidavoMobileUtil.appendField(b, "cardHolderName", cardHolderName, true);
        MidavoMobileUtil.appendField(b, "encryptedCardData", encryptedCardData, false);

        // This removes the two-character separator left by the last appendField call.
        b.setLength(b.length() - 2);

        return b.toString();
    }

    /**
     * Sets if the card read was a part of a technical fallback.
     *
     * @param technicalFallback whether the read was a technical fallback
     */
    public void setTechnicalFallback(boolean technicalFallback) {
        this.technicalFallback = technicalFallback;
    }

    /**
     * Sets the noAidFallback if the card read was a no AID fallback
     *
     * @param isNoAidFallback whether the read was a no AID fallback
     */
    public void setNoAidFallback(boolean isNoAidFallback) {
        noAidFallback = isNoAidFallback;
    }

    /**
     * Sets the EncryptedCardData object(Magnetic Stripe data).
     *
     * @param encryptedCardData the EncryptedCardData object(Magnetic Stripe data)
     */
    public void setEncryptedCardData(EncryptedCardData encryptedCardData) {
        this.encryptedCardData = encryptedCardData;
        // Setting null clears only the card data; the expiration date, name and last four taken
        // from an earlier value stay as they were.
        if (this.encryptedCardData != null) {
            // The expiration date, name and last four are copied from the card data, so later
            // reads of these fields reflect the most recent non-null card data.
            this.setExpirationDate(encryptedCardData.getExpirationDate());
            this.setCardHolderName(encryptedCardData.getCardHolderName());
            this.setLastFour(encryptedCardData.getLastFour());
        }
    }

    /**
     * See {@link Object#equals(Object)}.
     *
     * @return True if the compared objects are equal, false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!super.equals(obj))
            return false;

        if (getClass() != obj.getClass())
            return false;

        SwipedCardPayment other = (SwipedCardPayment) obj;

        if (cardHolderName == null) {
            if (other.cardHolderName != null)
                return false;
        } else if (!cardHolderName.equals(other.cardHolderName))
            return false;

        if (encryptedCardData == null) {
            if (other.encryptedCardData != null)
                return false;
        } else if (!encryptedCardData.equals(other.encryptedCardData))
            return false;

        // Both fallback flags affect equality but are not part of hashCode. Equal objects still
        // hash the same, because hashCode uses a subset of the fields equals compares.
        if (technicalFallback != other.technicalFallback)
            return false;

        if (noAidFallback != other.noAidFallback)
            return false;

        return true;
    }

    /**
     * See {@link Object#hashCode()}.
     *
     * @return The hash code value.
     */
    @Override
    public int hashCode() {
        final int prime = 31;

        int result = super.hashCode();

        result = prime * result
                + ((cardHolderName == null) ? 0 : cardHolderName.hashCode());
        result = prime * result
                + (encryptedCardData == null ? 0 : encryptedCardData.hashCode());

        return result;
    }

    /**
     * Gets the entry method of the card read.
     *
     * @return The entry method value.
     */
    @Override
    public EntryMethod getEntryMethod() {
        // A no-AID fallback takes priority when both flags are set; if neither is set, the entry
        // method is a standard magnetic stripe read.
        if (noAidFallback) {
            return EntryMethod.EMV_NO_AID_FALLBACK;
        } else if (technicalFallback) {
            return EntryMethod.EMV_TECHNICAL_FALLBACK;
        } else {
            return EntryMethod.STANDARD_MSR;
        }
    }

    /**
     * See {@link CardPayment#describeFields()}.
     *
     * @return A string describing each field and its value.
     */
    @Override
    public String toString() {
        String classAndFields = "SwipedCardPayment ["
                + describeFields() + "]";
        return classAndFields;
    }

    /**
     * Marshals the instance into the given target parcel.
     *
     * @param target The parcel into which to marshal the instance.
     * @param flags   Integer flags indicating how the data in the target should be marshaled
     */
    @Override
    public void writeToParcel(Parcel target, int flags) {
        // The field order here must match the Parcel constructor: name, card data, technical
        // fallback, then no-AID fallback.
        super.writeToParcel(target, flags);

        ParcelHelper.writeString(target, cardHolderName);
        ParcelHelper.writeParcelable(target, encryptedCardData, flags);
        ParcelHelper.writeBoolean(target, technicalFallback);
        ParcelHelper.writeBoolean(target, noAidFallback);
    }
}
