/*
 * Holds four card display fields (vendor, last four digits, holder name and expiry) and carries
 * them across Android Parcels; the class is abstract, so only concrete subclasses are ever built
 * or rebuilt from a Parcel. writeToParcel writes the fields in the order vendor, lastFour,
 * cardHolderName, expirationDate, and the Parcel constructor reads them back in that same order. A
 * subclass must therefore call super(in) before reading its own fields, and super.writeToParcel
 * before writing them. equals, hashCode and toString all work from these same four fields.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileUtil;
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

public abstract class CardData implements Parcelable {

    /**
     * Fields start as empty strings, but the setters accept null, which is why equals and hashCode
     * guard every field against null.
     */
    private String vendor = "";
    private String lastFour = "";
    private String cardHolderName = "";
    private String expirationDate = "";

    protected CardData() { }

    /**
     * Reads in exactly the order writeToParcel writes; changing one order without the other shifts
     * every later value into the wrong field.
     */
    protected CardData(Parcel in) {
        vendor = ParcelHelper.readString(in);
        lastFour = ParcelHelper.readString(in);
        cardHolderName = ParcelHelper.readString(in);
        expirationDate = ParcelHelper.readString(in);
    }

    /**
     * Constructs a description string of this object's internally held values.
     *
     * @return the description of the card fields.
     */
    String buildDescription() {
        StringBuilder builder = new StringBuilder();

        // Fields are listed in this order, which differs from the parcel order; the first call
        // passes false and the other three pass true.
        MidavoMobileUtil.appendField(builder, "vendor", vendor, false);
        MidavoMobileUtil.appendField(builder, "cardHolderName", cardHolderName, true);
        MidavoMobileUtil.appendField(builder, "expirationDate", expirationDate, true);
        MidavoMobileUtil.appendField(builder, "lastFour", lastFour, true);

        // remove trailing ", "
        builder.setLength(builder.length() - 2);

        return builder.toString();
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getLastFour() {
        return lastFour;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so no content flags are reported.
        return 0;
    }

    public String getVendor() {
        return vendor;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so two different subclasses holding equal fields
        // never compare equal.
        if (getClass() != obj.getClass())
            return false;
        CardData other = (CardData) obj;
        if (cardHolderName == null) {
            if (other.cardHolderName != null)
                return false;
        } else if (!cardHolderName.equals(other.cardHolderName))
            return false;
        if (expirationDate == null) {
            if (other.expirationDate != null)
                return false;
        } else if (!expirationDate.equals(other.expirationDate))
            return false;
        if (lastFour == null) {
            if (other.lastFour != null)
                return false;
        } else if (!lastFour.equals(other.lastFour))
            return false;
        if (vendor == null) {
            if (other.vendor != null)
                return false;
        } else if (!vendor.equals(other.vendor))
            return false;
        return true;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same four fields that equals compares, so equal objects hash alike; with all
        // four empty or null each term adds 0, and the result is 31^4 = 923521.
        result = prime * result + ((cardHolderName == null) ? 0 : cardHolderName.hashCode());
        result = prime * result + ((expirationDate == null) ? 0 : expirationDate.hashCode());
        result = prime * result + ((lastFour == null) ? 0 : lastFour.hashCode());
        result = prime * result + ((vendor == null) ? 0 : vendor.hashCode());
        return result;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @Override
    public String toString() {
        return "CardData [" + buildDescription() + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor field for field.
        ParcelHelper.writeString(dest, vendor);
        ParcelHelper.writeString(dest, lastFour);
        ParcelHelper.writeString(dest, cardHolderName);
        ParcelHelper.writeString(dest, expirationDate);
    }
}
