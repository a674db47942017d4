/*
 * Extension functions on Parcel that pair each writer with a reader of the same layout. Booleans,
 * lists and single Parcelables use an int tag written here, while integers, Money and Dates are
 * delegated to ParcelHelper. writeTypedParcelable, writeParcelableValue and writeTypedObjectCompat
 * share one layout, so readParcelable or any of its aliases can read their output. Reads must
 * happen in exactly the order the writes were made.
 */
package com.midavo.mobile.aprivapay.common.data.utils

import android.os.Parcel
import android.os.Parcelable
import com.midavo.mobile.aprivapay.common.data.models.internal.ParcelHelper
import java.util.Date
import org.joda.money.Money

/*
 * Parcel read/write helpers for nullable values. Each writer puts a presence flag before the
 * value, and the matching reader gives null back when the flag says nothing was written.
 */

fun Parcel.writeBooleanOrNull(value: Boolean?) {
    writeInt(if (value == null) -1 else if (value) 1 else 0)
}

/**
 * Any value other than -1 or 0 reads as true.
 */
fun Parcel.readBooleanOrNull(): Boolean? = when (readInt()) {
    -1 -> null
    0 -> false
    else -> true
}

fun Parcel.writeIntegerOrNull(value: Int?) {
    writeInteger(value)
}

fun Parcel.readIntegerOrNull(): Int? = readInteger()

fun Parcel.writeInteger(value: Int?) {
    ParcelHelper.writeInteger(this, value)
}

fun Parcel.readInteger(): Int? = ParcelHelper.readInteger(this)

fun Parcel.writeMoney(value: Money?) {
    ParcelHelper.writeMoney(this, value)
}

fun Parcel.readMoney(): Money? = ParcelHelper.readMoney(this)

fun Parcel.writeDate(value: Date?) {
    ParcelHelper.writeDate(this, value)
}

fun Parcel.readDate(): Date? = ParcelHelper.readDate(this)

fun <T : Parcelable> Parcel.writeArrayList(list: List<T>?) {
    writeParcelableList(list)
}

/**
 * Copies the read list into a new ArrayList; a null list stays null.
 */
fun <T : Parcelable> Parcel.readArrayList(creator: Parcelable.Creator<T>): ArrayList<T>? =
    readParcelableList(creator)?.let { ArrayList(it) }

/**
 * Writes a presence flag, then the size and each item through its own writeToParcel.
 */
fun <T : Parcelable> Parcel.writeParcelableList(list: List<T>?) {
    if (list == null) {
        writeInt(-1)
    } else {
        writeInt(list.size)
        // Items are written without their class name and with flags 0, so the reader must pass the
        // creator of the exact type that was written.
        list.forEach { it.writeToParcel(this, 0) }
    }
}

fun <T : Parcelable> Parcel.readParcelableList(creator: Parcelable.Creator<T>): List<T>? {
    val size = readInt()
    // Any negative size reads as null, and size 0 gives an empty list rather than null.
    if (size < 0) return null
    return List(size) { creator.createFromParcel(this) }
}

/**
 * Writes a presence flag, then the value through its own writeToParcel.
 */
fun <T : Parcelable> Parcel.writeNullableParcelable(value: T?, flags: Int) {
    if (value == null) {
        writeInt(0)
    } else {
        writeInt(1)
        value.writeToParcel(this, flags)
    }
}

/**
 * Matches the 0/1 tag of writeNullableParcelable; any nonzero tag reads a value through the
 * creator.
 */
fun <T : Parcelable> Parcel.readParcelable(creator: Parcelable.Creator<T>): T? =
    if (readInt() == 0) null else creator.createFromParcel(this)

fun <T : Parcelable> Parcel.writeTypedParcelable(value: T?, flags: Int) {
    writeNullableParcelable(value, flags)
}

fun <T : Parcelable> Parcel.writeParcelableValue(value: T?, flags: Int) {
    writeNullableParcelable(value, flags)
}

fun <T : Parcelable> Parcel.readParcelableValue(creator: Parcelable.Creator<T>): T? = readParcelable(creator)

fun <T : Parcelable> Parcel.writeTypedObjectCompat(value: T?, flags: Int) {
    writeNullableParcelable(value, flags)
}

fun <T : Parcelable> Parcel.readTypedObjectCompat(creator: Parcelable.Creator<T>): T? = readParcelable(creator)
