/*
 * Holds a postal address that Gson maps from the keys Address1, Address2, City, State and
 * PostalCode, and passes it between Android components as a Parcelable. Values are read-only after
 * construction. The parcel constructor reads the five strings in the order writeToParcel writes
 * them, and equals and hashCode cover all five fields.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/*
 * This class is used to store address data
 *
 */
public class Address extends GsonObjectInterface implements Parcelable {

    @SerializedName("Address1")
    private String address1 = null;

    @SerializedName("Address2")
    private String address2 = null;

    @SerializedName("City")
    private String city = null;

    @SerializedName("State")
    private String state = null;

    @SerializedName("PostalCode")
    private String postalCode = null;

    // Constructors

    public Address() {}

    // Methods

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getState() {
        return state;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order address1, address2, city, state, postalCode. A parcel carries no
        // field names, so the parcel constructor must read in this sequence or the values are
        // silently mixed up.
        ParcelHelper.writeString(dest,address1);
        ParcelHelper.writeString(dest,address2);
        ParcelHelper.writeString(dest,city);
        ParcelHelper.writeString(dest,state);
        ParcelHelper.writeString(dest,postalCode);
    }

    protected Address(Parcel in) {
        address1 = ParcelHelper.readString(in);
        address2 = ParcelHelper.readString(in);
        city = ParcelHelper.readString(in);
        state = ParcelHelper.readString(in);
        postalCode = ParcelHelper.readString(in);
    }

    /**
     * Android uses this creator to rebuild addresses, and arrays of them, from a parcel.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Requires the exact same class, so subclass instances never compare equal to a plain
        // Address.
        if (getClass() != o.getClass()) return false;
        Address address = (Address) o;
        // Null matches only null; otherwise String.equals must agree, and it is case-sensitive, so
        // "Main St" and "main st" differ.
        if (address1 == null) {
            if (address.address1 != null) return false;
        } else if (!address1.equals(address.address1)) return false;
        if (address2 == null) {
            if (address.address2 != null) return false;
        } else if (!address2.equals(address.address2)) return false;
        if (city == null) {
            if (address.city != null) return false;
        } else if (!city.equals(address.city)) return false;
        if (postalCode == null) {
            if (address.postalCode != null) return false;
        } else if (!postalCode.equals(address.postalCode)) return false;
        if (state == null) {
            if (address.state != null) return false;
        } else if (!state.equals(address.state)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field's hash with multiplier 31, counting nulls as 0. It uses the same five
        // fields as equals, so equal addresses hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((address1 == null) ? 0 : address1.hashCode());
        result = prime * result + ((address2 == null) ? 0 : address2.hashCode());
        result = prime * result + ((city == null) ? 0 : city.hashCode());
        result = prime * result + ((postalCode == null) ? 0 : postalCode.hashCode());
        result = prime * result + ((state == null) ? 0 : state.hashCode());
        return result;
    }

    @Override
    public int describeContents() { return 0; }

}
