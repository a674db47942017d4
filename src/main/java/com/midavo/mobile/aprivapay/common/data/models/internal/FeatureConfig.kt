/*
 * Holds the server's list of features and the time it was updated, and answers through hasFlag
 * whether a given feature is enabled. Flag names each known feature id, and hasFlag matches a
 * Flag's id against the ids in the list.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal

import android.os.Parcel
import com.midavo.mobile.aprivapay.common.data.utils.KParcelable
import com.midavo.mobile.aprivapay.common.data.utils.createParcel
import com.midavo.mobile.aprivapay.common.data.utils.readArrayList
import com.midavo.mobile.aprivapay.common.data.utils.readDate
import com.midavo.mobile.aprivapay.common.data.utils.writeArrayList
import com.midavo.mobile.aprivapay.common.data.utils.writeDate
import com.google.gson.annotations.SerializedName
import java.util.Date
import kotlin.jvm.JvmField

/**
 * Built with no arguments, features is empty and lastUpdated is the time this object was made.
 */
data class FeatureConfig(
        @SerializedName(value = "Features")
        var features: List<Feature> = emptyList(),

        @SerializedName(value = "LastUpdated")
        val lastUpdated: Date = Date()) : GsonObjectInterface(), KParcelable {

    /**
     * Scans features in order and returns the enabled value of the first entry whose id matches,
     * so duplicates resolve to the first; with features [(6, true)], EMV_ENABLED gives true, while
     * MANUAL_ENTRY, or any flag on an empty list, gives false.
     */
    fun hasFlag(flag: Flag): Boolean {
        for ((featureId, enabled) in features)
            if (featureId == flag.id)
                return enabled
        return false
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeArrayList(features)
        dest.writeDate(lastUpdated)
    }

    companion object {
        @JvmField
        val CREATOR = createParcel(::FeatureConfig)
    }

    /**
     * Reads the feature list using Feature's CREATOR and then the date, matching the order of
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readArrayList(Feature.CREATOR)!!,
            parcel.readDate()!!
    )

    enum class Flag(val id: Int) {
        REFUND_ISSUE(1), REFUND_TO_NEW_CARD(2), PARTIAL_REFUND(3), CHECK_RECORDING(4), CUSTOMER_OPT_IN(
                5), EMV_ENABLED(6), VIRTUAL_TERMINAL_ENABLED(7), TWO_FACTOR_ENROLLMENT_OPTIONAL(
                8), MANUAL_ENTRY(9), RECURRING_BILLING(10), DIGITAL_INVOICE(11), TIP_ADJUST(
                12), ORDER_NOTES(13), ORDER_RECEIPT_PRINTING(14), CASH_DRAWER(15), CASH_ENABLED(
                16), GIFT_ENABLED(17), VOID_REFUND(18), CUSTOMERS(19), PAYMENT_PLAN(
                20), USER_PRICING(21), SAVE_WITH_CASH(22)
    }
}
