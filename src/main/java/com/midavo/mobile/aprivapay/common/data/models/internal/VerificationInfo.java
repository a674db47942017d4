/*
 * Holds a user's contact list with two-factor and verified flags, mapped by Gson and parceled in
 * the order list, two-factor flag, verified flag. The two filter methods build new lists of
 * verified contacts by channel. equals and hashCode compare all three fields by value.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VerificationInfo extends GsonObjectInterface implements Parcelable {

    public static final Creator<VerificationInfo> CREATOR = new Creator<VerificationInfo>() {
        @Override
        public VerificationInfo createFromParcel(final Parcel in) {
            return new VerificationInfo(in);
        }

        @Override
        public VerificationInfo[] newArray(final int size) {
            return new VerificationInfo[size];
        }
    };
    /**
     * Starts null and has no setter; the filter methods guard against null.
     */
    @SerializedName("Contacts")
    @Expose
    private List<Contact> mContacts;

    @SerializedName("TwoFactorEnabled")
    @Expose
    private boolean mTwoFactorEnabled;

    @SerializedName("IsVerified")
    @Expose
    private boolean mIsVerified;

    public VerificationInfo() {
    }

    /**
     * The order must match writeToParcel: contacts, then the two-factor flag, then the verified
     * flag.
     */
    protected VerificationInfo(final Parcel in) {
        mContacts = ParcelHelper.readArrayList(in);
        mTwoFactorEnabled = ParcelHelper.readBoolean(in);
        mIsVerified = ParcelHelper.readBoolean(in);
    }

    /**
     * Always returns a new list, empty when there are no contacts, keeping only contacts that are
     * both verified and SMS; changing it does not affect mContacts. The return type is a raw List,
     * so callers must cast elements to Contact.
     */
    public List getVerifiedPhoneContacts() {
        final List<Contact> contacts = new ArrayList<Contact>();

        if (mContacts != null) {
            for (final Contact contact : mContacts) {
                if (contact.isVerified() && contact.isSms()) {
                    contacts.add(contact);
                }
            }
        }

        return contacts;
    }


    /**
     * Uses the same filter as getVerifiedPhoneContacts but keeps verified email contacts; a
     * contact reporting both SMS and email appears in both lists.
     */
    public List getVerifiedEmailContacts() {
        final List<Contact> contacts = new ArrayList<Contact>();

        if (mContacts != null) {
            for (final Contact contact : mContacts) {
                if (contact.isVerified() && contact.isEmail()) {
                    contacts.add(contact);
                }
            }
        }

        return contacts;
    }


    public boolean isTwoFactorEnabled() {
        return mTwoFactorEnabled;
    }

    public void setTwoFactorEnabled(final boolean twoFactorEnabled) {
        mTwoFactorEnabled = twoFactorEnabled;
    }

    public boolean isVerified() {
        return mIsVerified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        ParcelHelper.writeList(dest, mContacts);
        ParcelHelper.writeBoolean(dest, mTwoFactorEnabled);
        ParcelHelper.writeBoolean(dest, mIsVerified);
    }

    /**
     * Requires an exact class match. The contacts are compared with List.equals, so both element
     * order and element equality matter, and then the two flags are compared.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;

        final VerificationInfo other = (VerificationInfo) obj;

        if (mContacts == null) {
            if (other.mContacts != null)
                return false;
        } else if (!mContacts.equals(other.mContacts))
            return false;

        if (mTwoFactorEnabled != other.mTwoFactorEnabled)
            return false;

        if (mIsVerified != other.mIsVerified)
            return false;

        return true;
    }
    /**
     * Booleans count as 1 or 0 under the multiplier of 31. Example: null contacts with both flags
     * true gives 31, then 31*31+1 = 962, then 31*962+1 = 29823.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        result = prime * result + ((mContacts == null) ? 0 : mContacts.hashCode());
        result = prime * result + (mTwoFactorEnabled ? 1 : 0);
        result = prime * result + (mIsVerified ? 1 : 0);

        return result;
    }

}
