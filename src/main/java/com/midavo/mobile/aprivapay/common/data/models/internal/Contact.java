/*
 * Represents a user contact, an email address or an SMS number, with its type, server id and
 * verified flag. It is read from and written to JSON under the annotated keys and carried across
 * Android Parcels. isEmail and isSms classify the contact by comparing the type string against the
 * two constants. Parceling moves type, contact, verified flag and id in that order, and equals and
 * hashCode cover the same four fields, treating two nulls as equal.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Contact extends GsonObjectInterface implements Parcelable {
    /**
     * Type values as stored in mType. The comparison is exact and case-sensitive, so "email"
     * matches neither constant.
     */
    public static final String CONTACT_TYPE_EMAIL = "Email";
    public static final String CONTACT_TYPE_SMS = "Sms";

    @Expose
    @SerializedName("Contact")
    private String mContact;

    /**
     * Boxed types let the id and verified flag stay null when unknown. equals and hashCode treat
     * null as a distinct value, and isVerified treats it as false.
     */
    @Expose
    @SerializedName("ContactId")
    private Integer mContactId;

    @Expose
    @SerializedName("ContactVerified")
    private Boolean mIsVerified;

    @Expose
    @SerializedName("Type")
    private String mType;

    /**
     * Leaves the id and verified flag null, so this contact is not verified and never equals one
     * that has an id.
     */
    public Contact(String type, String contact) {
        this.mType = type;
        this.mContact = contact;
    }

    public Contact(String type, String contact, Integer contactId) {
        this.mType = type;
        this.mContact = contact;
        this.mContactId = contactId;
    }

    /**
     * Must read in the order writeToParcel writes: type, contact, verified flag, id.
     */
    protected Contact(Parcel in) {
        mType = ParcelHelper.readString(in);
        mContact = ParcelHelper.readString(in);
        mIsVerified = ParcelHelper.readBoolean(in);
        mContactId = ParcelHelper.readInteger(in);
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Contact other = (Contact) obj;
        if (mType == null) {
            if (other.mType != null)
                return false;
        } else if (!mType.equals(other.mType))
            return false;
        if (mContact == null) {
            if (other.mContact != null)
                return false;
        } else if (!mContact.equals(other.mContact))
            return false;
        if (mIsVerified == null) {
            if (other.mIsVerified != null)
                return false;
        } else if (!mIsVerified.equals(other.mIsVerified))
            return false;
        if (mContactId == null) {
            if (other.mContactId != null)
                return false;
        } else if (!mContactId.equals(other.mContactId))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // For example, a contact whose type is "Email" and whose other fields are null hashes to
        // 31^3 * (31 + "Email".hashCode()), wrapping on int overflow.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mType == null) ? 0 : mType.hashCode());
        result = prime * result + ((mContact == null) ? 0 : mContact.hashCode());
        result = prime * result
                + ((mIsVerified == null) ? 0 : mIsVerified.hashCode());
        result = prime * result
                + ((mContactId == null) ? 0 : mContactId.hashCode());

        return result;
    }

    public String getContact() {
        return mContact;
    }

    public boolean isEmail() {
        // Calls equals on the constant, so a null mType gives false instead of throwing.
        return CONTACT_TYPE_EMAIL.equals(mType);
    }

    public boolean isSms() {
        return CONTACT_TYPE_SMS.equals(mType);
    }

    public boolean isVerified() {
        // Null counts as not verified; only an explicit true returns true.
        return (mIsVerified != null && mIsVerified);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeString(dest, mType);
        ParcelHelper.writeString(dest, mContact);
        ParcelHelper.writeBoolean(dest, mIsVerified);
        ParcelHelper.writeInteger(dest, mContactId);
    }
}
