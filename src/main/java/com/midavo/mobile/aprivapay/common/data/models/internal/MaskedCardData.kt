/*
 * Holds the displayable card fields and carries them both as Gson JSON, through the exposed
 * serialized names, and across Android parcels. The Parcel constructor reads back exactly the four
 * strings writeToParcel writes, in the same order, and CREATOR hands that constructor to
 * createParcel.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.midavo.mobile.aprivapay.common.data.utils.KParcelable
import com.midavo.mobile.aprivapay.common.data.utils.createParcel

/**
 * The parts of a card that may be shown: first six and last four digits, the holder's name and
 * the card brand. Never the full number.
 */
data class MaskedCardData @JvmOverloads constructor(
    @Expose
    @SerializedName("FirstSix")
    var firstSix: String = "",

    @Expose
    @SerializedName("LastFour")
    var lastFour: String = "",

    @Expose
    @SerializedName("CardHolderName")
    var cardHolderName: String = "",

    @Expose
    @SerializedName("CardType")
    var cardType: String? = null
) : GsonObjectInterface(), KParcelable {

    /**
     * Reads the fields in the order writeToParcel wrote them. The first three were written from
     * non-null properties, while cardType may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(firstSix)
        dest.writeString(lastFour)
        dest.writeString(cardHolderName)
        dest.writeString(cardType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MaskedCardData> = createParcel(::MaskedCardData)
    }
}
