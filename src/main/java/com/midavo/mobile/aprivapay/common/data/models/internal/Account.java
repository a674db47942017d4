/*
 * Holds one merchant account as Gson reads it from keys such as CustomerId and Mid, and passes it
 * between Android components as a Parcelable. Fields are read through getters, and only the
 * settlement time can be changed after construction. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them. equals and hashCode compare the same eight fields,
 * so two accounts that differ only in the two-factor flag are equal and hash alike.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/*
 * This class is used to store account data
 *
 */
public class Account extends GsonObjectInterface implements Parcelable {

    @SerializedName("CustomerId")
    private String customerId = null;

    @SerializedName("AccountStatusId")
    private String accountStatusId = null;

    @SerializedName("Mid")
    private String mid = null;

    @SerializedName("Tid")
    private String tid = null;

    @SerializedName("ProcessorId")
    private String processorId = null;

    @SerializedName("ProcessorName")
    private String processorName = null;

    @SerializedName("SettlementTime")
    private String settlementTime = null;

    /**
     * Primitive fields default to 0 and false when the JSON omits PayliteAccountId or
     * TwoFactorRequired, unlike the string fields, which stay null.
     */
    @SerializedName("PayliteAccountId")
    private int payliteAccountId;

    @SerializedName("TwoFactorRequired")
    private boolean twoFactorRequired;

    // Constructors

    public Account() {}

    // Methods

    public String getAccountStatusId() {
        return accountStatusId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getMid() {
        return mid;
    }

    public String getProcessorId() {
        return processorId;
    }

    public String getProcessorName() {
        return processorName;
    }

    public String getSettlementTime() {
        return settlementTime;
    }

    public String getTid() {
        return tid;
    }

    public int getPayliteAccountId() {
        return payliteAccountId;
    }

    public boolean isTwoFactorRequired() {
        return twoFactorRequired;
    }

    public boolean isActive() {
        // Compares text, so only the exact string "30" counts as active, and a null status returns
        // false instead of throwing.
        return accountStatusId != null && accountStatusId.equals("30");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: one int, seven strings, then one byte. The parcel
        // constructor must read the same sequence, or every later field shifts.
        ParcelHelper.writeInt(dest, payliteAccountId);
        ParcelHelper.writeString(dest, customerId);
        ParcelHelper.writeString(dest, accountStatusId);
        ParcelHelper.writeString(dest, mid);
        ParcelHelper.writeString(dest, tid);
        ParcelHelper.writeString(dest, processorId);
        ParcelHelper.writeString(dest, processorName);
        ParcelHelper.writeString(dest, settlementTime);
        // The flag travels as a single byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (twoFactorRequired ? 1 : 0));
    }

    protected Account(Parcel in) {
        payliteAccountId = ParcelHelper.readInt(in);
        customerId = ParcelHelper.readString(in);
        accountStatusId = ParcelHelper.readString(in);
        mid = ParcelHelper.readString(in);
        tid = ParcelHelper.readString(in);
        processorId = ParcelHelper.readString(in);
        processorName = ParcelHelper.readString(in);
        settlementTime = ParcelHelper.readString(in);
        twoFactorRequired = in.readByte() != 0;
    }

    /**
     * Android uses this creator to rebuild accounts, and arrays of them, from a parcel.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Requires the exact same class, so a subclass instance never equals a plain Account even
        // when every field matches.
        if (getClass() != o.getClass()) return false;
        Account account = (Account) o;
        // Each string pair below matches when both are null or both hold equal text, and the first
        // mismatch returns false.
        if (accountStatusId == null) {
            if (account.accountStatusId != null) return false;
        } else if (!accountStatusId.equals(account.accountStatusId)) return false;
        if (customerId == null) {
            if (account.customerId != null) return false;
        } else if (!customerId.equals(account.customerId)) return false;
        if (this.payliteAccountId != account.payliteAccountId) return false;
        if (mid == null) {
            if (account.mid != null) return false;
        } else if (!mid.equals(account.mid)) return false;
        if (tid == null) {
            if (account.tid != null) return false;
        } else if (!tid.equals(account.tid)) return false;
        if (processorId == null) {
            if (account.processorId != null) return false;
        } else if (!processorId.equals(account.processorId)) return false;
        if (processorName == null) {
            if (account.processorName != null) return false;
        } else if (!processorName.equals(account.processorName)) return false;
        if (settlementTime == null) {
            if (account.settlementTime != null) return false;
        } else if (!settlementTime.equals(account.settlementTime)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field into the result with multiplier 31, with null strings counting as 0. It
        // covers the same fields equals compares, so equal accounts always hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((accountStatusId == null) ? 0 : accountStatusId.hashCode());
        result = prime * result + ((customerId == null) ? 0 : customerId.hashCode());
        result = prime * result + payliteAccountId;
        result = prime * result + ((mid == null) ? 0 : mid.hashCode());
        result = prime * result + ((tid == null) ? 0 : tid.hashCode());
        result = prime * result + ((processorId == null) ? 0 : processorId.hashCode());
        result = prime * result + ((processorName == null) ? 0 : processorName.hashCode());
        result = prime * result + ((settlementTime == null) ? 0 : settlementTime.hashCode());
        return result;
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * This is the only mutator; every other field is set by Gson or by the parcel constructor.
     */
    public void setSettlementTime(String settlementTime) {
        this.settlementTime = settlementTime;
    }
}
