/*
 * Carries card input in one of two optional forms, manual or protected, and moves it between Gson
 * JSON, under the PascalCase keys, and an Android Parcel. writeToParcel and the Parcel constructor
 * handle the two fields in the same fixed order, and equality compares both fields.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import android.os.Parcel
import android.os.Parcelable
import com.midavo.mobile.aprivapay.common.data.utils.KParcelable
import com.midavo.mobile.aprivapay.common.data.utils.readTypedObjectCompat
import com.midavo.mobile.aprivapay.common.data.utils.writeTypedObjectCompat
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class StoredValueCardData @JvmOverloads constructor(

    @SerializedName("ManualCardData")
    @Expose
    val manualCardData: ManualCardData? = null,

    @SerializedName("ProtectedCardData")
    @Expose
    val protectedCardData: ProtectedCardData? = null

) : GsonObjectInterface(), KParcelable {

    /**
     * Two instances are equal only when both fields are equal, and two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoredValueCardData) return false

        if (this.manualCardData != other.manualCardData) return false
        if (this.protectedCardData != other.protectedCardData) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, so an instance with both fields null hashes to 31 * 0 + 0 = 0.
        var result = manualCardData?.hashCode() ?: 0
        result = 31 * result + (protectedCardData?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This order must match the Parcel constructor below (manual first, then protected), or
        // each field would be read with the other type's CREATOR.
        dest.writeTypedObjectCompat(manualCardData, flags)
        dest.writeTypedObjectCompat(protectedCardData, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<StoredValueCardData> = object : Parcelable.Creator<StoredValueCardData> {

            override fun createFromParcel(source: Parcel) = StoredValueCardData(source)

            override fun newArray(size: Int) = Array<StoredValueCardData?>(size) { null }

        }

    }

    constructor(source: Parcel) : this(
        manualCardData = source.readTypedObjectCompat(ManualCardData.CREATOR),
        protectedCardData = source.readTypedObjectCompat(ProtectedCardData.CREATOR)
    )

}
