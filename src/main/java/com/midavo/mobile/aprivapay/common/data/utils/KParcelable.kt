/*
 * Shortens Parcelable for Kotlin models. The interface fixes describeContents at 0, and
 * createParcel builds the Creator the platform looks up, from a function that reads a Parcel.
 */
package com.midavo.mobile.aprivapay.common.data.utils

import android.os.Parcel
import android.os.Parcelable

/**
 * A Parcelable for Kotlin models: no special contents, and only writeToParcel to implement.
 * Implementers build their CREATOR with [createParcel] from their Parcel constructor.
 */
interface KParcelable : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int)
}

/**
 * A Parcelable.Creator that builds each instance with create, for a KParcelable's CREATOR.
 */
inline fun <reified T> createParcel(crossinline create: (Parcel) -> T?): Parcelable.Creator<T> =
    object : Parcelable.Creator<T> {
        override fun createFromParcel(source: Parcel): T? = create(source)

        // The reified T lets arrayOfNulls build an Array<T?>, which is why createParcel is inline.
        override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
    }
