/*
 * An EMV card payment made without contact, which records the contactless variant and uses it to
 * choose the reported entry method in place of the parent's fixed EMV value. The variant is
 * parceled after all EmvCardPayment fields, in the same position on write and read.
 */
package com.midavo.mobile.aprivapay.common.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper;

public class ContactlessCardPayment extends EmvCardPayment {

    public static final Parcelable.Creator<ContactlessCardPayment> CREATOR = new Parcelable.Creator<ContactlessCardPayment>() {
        @Override
        public ContactlessCardPayment createFromParcel(Parcel source) {
            return new ContactlessCardPayment(source);
        }

        @Override
        public ContactlessCardPayment[] newArray(int size) {
            return new ContactlessCardPayment[size];
        }
    };

    private ContactlessType contactlessType;

    protected ContactlessCardPayment(Parcel in) {
        super(in);

        contactlessType = (ContactlessType) ParcelHelper.readEnum(in, ContactlessType.class);
    }

    public ContactlessCardPayment() {
    }

    public enum ContactlessType {
        MSD_CONTACTLESS,
        EMV_CONTACTLESS,
        PAYPASS_MOBILE,
        PAYPASS_PHONE
    }

    public ContactlessType getContactlessType() {
        return contactlessType;
    }

    public void setContactlessType(ContactlessType type) {
        this.contactlessType = type;
    }

    @Override
    public EntryMethod getEntryMethod() {
        // The null check comes first because the equals calls below are made on the stored value;
        // with no variant set the payment reports CONTACTLESS. Only the two PayPass variants get
        // their own entry methods, so MSD_CONTACTLESS and EMV_CONTACTLESS both fall through to
        // CONTACTLESS.
        if (contactlessType == null) {
            return EntryMethod.CONTACTLESS;
        }
        if (getContactlessType().equals(ContactlessType.PAYPASS_MOBILE)) {
            return EntryMethod.PAYPASS_MOBILE;
        }
        if (getContactlessType().equals(ContactlessType.PAYPASS_PHONE)) {
            return EntryMethod.PAYPASS_PHONE;
        }
        return EntryMethod.CONTACTLESS;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        ParcelHelper.writeEnum(dest, contactlessType);
    }
}
