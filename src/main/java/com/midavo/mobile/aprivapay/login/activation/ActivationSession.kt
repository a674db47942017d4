/*
 * Holds the session id, account id and token for an activation and carries them across a Parcel.
 * The Parcel constructor and writeToParcel must handle the three fields in the same order.
 */
package com.midavo.mobile.aprivapay.login.activation

import android.os.Parcel
import android.os.Parcelable
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper

/**
 * [ActivationSession] is used to hold activation related data.
 */
class ActivationSession() : Parcelable {
    var sessionId: String? = null
    var accountId: String? = null
    var token: String? = null

    /**
     * Reads the fields in the same order writeToParcel writes them (sessionId, accountId, token);
     * any mismatch would assign values to the wrong fields.
     */
    constructor(input: Parcel) : this() {
        sessionId = ParcelHelper.readString(input)
        accountId = ParcelHelper.readString(input)
        token = ParcelHelper.readString(input)
    }
    
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelHelper.writeString(dest, sessionId)
        ParcelHelper.writeString(dest, accountId)
        ParcelHelper.writeString(dest, token)
    }
    
    companion object {
        /**
         * Android looks up this static CREATOR field by name when it unparcels the class.
         */
        @JvmField val CREATOR: Parcelable.Creator<ActivationSession> = 
            object : Parcelable.Creator<ActivationSession> {
                override fun createFromParcel(source: Parcel): ActivationSession {
                    return ActivationSession(source)
                }

                // Returns an array of nulls that the caller fills in.
                override fun newArray(size: Int): Array<ActivationSession?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
