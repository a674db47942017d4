/*
 * Holds four invoice strings that travel between Android components as a Parcel, written and read
 * back in the same field order.
 */
package com.midavo.mobile.aprivapay.common.data.models

import android.os.Parcel
import android.os.Parcelable
import com.midavo.mobile.aprivapay.common.data.utils.KParcelable

data class InvoiceTransactionData(
    var digitalInvoiceId: String = "",
    var friendlyInvoiceId: String = "",
    var recipientName: String = "",
    var recipientContact: String = ""
) : KParcelable {
    /**
     * Reads the fields in the order writeToParcel writes them, and turns a null read into an empty
     * string to match the defaults.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(digitalInvoiceId)
        dest.writeString(friendlyInvoiceId)
        dest.writeString(recipientName)
        dest.writeString(recipientContact)
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which Android requires of every Parcelable class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<InvoiceTransactionData> = object : Parcelable.Creator<InvoiceTransactionData> {
            override fun createFromParcel(parcel: Parcel): InvoiceTransactionData = InvoiceTransactionData(parcel)
            override fun newArray(size: Int): Array<InvoiceTransactionData?> = arrayOfNulls(size)
        }
    }
}
