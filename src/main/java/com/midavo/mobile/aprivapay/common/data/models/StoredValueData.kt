/*
 * Holds a stored value card's data together with its entry method, as a Gson-mapped model that can
 * also travel through an Android Parcel. Equality and hash compare both fields. The Parcel
 * constructor and writeToParcel must use the same field order, or reading the Parcel back will not
 * rebuild an equal object.
 */
package com.midavo.mobile.aprivapay.common.data.models

import android.os.Parcel
import android.os.Parcelable
import com.midavo.mobile.aprivapay.common.data.models.internal.GsonObjectInterface
import com.midavo.mobile.aprivapay.common.data.models.internal.StoredValueCardData
import com.midavo.mobile.aprivapay.common.data.utils.KParcelable
import com.midavo.mobile.aprivapay.common.data.utils.readParcelableValue
import com.midavo.mobile.aprivapay.common.data.utils.writeParcelableValue
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * Stored value card data and its entry method.
 */
class StoredValueData internal constructor(
    @Expose
    @SerializedName("CardData")
    val cardData: StoredValueCardData = StoredValueCardData(),

    @Expose
    @SerializedName("EntryMethod")
    var entryMethod: String = ""
) : GsonObjectInterface(), KParcelable {
    /**
     * Two instances are equal only when both cardData, compared by its own equals, and entryMethod
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoredValueData) return false
        if (cardData != other.cardData) return false
        if (entryMethod != other.entryMethod) return false
        return true
    }

    override fun hashCode(): Int {
        var result = cardData.hashCode()
        result = 31 * result + entryMethod.hashCode()
        return result
    }

    /**
     * Reads fields in the order writeToParcel writes them, card data first and then entry method;
     * the !! makes a missing value throw instead of yielding null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelableValue(StoredValueCardData.CREATOR)!!,
            parcel.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelableValue(cardData, flags)
        writeString(entryMethod)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoredValueData> = object : Parcelable.Creator<StoredValueData> {
            override fun createFromParcel(source: Parcel): StoredValueData = StoredValueData(source)
            override fun newArray(size: Int): Array<StoredValueData?> = arrayOfNulls(size)
        }
    }
}
