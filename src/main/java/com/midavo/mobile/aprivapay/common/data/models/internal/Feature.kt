/*
 * Pairs a numeric feature id with its enabled state, read from JSON and sent through a Parcel as
 * two values.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import android.os.Parcel
import android.os.Parcelable
import com.midavo.mobile.aprivapay.common.data.utils.KParcelable
import com.midavo.mobile.aprivapay.common.data.utils.createParcel
import com.midavo.mobile.aprivapay.common.data.utils.readBooleanOrNull
import com.midavo.mobile.aprivapay.common.data.utils.readIntegerOrNull
import com.midavo.mobile.aprivapay.common.data.utils.writeBooleanOrNull
import com.midavo.mobile.aprivapay.common.data.utils.writeIntegerOrNull
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class Feature(@SerializedName("FeatureId") val featureId: Int, @SerializedName("Enabled") val enabled: Boolean) : GsonObjectInterface(), KParcelable {
    /**
     * Writes the id and then the flag; the Parcel constructor below reads them back in this same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeIntegerOrNull(featureId)
        dest.writeBooleanOrNull(enabled)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Feature> = createParcel(::Feature)
    }

    /**
     * The non-null assertions throw if either read yields null; values written by this class come
     * from non-nullable fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readIntegerOrNull()!!,
            parcel.readBooleanOrNull()!!
    )
}
