/*
 * Carries three card track strings read from JSON and passes them between Android components
 * through a Parcel, written and read in one fixed order.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import android.os.Parcel
import com.midavo.mobile.aprivapay.common.data.utils.KParcelable
import com.midavo.mobile.aprivapay.common.data.utils.createParcel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class EncryptedData(
        @SerializedName(value = "Track1")
        @Expose
        var track1: String = "",

        @SerializedName(value = "Track2")
        @Expose
        var track2: String = "",

        @SerializedName(value = "CombinedBlock")
        @Expose
        var combinedTracks: String = "") : GsonObjectInterface(), KParcelable {

    /**
     * Reads the strings in the same order writeToParcel writes them; reordering either side would
     * swap values between the track fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(track1)
        dest.writeString(track2)
        dest.writeString(combinedTracks)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which is where Android looks for a Parcelable's
         * creator.
         */
        @JvmField
        val CREATOR = createParcel(::EncryptedData)
    }
}
