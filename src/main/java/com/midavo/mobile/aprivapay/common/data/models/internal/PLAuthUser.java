/*
 * Holds a user record as Gson reads it from JSON keys such as "AuthUserId" and "PayliteUserId",
 * and lets it travel between Android components as a Parcelable. The record has ids, names, a user
 * name, an e-mail, a master-user flag and three agreement flags. There are no setters: values come
 * from Gson through the public no-arg constructor, or from a Parcel through the protected
 * constructor that CREATOR calls. The Parcel constructor and writeToParcel must keep one field
 * order. equals and hashCode cover the same ten fields, so equal users hash alike.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PLAuthUser extends GsonObjectInterface implements Parcelable {

    @SerializedName("AuthUserId")
    private String authUserId = null;

    @SerializedName("FirstName")
    private String firstName = null;

    @SerializedName("LastName")
    private String lastName = null;

    @SerializedName("UserName")
    private String userName = null;

    @SerializedName("Email")
    private String email = null;

    @SerializedName("IsMasterUser")
    private boolean masterUser = false;

    @SerializedName("AcceptedUserBillingAgreement")
    private boolean hasAcceptedUserBillingAgreement = false;

    @SerializedName("AcceptedCashDiscountAgreement")
    private boolean hasAcceptedCashDiscountAgreement = false;

    @SerializedName("AcceptedSurchargeAgreement")
    private boolean hasAcceptedSurchargeAgreement = false;


    /**
     * A primitive int with no initializer, so it stays 0 when the JSON lacks the key.
     */
    @SerializedName("PayliteUserId")
    private int payliteUserId;

    public PLAuthUser() { }

    /**
     * Reads payliteUserId first as a raw int, then the five strings and the four flags, each
     * behind the presence byte ParcelHelper writes; the Boolean results are unboxed into the
     * primitive fields. Changing this order without the same change in writeToParcel shifts every
     * later read onto the wrong bytes.
     */
    protected PLAuthUser(Parcel in) {
        payliteUserId = ParcelHelper.readInt(in);
        authUserId = ParcelHelper.readString(in);
        firstName = ParcelHelper.readString(in);
        lastName = ParcelHelper.readString(in);
        userName = ParcelHelper.readString(in);
        email = ParcelHelper.readString(in);
        masterUser = ParcelHelper.readBoolean(in);
        hasAcceptedUserBillingAgreement = ParcelHelper.readBoolean(in);
        hasAcceptedCashDiscountAgreement = ParcelHelper.readBoolean(in);
        hasAcceptedSurchargeAgreement = ParcelHelper.readBoolean(in);
    }

    public String getUserName() {
        return userName;
    }


    public String getFirstName() {
        return firstName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares the fields one by one and is null-safe. Two users with a null e-mail match on that
     * field, while null against "x" does not, and any difference in the ten fields returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        PLAuthUser other = (PLAuthUser) obj;
        if (authUserId == null) {
            if (other.authUserId != null)
                return false;
        } else if (!authUserId.equals(other.authUserId))
            return false;

        if (email == null) {
            if (other.email != null)
                return false;
        } else if (!email.equals(other.email))
            return false;

        if (firstName == null) {
            if (other.firstName != null)
                return false;
        } else if (!firstName.equals(other.firstName))
            return false;

        if (lastName == null) {
            if (other.lastName != null)
                return false;
        } else if (!lastName.equals(other.lastName))
            return false;

        if (masterUser != other.masterUser)
            return false;

        if (hasAcceptedUserBillingAgreement != other.hasAcceptedUserBillingAgreement)
            return false;

        if (hasAcceptedCashDiscountAgreement != other.hasAcceptedCashDiscountAgreement)
            return false;

        if (hasAcceptedSurchargeAgreement != other.hasAcceptedSurchargeAgreement)
            return false;

        if (payliteUserId != other.payliteUserId)
            return false;

        if (userName == null) {
            if (other.userName != null)
                return false;
        } else if (!userName.equals(other.userName))
            return false;
        return true;
    }

    /**
     * Folds the same ten fields as equals using the multiply-by-31 pattern, with 0 for null
     * strings and 1231 or 1237 for true or false. int overflow simply wraps, which does no harm to
     * a hash value.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        result = prime * result + ((authUserId == null) ? 0 : authUserId.hashCode());
        result = prime * result + ((email == null) ? 0 : email.hashCode());
        result = prime * result + ((firstName == null) ? 0 : firstName.hashCode());
        result = prime * result + ((lastName == null) ? 0 : lastName.hashCode());
        result = prime * result + (masterUser ? 1231 : 1237);
        result = prime * result + (hasAcceptedUserBillingAgreement ? 1231 : 1237);
        result = prime * result + (hasAcceptedCashDiscountAgreement ? 1231 : 1237);
        result = prime * result + (hasAcceptedSurchargeAgreement ? 1231 : 1237);
        result = prime * result + payliteUserId;
        result = prime * result + ((userName == null) ? 0 : userName.hashCode());
        return result;
    }

    public boolean getMasterUser() {
        return masterUser;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAuthUserId() {
        return authUserId;
    }

    public String getEmail() {
        return email;
    }

    public int getPayliteUserId() {
        return payliteUserId;
    }

    public boolean getHasAcceptedCashDiscountAgreement() {
        return hasAcceptedCashDiscountAgreement;
    }

    public boolean getHasAcceptedSurchargeAgreement() {
        return hasAcceptedSurchargeAgreement;
    }

    /**
     * Writes in the exact order the Parcel constructor reads. The flags argument is unused, since
     * every value is an int, a string or a boolean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeInt(dest, payliteUserId);
        ParcelHelper.writeString(dest, authUserId);
        ParcelHelper.writeString(dest, firstName);
        ParcelHelper.writeString(dest, lastName);
        ParcelHelper.writeString(dest, userName);
        ParcelHelper.writeString(dest, email);
        ParcelHelper.writeBoolean(dest, masterUser);
        ParcelHelper.writeBoolean(dest, hasAcceptedUserBillingAgreement);
        ParcelHelper.writeBoolean(dest, hasAcceptedCashDiscountAgreement);
        ParcelHelper.writeBoolean(dest, hasAcceptedSurchargeAgreement);
    }


    public boolean getHasAcceptedUserBillingAgreement() {
        return hasAcceptedUserBillingAgreement;
    }


    /**
     * Lets Android rebuild a PLAuthUser from a Parcel through the protected constructor, and
     * create arrays of a given size.
     */
    public static final Parcelable.Creator<PLAuthUser> CREATOR = new Parcelable.Creator<PLAuthUser>() {
        public PLAuthUser createFromParcel(Parcel in) {
            return new PLAuthUser(in);
        }

        public PLAuthUser[] newArray(int size) {
            return new PLAuthUser[size];
        }
    };
}
