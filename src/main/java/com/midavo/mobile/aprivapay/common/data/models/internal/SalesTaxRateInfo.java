/*
 * Describes one named sales tax rate. Rate and name map to JSON through Gson, while enabled and
 * description are transient, which Gson skips by default. All four go into the parcel, which
 * writes rate, name, enabled and description in the order the Parcel constructor reads them.
 * equals, hashCode and compareTo give instances an identity and a sort order, each by its own
 * rules.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.math.BigInteger;

public class SalesTaxRateInfo extends GsonObjectInterface implements Parcelable, Comparable<SalesTaxRateInfo> {

    public static final Parcelable.Creator<SalesTaxRateInfo> CREATOR = new Parcelable.Creator<SalesTaxRateInfo>() {
        @Override
        public SalesTaxRateInfo createFromParcel(Parcel in) {
            return new SalesTaxRateInfo(in);
        }

        @Override
        public SalesTaxRateInfo[] newArray(int size) {
            return new SalesTaxRateInfo[size];
        }
    };

    /**
     * The default is zero at scale 6 (0.000000); scale matters to equals and hashCode but not to
     * compareTo.
     */
    @Expose
    @SerializedName("Rate")
    private BigDecimal rate = new BigDecimal(BigInteger.ZERO, 6);  // non-zero scale with explicit constructor.

    @Expose
    @SerializedName("RateName")
    private String rateName = "";

    private transient boolean enabled = false;
    private transient String description;

    public SalesTaxRateInfo() {
    }

    /**
     * Stores the values through the setters, which apply no checks, so nulls are kept as given.
     */
    public SalesTaxRateInfo(BigDecimal theRate, String theRateName, String theDescription) {
        setRate(theRate);
        setRateName(theRateName);
        setDescription(theDescription);
    }

    /**
     * Reads the four values in writeToParcel's order.
     */
    protected SalesTaxRateInfo(Parcel in) {
        rate = ParcelHelper.readBigDecimal(in);
        rateName = ParcelHelper.readString(in);
        enabled = ParcelHelper.readBoolean(in);
        description = ParcelHelper.readString(in);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }
    public void setRateName(String rateName) {
        this.rateName = rateName;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares rate with BigDecimal.equals, which counts scale, so 0.05 and 0.050 differ here; it
     * also compares enabled, and compares the name case-sensitively.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        SalesTaxRateInfo other = (SalesTaxRateInfo) obj;
        if (rate == null) {
            if (other.rate != null) return false;
        } else if (!rate.equals(other.rate)) return false;

        if (enabled != other.enabled) return false;

        if (rateName == null) {
            if (other.rateName != null) return false;
        } else if (!rateName.equals(other.rateName)) return false;
        return true;
    }

    /**
     * Uses only rate and name; leaving enabled out still keeps equal objects hashing alike, since
     * equals also checks both.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((rate == null) ? 0 : rate.hashCode());
        result = prime * result + ((rateName == null) ? 0 : rateName.hashCode());
        return result;
    }

    /**
     * Orders by name, ignoring case, when both names are non-null, so "VAT" and "vat" compare as 0
     * and the rates are not consulted. When both names are null it orders by rate value; for
     * example, rates 0.05 and 0.10 give a negative result.
     */
    @Override
    public int compareTo(SalesTaxRateInfo other) {
        if (null == other) {
            return 1; // a null other sorts before this one.
        } else if ((null == rateName) ^ (null == other.getRateName())) { // XOR: exactly one of the rate names is null.
            return (null == rateName ? -1 : 1); // the null name sorts before the non-null name.
        } else if (null == rateName) {
            if ((null == this.rate) ^ (null == other.getRate())) { // exactly one of the rates is null.
                return (null == this.rate ? -1 : 1); // the null rate sorts before the non-null rate.
            } else if (null == this.rate) {
                return 0;
            } else {
                return this.rate.compareTo(other.getRate()); // BigDecimal.compareTo ignores scale.
            }
        }
        return rateName.compareToIgnoreCase(other.getRateName());
    }

    public BigDecimal getRate() {
        return rate;
    }

    public String getRateName() {
        return rateName;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeBigDecimal(dest, rate);
        ParcelHelper.writeString(dest, rateName);
        ParcelHelper.writeBoolean(dest, enabled);
        ParcelHelper.writeString(dest, description);
    }
}
