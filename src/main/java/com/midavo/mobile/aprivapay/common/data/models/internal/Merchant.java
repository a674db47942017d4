/*
 * Describes a merchant: company name, address, phone, fax, and header and footer lines made of
 * LineItemInfo entries. It is filled from JSON or rebuilt from a Parcel, and compares by value
 * over all six fields. The fields carry no @Expose, so toJson and toString leave them out.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Merchant extends GsonObjectInterface implements Parcelable {

    @SerializedName("CompanyName")
    private String companyName = null;

    /**
     * Address and both lists start non-null, so their getters return empty values rather than null
     * unless JSON sets them to null.
     */
    @SerializedName("Address")
    private Address address = new Address();

    @SerializedName("Phone")
    private String phone = null;

    @SerializedName("Fax")
    private String fax = null;

    @SerializedName("HeaderLines")
    private ArrayList<LineItemInfo> headerLines = new ArrayList<LineItemInfo>();

    @SerializedName("FooterLines")
    private ArrayList<LineItemInfo> footerLines = new ArrayList<LineItemInfo>();

    public Merchant(){

    }
    public static final Creator<Merchant> CREATOR = new Creator<Merchant>() {
        @Override
        public Merchant createFromParcel(Parcel in) {
            return new Merchant(in);
        }

        @Override
        public Merchant[] newArray(int size) {
            return new Merchant[size];
        }
    };

    /**
     * Reads in the exact order writeToParcel writes: three strings, the header lines, the footer
     * lines, then the address last even though it is declared second. Changing either method alone
     * misaligns every later field.
     */
    protected Merchant(Parcel in) {
        companyName = ParcelHelper.readString(in);
        phone = ParcelHelper.readString(in);
        fax = ParcelHelper.readString(in);
        // The raw ArrayList cast is unchecked, so the element type depends on what was written to
        // the parcel.
        headerLines = (ArrayList) ParcelHelper.readArrayList(in);
        footerLines = (ArrayList) ParcelHelper.readArrayList(in);
        address = (Address) ParcelHelper.readParcelable(in, Address.class.getClassLoader());
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Merchant company name
     *
     */
    public String getCompanyName() {
        return companyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fax number.
     *
     */
    public String getFax() {
        return fax;
    }

    /**
     * Collection of lines to use as footer.
     *
     */
    public ArrayList<LineItemInfo> getFooterLines() {
        // Returns the live list, so changes made by the caller alter this merchant and its equals
        // and hashCode.
        return footerLines;
    }

    /**
     * Collection of lines to use as header.
     *
     */
    public ArrayList<LineItemInfo> getHeaderLines() {
        return headerLines;
    }

    /**
     * Merchants phone number.
     *
     */
    public String getPhone() {
        return phone;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeString(dest, companyName);
        ParcelHelper.writeString(dest, phone);
        ParcelHelper.writeString(dest, fax);
        ParcelHelper.writeList(dest, headerLines);
        ParcelHelper.writeList(dest, footerLines);
        ParcelHelper.writeParcelable(dest, address, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        Merchant other = (Merchant) o;
        // Each field is compared null-safely; the line lists match only when they hold equal
        // LineItemInfo entries in the same order.
        if (address == null) {
            if (other.address != null) {
                return false;
            }
        } else if (!address.equals(other.address)) {
            return false;
        }
        if (companyName == null) {
            if (other.companyName != null) {
                return false;
            }
        } else if (!companyName.equals(other.companyName)) {
            return false;
        }
        if (fax == null) {
            if (other.fax != null) {
                return false;
            }
        } else if (!fax.equals(other.fax)) {
            return false;
        }
        if (footerLines == null) {
            if (other.footerLines != null) {
                return false;
            }
        } else if (!footerLines.equals(other.footerLines)) {
            return false;
        }
        if (headerLines == null) {
            if (other.headerLines != null) {
                return false;
            }
        } else if (!headerLines.equals(other.headerLines)) {
            return false;
        }
        if (phone == null) {
            if (other.phone != null) {
                return false;
            }
        } else if (!phone.equals(other.phone)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Combines the same six fields in the same order as equals, with each null field adding 0.
        int result = 1;
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        result = prime * result + ((companyName == null) ? 0 : companyName.hashCode());
        result = prime * result + ((fax == null) ? 0 : fax.hashCode());
        result = prime * result + ((footerLines == null) ? 0 : footerLines.hashCode());
        result = prime * result + ((headerLines == null) ? 0 : headerLines.hashCode());
        result = prime * result + ((phone == null) ? 0 : phone.hashCode());
        return result;
    }
}
