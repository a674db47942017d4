/*
 * Holds a refund revision index that can travel through a Parcel, so that its holder can later
 * discard that revision from RefundRevisionManager. The default of -1 means no revision is held,
 * and releaseRevision does nothing for any negative index.
 */
package com.midavo.mobile.aprivapay.history

import android.os.Parcel
import android.os.Parcelable
import com.midavo.mobile.aprivapay.history.refund.RefundRevisionManager

class HistoryRevisionMarker(private var revisionIndex: Int = -1) : Parcelable {
    fun releaseRevision() {
        if (revisionIndex >= 0) {
            RefundRevisionManager.getInstance().discardRevision(revisionIndex)
        }
    }

    /**
     * Reads back the single int that writeToParcel writes, so the two must stay in the same order.
     */
    constructor(parcel: Parcel) : this() {
        revisionIndex = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(revisionIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HistoryRevisionMarker> {
        override fun createFromParcel(parcel: Parcel): HistoryRevisionMarker {
            return HistoryRevisionMarker(parcel)
        }

        override fun newArray(size: Int): Array<HistoryRevisionMarker?> {
            return arrayOfNulls(size)
        }
    }

}
