/*
 * Carries a keyed card number and expiration date both as JSON through Gson, under the keys PAN
 * and ExpirationDate, and as a Parcelable. @JvmOverloads lets Java build it with no value, one
 * value or both.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.midavo.mobile.aprivapay.common.data.utils.KParcelable
import com.midavo.mobile.aprivapay.common.data.utils.createParcel

/**
 * A card number and expiration date keyed in by hand; both are null until entry fills them in.
 */
data class ManualCardData @JvmOverloads constructor(
    @Expose
    @SerializedName("PAN")
    var pan: String? = null,

    @Expose
    @SerializedName("ExpirationDate")
    var expDate: String? = null
) : GsonObjectInterface(), KParcelable {

    /**
     * Reads in the order writeToParcel writes, pan then expDate; reordering one side swaps them.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pan)
        dest.writeString(expDate)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ManualCardData> = createParcel(::ManualCardData)
    }
}
